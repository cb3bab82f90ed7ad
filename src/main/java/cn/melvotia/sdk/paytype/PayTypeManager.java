/*
 * Holds the pay-type maps; adapter must be set before setPayTypes, which refreshes it.
 */
package cn.melvotia.sdk.paytype;

import java.util.ArrayList;
import java.util.List;

public final class PayTypeManager {
	public PayTypeAdapter adapter = null;
	List payTypes = new ArrayList();

	public final void setPayTypes(List payTypes) {
		this.payTypes = payTypes;
		adapter.notifyDataSetChanged();
	}
}
