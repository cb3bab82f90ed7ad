/*
 * Shows the user's orders in a RecyclerView, one layout per row, with status text, colour and
 * action buttons set from the order's send state and then its redesign state. The whole row and
 * four buttons share one click handler, which passes the clicked view and the row position to the
 * listener so it can tell the actions apart. setOrders swaps the list and addOrders appends to it,
 * each followed by a full rebind.
 */
package cn.valmevik.signtool.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valmevik.signtool.R;
import cn.valmevik.signtool.model.MyOrder;
import cn.valmevik.signtool.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    private OnRecyclerViewItemClickListener listener = null;
    /**
     * Held by reference, so addOrders writes into the list the caller passed in.
     */
    private List<MyOrder> orders = new ArrayList<>();

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }


    public OrderAdapter(List<MyOrder> orders) {
        this.orders = orders;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list outright; later addOrders calls append to this new list.
     */
    public void setOrders(List<MyOrder> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list in place and rebinds all rows.
     */
    public void addOrders(List<MyOrder> orders) {
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    public MyOrder getOrder(int position) {
        return orders.get(position);
    }

    public InnerViewHolder createInnerViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        InnerViewHolder holder;
        View view = null;

        view = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false);
        holder = new InnerViewHolder(view);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void bindInnerViewHolder(final InnerViewHolder holder, final int position) {
        MyOrder item = orders.get(position);

        // All five views carry the row position under the same key, so onClick can read it
        // whichever one was tapped.
        holder.itemView.setTag(R.layout.item_order, position);
        holder.redesignView.setTag(R.layout.item_order, position);
        holder.detailView.setTag(R.layout.item_order, position);
        holder.commentView.setTag(R.layout.item_order, position);
        holder.urgedView.setTag(R.layout.item_order, position);
        holder.itemView.setOnClickListener(this);
        holder.redesignView.setOnClickListener(this);
        holder.detailView.setOnClickListener(this);
        holder.commentView.setOnClickListener(this);
        holder.urgedView.setOnClickListener(this);

        holder.styleView.setText(item.getTitle());
        // Order times are in seconds; times 1000 gives the milliseconds the formatter takes.
        holder.createTimeView.setText(TimeUtil.formatShortDateTime(item.getCreat_time() * 1000L));
        holder.nameView.setText("设计姓名：" + item.getGoodstitle());
        holder.phoneView.setText("联系电话：" + item.getPhone());
        holder.emailView.setText("发送邮箱：" + item.getEmail());
        // The phone line is hidden when no phone is set, even though its text was assigned above.
        holder.phoneView.setVisibility(TextUtils.isEmpty(item.getPhone()) ? View.GONE : View.VISIBLE);

        // Hidden first so a recycled row does not keep it; only the in-progress states below show
        // it again.
        holder.urgedView.setVisibility(View.GONE);
        switch (item.getSendorder()) {
            case 0:
                // Order type "4" uses the calculating wording instead of the designing wording.
                holder.statusView.setText("4".equals(item.getOrdertype()) ? "测算中" : "设计中");
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.yellow_text1));
                holder.dividerView.setVisibility(View.GONE);
                ((View) holder.commentView.getParent()).setVisibility(View.GONE);
                holder.urgedView.setVisibility(View.VISIBLE);

                break;
            case 1:
                holder.statusView.setText("4".equals(item.getOrdertype()) ? "测算完成" : "设计完成");
                holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.grey_text));
                holder.dividerView.setVisibility(View.VISIBLE);
                ((View) holder.commentView.getParent()).setVisibility(View.VISIBLE);
                // The redesign button needs redesign insurance and no redesign yet; the comment
                // button shows only while the order has no comment.
                holder.redesignView.setVisibility(item.getHasInsuranceRedesign() == 1 && item.getRedesign() == 0 ? View.VISIBLE : View.GONE);
                holder.commentView.setVisibility(item.getIscomment() == 0 ? View.VISIBLE : View.GONE);
                break;
        }

        //重新设计状态会覆盖上面的订单状态
        if (item.getRedesign() == 1) {
            // Redesign 1 gives in-progress text and colour plus the urge button whatever the send
            // state was; 2 gives the finished state; 0 keeps what the switch set.
            holder.statusView.setText("设计中");
            holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.yellow_text1));
            holder.urgedView.setVisibility(View.VISIBLE);
        } else if (item.getRedesign() == 2) {
            holder.statusView.setText("设计完成");
            holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.grey_text));
        }

        // Completion time is in seconds as well and is shown for every order, finished or not.
        holder.timeView.setText("完成时间：" + TimeUtil.formatChineseDateTime(item.getCompletion_time() * 1000L) + "完成设计");
        holder.descView.setText("订单详情：" + item.getDesc());
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The listener gets the tapped view itself, so it can compare it with the row,
            // redesign, detail, comment or urge view to choose an action.
            listener.onItemClick(v, (int) v.getTag(R.layout.item_order));
        }
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createInnerViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindInnerViewHolder((OrderAdapter.InnerViewHolder) holder, position);
    }

    class InnerViewHolder extends RecyclerView.ViewHolder {
        TextView styleView;
        TextView createTimeView;
        TextView nameView;
        TextView phoneView;
        TextView emailView;
        TextView statusView;
        TextView urgedView;
        TextView timeView;
        TextView descView;
        TextView redesignView;
        TextView detailView;
        TextView commentView;
        /**
         * Plain View; shown only for finished orders and hidden while one is in progress.
         */
        View     dividerView;

        public InnerViewHolder(View view) {
            super(view);

            styleView = (TextView) view.findViewById(R.id.tv_style);
            createTimeView = (TextView) view.findViewById(R.id.tv_create_time);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            phoneView = (TextView) view.findViewById(R.id.tv_phone);
            emailView = (TextView) view.findViewById(R.id.tv_email);
            statusView = (TextView) view.findViewById(R.id.tv_status);
            urgedView = (TextView) view.findViewById(R.id.tv_urged);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            descView = (TextView) view.findViewById(R.id.tv_desc);
            redesignView = (TextView) view.findViewById(R.id.tv_redesign);
            detailView = (TextView) view.findViewById(R.id.tv_view);
            commentView = (TextView) view.findViewById(R.id.tv_comment);
            dividerView = view.findViewById(R.id.divider);
        }
    }
}
