/*
 * Turns the maps in PayTypeManager.payTypes into list rows, each with a bold title, a left icon
 * and a right arrow. getView builds a row's views in code only when no recycled row is given. It
 * keeps the title TextView in an AppContext holder stored as the view tag, and rebinds title and
 * icon from the current map on each call. PayTypeManager.setPayTypes swaps the list and calls
 * notifyDataSetChanged, so the list queries this adapter again.
 */
package cn.melvotia.sdk.paytype;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.melvotia.sdk.HftUtils;
import cn.melvotia.sdk.util.AppContext;

import java.util.Map;

/**
 * Builds one row per map in manager.payTypes. Each map needs a "PwName" value and an Integer "PwID"
 * from 1 to 4.
 */
public final class PayTypeAdapter extends BaseAdapter {
	private Context context = null;
	private PayTypeManager manager = null;
	/**
	 * titleView, arrowView and itemLayout point only at the views of the row built most recently;
	 * binding goes through the holder instead.
	 */
	private TextView titleView;
	private ImageView arrowView;
	private AppContext holder = null;
	private LinearLayout itemLayout;
	/**
	 * Indexed by PwID minus one, so icons[0] is the first asset path and icons[3] the last. The
	 * drawables load when the adapter is created, through the static AppContext.getContext().
	 */
	private Drawable[] icons = new Drawable[] { HftUtils.loadAssetDrawable(
			AppContext.getContext(), "melvotia_pic/melvotia_icon_phone_sms.png"),
			HftUtils.loadAssetDrawable(AppContext.getContext(),
					"melvotia_pic/melvotia_icon_wechat.png"),
			HftUtils.loadAssetDrawable(AppContext.getContext(),
					"melvotia_pic/melvotia_icon_alipay.png"),
			HftUtils.loadAssetDrawable(AppContext.getContext(),
					"melvotia_pic/melvotia_icon_bank_card.png"), };

	public PayTypeAdapter(PayTypeManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return manager.payTypes.size();
	}

	@Override
	public final Object getItem(int position) {
		// Rows carry no item object or stable id; read manager.payTypes directly instead.
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so a new row is built and its
		// holder attached as the tag. Otherwise the holder comes back from the tag.
		if (convertView == null) {

			holder = new AppContext();
			convertView = new LinearLayout(context);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			LinearLayout ll = (LinearLayout) convertView;
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setBackgroundColor(Color.WHITE);
			ll.setGravity(Gravity.CENTER_VERTICAL);
			LayoutParams itemLayoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			itemLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			itemLayoutParams.setMargins(HftUtils.dp2px(context, 10), 0,
					HftUtils.dp2px(context, 10), 0);
			itemLayout = new LinearLayout(context);
			itemLayout.setLayoutParams(itemLayoutParams);
			itemLayout.setBackgroundDrawable(HftUtils.createLayeredBackground(
					context, "#E3E3E3", "#ffffff"));
			itemLayout.setPadding(0, HftUtils.dp2px(context, 10), 0,
					HftUtils.dp2px(context, 10));
			itemLayout.setGravity(Gravity.CENTER_VERTICAL);

			LinearLayout titleLayout = new LinearLayout(context);
			// Zero width with weights 7 here and 1 for the arrow splits the row 7:1. For example,
			// 320px inside the margins gives 280px to the title and 40px to the arrow.
			LayoutParams titleLayoutParams = new LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 7);
			titleLayout.setLayoutParams(titleLayoutParams);
			titleLayout.setGravity(Gravity.CENTER_VERTICAL);
			LayoutParams titleParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			titleParams.gravity = Gravity.CENTER_VERTICAL;
			titleView = new TextView(context);
			titleView.setLayoutParams(titleParams);
			titleView.setGravity(Gravity.CENTER_VERTICAL);
			titleView.setTextSize(15);
			titleView.getPaint().setFakeBoldText(true);
			titleLayout.addView(titleView);

			LayoutParams arrowLayoutParams = new LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 1);
			arrowLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			LinearLayout arrowViewLayout = new LinearLayout(context);
			arrowViewLayout.setGravity(Gravity.CENTER);
			arrowViewLayout.setLayoutParams(arrowLayoutParams);

			LayoutParams arrowParams = new LayoutParams(
					HftUtils.dp2px(context, 20), HftUtils.dp2px(context, 20));
			arrowParams.setMargins(HftUtils.dp2px(context, 10),
					HftUtils.dp2px(context, 10), HftUtils.dp2px(context, 10),
					HftUtils.dp2px(context, 10));
			// 增加每个列表项的箭头
			arrowView = new ImageView(context);
			arrowView.setLayoutParams(arrowParams);

			arrowView.setBackgroundDrawable(HftUtils.loadAssetDrawable(context,
					"melvotia_pic/melvotia_ui_right_arrow.png"));
			arrowViewLayout.addView(arrowView);

			itemLayout.addView(titleLayout);
			itemLayout.addView(arrowViewLayout);
			ll.addView(itemLayout);

			holder.textView = titleView;
			convertView.setTag(holder);
		} else
			holder = (AppContext) convertView.getTag();
		// 列表项的文本
		holder.extras = (Map) manager.payTypes.get(position);
		// New and recycled rows are both rebound here, so a reused row shows this position's name
		// and icon.
		holder.textView.setText(holder.extras.get("PwName").toString());
		holder.textView.setTextColor(Color.BLACK);
		// 图标
		Drawable drawable = icons[(((Integer) holder.extras.get("PwID"))
				.intValue()) - 1];
		// setCompoundDrawables uses the drawable's current bounds, so they are first set to 40dp
		// square; with no bounds the icon would not show. For example, PwID 3 selects icons[2].
		// Rows with the same PwID share one Drawable, and each sets it to the same size.
		drawable.setBounds(0, 0, HftUtils.dp2px(context, 40),
				HftUtils.dp2px(context, 40));
		holder.textView.setCompoundDrawables(drawable, null, null, null);
		// 设置图标与文字之间的间距
		holder.textView.setCompoundDrawablePadding(HftUtils.dp2px(context, 5));
		return convertView;
	}
}
