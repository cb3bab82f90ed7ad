package cn.melvotia.sdk.paytype;

import java.util.ArrayList;
import java.util.List;

public final class PayTypeManager {
	public PayTypeAdapter adapter = null;
	List pages = new ArrayList();

	/**
	 * The adapter must be assigned before this call; the list is kept by reference, not copied.
	 */
	public final void setPages(List pages) {
		this.pages = pages;
		adapter.notifyDataSetChanged();
	}
}
