/*
 * Lists order options in a RecyclerView as title rows, in single-choice or multi-choice mode set
 * at construction. The item's class picks a type number, all types share one row layout, and
 * binding sets the title and marks the row selected. toggleSelection updates the selection and
 * rebinds every row, while getSelectedItem and getSelectedItems read it back as items. Clicks go
 * to the listener from the constructor along with the row's position.
 */
package cn.valmevik.signtool.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valmevik.signtool.R;
import cn.valmevik.signtool.model.OrderConfigInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderConfigAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    private OnRecyclerViewItemClickListener listener = null;
    private List<Object> items = new ArrayList<>();
    /**
     * Used in single mode only; it starts at 0, so the first item counts as selected before any
     * click.
     */
    private int        selectedPosition  = 0;
    /**
     * Used in multi mode only; positions in the order they were picked, never duplicated because
     * toggling an existing one removes it.
     */
    private List<Integer> selectedPositions = new ArrayList<>();
    private boolean    multiSelect;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Leaves multiSelect false, so this adapter runs in single-choice mode.
     */
    public OrderConfigAdapter(List<Object> items, OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
        this.items = items;
    }

    public OrderConfigAdapter(List<Object> items, boolean multiSelect, OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
        this.items = items;
        this.multiSelect = multiSelect;
    }

    /**
     * Multi mode flips whether the position is in the list; single mode just sets it, so tapping
     * the selected row keeps it selected. With [1, 3], toggleSelection(3) leaves [1] and
     * toggleSelection(2) gives [1, 2].
     */
    public void toggleSelection(int position) {
        if (multiSelect) {
            if (selectedPositions.contains(position)) {
                // The cast makes remove match by value; an int argument would call
                // List.remove(int) and remove by index.
                selectedPositions.remove((Integer) position);
            } else {
                selectedPositions.add(position);
            }
        } else {
            this.selectedPosition = position;
        }
        notifyDataSetChanged();
    }

    /**
     * In multi mode selectedPosition never changes from 0, so this returns the first item; an
     * empty list throws.
     */
    public Object getSelectedItem() {
        return getItem(selectedPosition);
    }

    /**
     * Builds a new list each call, with items in the order they were picked.
     */
    public List<Object> getSelectedItems() {
        List<Object> selectedItems = new ArrayList<>();
        for (Integer selectedPosition : selectedPositions) {
            selectedItems.add(getItem(selectedPosition));
        }
        return selectedItems;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public InnerViewHolder createInnerViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        InnerViewHolder holder;
        View view = null;

        // Every known type uses the same layout; the type number matters only when binding.
        switch (viewType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.item_order_config, parent, false);
                break;
        }

        holder = new InnerViewHolder(view);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Type numbers 0 to 4 follow the order of these class checks; any other class gets the
        // default type.
        return items.get(position) instanceof OrderConfigInfo.ComboPersonalityTypePerPriceListEntity.PricingEntity
                ? 0
                : items.get(position) instanceof OrderConfigInfo.ComboPersonalityTypePerPriceListEntity
                ? 1
                : items.get(position) instanceof OrderConfigInfo.ComboAdditionalListEntity
                ? 2
                : items.get(position) instanceof OrderConfigInfo.ComboPrivateTypeListEntity
                ? 3
                : items.get(position) instanceof OrderConfigInfo.PersonalRequireMarksEntity
                ? 4
                : super.getItemViewType(position);
    }

    public void bindInnerViewHolder(final InnerViewHolder holder, final int position) {
        final Object item = items.get(position);

        // The layout id is only a tag key; onClick reads the position back with the same key.
        holder.itemView.setTag(R.layout.item_sign_general, position);
        holder.itemView.setOnClickListener(this);

        // Selection sets the title view's selected state, which its layout can style; the rebind
        // after toggleSelection updates every row.
        if (multiSelect) {
            holder.titleView.setSelected(selectedPositions.contains(position));
        } else {
            holder.titleView.setSelected(selectedPosition == position);
        }

        switch (getItemViewType(position)) {
            case 0:
                OrderConfigInfo.ComboPersonalityTypePerPriceListEntity.PricingEntity pricingItem = (OrderConfigInfo.ComboPersonalityTypePerPriceListEntity.PricingEntity) item;
                holder.titleView.setText(pricingItem.getTitle());
                break;

            case 1:
                OrderConfigInfo.ComboPersonalityTypePerPriceListEntity typePerPriceItem = (OrderConfigInfo.ComboPersonalityTypePerPriceListEntity) item;
                holder.titleView.setText(typePerPriceItem.getTitle());
                break;

            case 2:
                OrderConfigInfo.ComboAdditionalListEntity additionalListItem = (OrderConfigInfo.ComboAdditionalListEntity) item;
                holder.titleView.setText(additionalListItem.getTitle());
                break;

            case 3:
                OrderConfigInfo.ComboPrivateTypeListEntity privateTypeListItem = (OrderConfigInfo.ComboPrivateTypeListEntity) item;
                holder.titleView.setText(privateTypeListItem.getTitle());
                break;

            case 4:
                OrderConfigInfo.PersonalRequireMarksEntity personalRequireMarksItem = (OrderConfigInfo.PersonalRequireMarksEntity) item;
                holder.titleView.setText(personalRequireMarksItem.getTitle());
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, (int) v.getTag(R.layout.item_sign_general));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createInnerViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindInnerViewHolder((OrderConfigAdapter.InnerViewHolder) holder, position);
    }

    class InnerViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public InnerViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_title);
        }
    }
}
