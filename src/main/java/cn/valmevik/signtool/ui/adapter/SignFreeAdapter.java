/*
 * Shows a list of SignFree entries in a RecyclerView as one text row each, with a lock icon in
 * front of the title of entries that are not free. Each bound row stores its position as a view
 * tag, so the adapter's single click handler can tell the caller's listener which row was tapped.
 * setItems swaps the whole list and refreshes every row.
 */
package cn.valmevik.signtool.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valmevik.signtool.R;
import cn.valmevik.signtool.model.SignFree;
import cn.valmevik.signtool.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class SignFreeAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private OnRecyclerViewItemClickListener itemClickListener = null;
    private List<SignFree> items = new ArrayList<>();

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public SignFreeAdapter(List<SignFree> items) {
        this.items = items;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItems(List<SignFree> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public SignFree getItem(int position) {
        return items.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public SignFreeAdapter.InnerViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_free_sign, parent, false);
        SignFreeAdapter.InnerViewHolder viewHolder = new SignFreeAdapter.InnerViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindInnerViewHolder((SignFreeAdapter.InnerViewHolder) holder, position);
    }

    public void bindInnerViewHolder(SignFreeAdapter.InnerViewHolder holder, int position) {
        SignFree item = items.get(position);
        // The key is the layout resource id because View.setTag(int, Object) needs an application
        // resource id as its key. onClick reads the same key back. The position stored is the one
        // at bind time.
        holder.itemView.setTag(R.layout.item_free_sign, position);
        holder.itemView.setOnClickListener(this);
        holder.title.setText(item.getTitle());
        holder.title.setCompoundDrawablePadding((int) AppUtil.appDpToPx(5));
        // Clears the drawables first because holders are recycled. Without this, a free row that
        // reuses a locked row's holder would keep the lock icon.
        holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (!item.isIsfree()) {
            holder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock, 0, 0, 0);
        }
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // Reads the position stored in bindInnerViewHolder. The listener is optional, and taps
            // do nothing while none is set.
            itemClickListener.onItemClick(view, (int) view.getTag(R.layout.item_free_sign));
        }
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor or to setItems throws a NullPointerException here.
        return this.items.size();
    }


    class InnerViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        public InnerViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
