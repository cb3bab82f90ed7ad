/*
 * Lists coupons in a RecyclerView with at most one selected at a time, tracked as a single
 * position. toggleSelection flips that position and rebinds every row, and bindInnerViewHolder
 * fills each row with an optional section header, the selection mark, price, title and expiry
 * text. Row clicks go to the listener set by setOnItemClickListener, which gets the view and the
 * position stored as its tag.
 */
package cn.valmevik.signtool.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmevik.signtool.R;
import cn.valmevik.signtool.model.Coupon;
import cn.valmevik.signtool.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    private OnRecyclerViewItemClickListener listener = null;
    private List<Coupon> coupons = new ArrayList<>();
    /**
     * -1 when no coupon is selected.
     */
    private int selectedPosition = -1;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public CouponAdapter(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Tapping the selected row again clears it; any other row replaces it. With 2 selected,
     * toggleSelection(2) gives -1 and toggleSelection(4) gives 4. Rebinding every row removes the
     * mark from the old one.
     */
    public void toggleSelection(int position) {
        if (selectedPosition == position) {
            selectedPosition = -1;
        } else {
            selectedPosition = position;
        }
        notifyDataSetChanged();
    }

    public Coupon getCoupon(int position) {
        return coupons.get(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public InnerViewHolder createInnerViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        InnerViewHolder holder;
        View view = null;

        view = LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false);
        holder = new InnerViewHolder(view);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void bindInnerViewHolder(final InnerViewHolder holder, final int position) {
        final Coupon item = coupons.get(position);

        holder.itemView.setTag(R.layout.item_coupon, position);
        holder.itemView.setOnClickListener(this);

        // Header 0 hides the title; 1 shows the usable-coupons title and 2 the expired-coupons
        // title.
        holder.headerTitle.setVisibility(item.getHeader() > 0 ? View.VISIBLE : View.GONE);
        if (item.getHeader() == 1) {
            holder.headerTitle.setText("可用优惠券");
        } else if (item.getHeader() == 2) {
            holder.headerTitle.setText("过期优惠券");
        }

        // INVISIBLE rather than GONE keeps the same row layout for coupons that cannot be chosen.
        holder.selectView.setVisibility(item.isUsable() ? View.VISIBLE : View.INVISIBLE );
        holder.selectView.setSelected(selectedPosition == position);

        holder.moneyView.setText(item.getPrice_value());
        holder.nameView.setText(item.getTitle());
        // endtime is a string of seconds; times 1000 gives epoch milliseconds to compare with the
        // clock. A non-numeric value throws NumberFormatException here.
        long t = Long.parseLong(item.getEndtime()) * 1000L - System.currentTimeMillis();
        // A future end shows the formatted end time followed by the expires suffix; a past or
        // current one shows the already-expired text.
        holder.timeView.setText(t > 0 ? TimeUtil.formatFullDateTime(Long.parseLong(item.getEndtime()) * 1000L) + "过期" : "已过期");
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Position as of the last bind, read back with the same tag key that the bind step
            // used.
            listener.onItemClick(v, (int) v.getTag(R.layout.item_coupon));
        }
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createInnerViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindInnerViewHolder((CouponAdapter.InnerViewHolder) holder, position);
    }

    class InnerViewHolder extends RecyclerView.ViewHolder {
        TextView  headerTitle;
        TextView  moneyView;
        TextView  nameView;
        TextView  timeView;
        ImageView selectView;

        public InnerViewHolder(View view) {
            super(view);
            headerTitle = (TextView) view.findViewById(R.id.tv_header_title);
            moneyView = (TextView) view.findViewById(R.id.tv_money);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            selectView = (ImageView) view.findViewById(R.id.iv_select);
        }
    }
}
