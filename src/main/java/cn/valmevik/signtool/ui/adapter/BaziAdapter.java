/*
 * Builds a mixed RecyclerView list from plain objects and picks one of four row kinds by each
 * item's class: a banner carousel, an input view tied to the fragment, an image scaled to screen
 * width, or a user comment. getItemViewType turns each item into a type number,
 * createInnerViewHolder builds the matching view, and bindInnerViewHolder fills it. Each row
 * stores its position as a tag and shares one click handler, which passes the view and position to
 * the listener given in the constructor.
 */
package cn.valmevik.signtool.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valmevik.signtool.App;
import cn.valmevik.signtool.R;
import cn.valmevik.signtool.model.BaziBanner;
import cn.valmevik.signtool.model.BaziInfo;
import cn.valmevik.signtool.model.BaziShow;
import cn.valmevik.signtool.utils.Logger;
import cn.valmevik.signtool.view.BannerView;
import cn.valmevik.signtool.view.BaziInputView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.hedgehog.ratingbar.RatingBar;

import java.util.ArrayList;
import java.util.List;

public class BaziAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Set only when a holder is created, from the parent's context; binding uses it for Glide, and
     * RecyclerView always creates a holder before binding it.
     */
    private Context                           context;
    private Fragment                          fragment;
    private OnRecyclerViewItemClickListener   listener = null;
    /**
     * Held by reference; the class of each element picks its row kind, so the list may mix banner,
     * input, image and comment objects.
     */
    private List<Object> items = new ArrayList<>();

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public BaziAdapter(Fragment fragment, List<Object> items, OnRecyclerViewItemClickListener listener) {
        this.fragment = fragment;
        this.listener = listener;
        this.items = items;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The type number must match getItemViewType: 0 banner, 1 input view built with the fragment,
     * 2 image row, 3 comment row.
     */
    public InnerViewHolder createInnerViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        InnerViewHolder holder;
        View view = null;

        switch (viewType) {
            case 0:
                view = new BannerView(context);
                break;
            case 1:
                view = new BaziInputView(context, fragment);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.item_bazi_image, parent, false);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.item_bazi_comment, parent, false);
                break;
        }

        holder = new InnerViewHolder(view);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks the item's class in this order; an item matching none gets the default type,
        // which is 0, so it builds a banner row whose bind step skips the banner update.
        return items.get(position) instanceof BaziBanner
                ? 0
                : items.get(position) instanceof BaziInfo
                ? 1
                : items.get(position) instanceof BaziShow.ConetntintrEntity
                ? 2
                : items.get(position) instanceof BaziShow.CommentlistEntity
                ? 3
                : super.getItemViewType(position);
    }

    public void bindInnerViewHolder(final InnerViewHolder holder, final int position) {
        final Object item = items.get(position);

        // The layout id serves only as a unique tag key; onClick reads the same key to get the
        // row's position as of its last bind.
        holder.itemView.setTag(R.layout.item_sign_general, position);
        holder.itemView.setOnClickListener(this);

        switch (getItemViewType(position)) {
            case 0:
                Logger.log("item", "" + (item instanceof BaziBanner));
                // Guards the cast because type 0 is also the fallback for items of other classes.
                if (item instanceof BaziBanner) {
                    BaziBanner banner = (BaziBanner) item;
                    ((BannerView) holder.itemView).setBanners(banner.getBanner());
                }

                break;

            case 1:

                // The input view gets the fragment at creation and takes nothing from the item
                // here.
                break;

            case 2:
                // Clears the bitmap left by a recycled holder so the old image does not show while
                // the new one loads.
                holder.imageView.setImageBitmap(null);
                BaziShow.ConetntintrEntity entity = (BaziShow.ConetntintrEntity) item;
                // blockDes holds width and height as "WxH", and the row height keeps that ratio at
                // full screen width. For "750x300" on a 1080-pixel screen: 300 * 1080 / 750 = 432.
                if (entity.getBlockDes().split("x").length == 2) {
                    int w = Integer.parseInt(entity.getBlockDes().split("x")[0]);
                    int h = Integer.parseInt(entity.getBlockDes().split("x")[1]);
                    // The product is truncated to int before the integer division by w; a width of
                    // 0 throws an ArithmeticException.
                    int height = (int) (h * App.screenWidth * 1.0f) / w;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
                    // Changes the existing params object in place; without a "WxH" value the
                    // height from the layout or the last bind stays.
                    params.height = height;
                }

                // Loads a Bitmap into a target bound to this holder's image view and sets it there
                // once it is ready. Rebinding the holder cancels a load still pending for it.
                Glide.with(context).load(entity.getPicUri())
                        .asBitmap()
                        .into(new ViewTarget<ImageView, Bitmap>(holder.imageView) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                holder.imageView.setImageBitmap(resource);
                            }
                        });
                break;

            case 3:
                BaziShow.CommentlistEntity commentItem = (BaziShow.CommentlistEntity) item;
                // Appending "" turns a null name or message into the text "null" instead of
                // passing null to setText.
                holder.phoneView.setText(commentItem.getUsername() + "");
                holder.contentView.setText(commentItem.getMsg() + "");
                holder.ratingBar.setStar(commentItem.getScore());
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag was stored as an Integer, so the cast unboxes it.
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
        bindInnerViewHolder((BaziAdapter.InnerViewHolder) holder, position);
    }

    /**
     * One holder class serves every row kind: it looks up all ids, and fields whose id is absent
     * from the view stay null, so each bind case touches only the fields of its own layout.
     */
    class InnerViewHolder extends RecyclerView.ViewHolder {
        ViewPager    viewPager;
        LinearLayout indicator;
        EditText     nameEdit;
        EditText     emailEdit;
        TextView     birthdayView;
        TextView     maleView;
        TextView     femaleView;
        ImageView    imageView;
        TextView     phoneView;
        TextView     contentView;
        RatingBar    ratingBar;

        public InnerViewHolder(View view) {
            super(view);
            viewPager = (ViewPager) view.findViewById(R.id.view_pager);
            indicator = (LinearLayout) view.findViewById(R.id.indicator);

            nameEdit = (EditText) view.findViewById(R.id.et_name);
            emailEdit = (EditText) view.findViewById(R.id.et_email);
            birthdayView = (TextView) view.findViewById(R.id.tv_birthday);
            maleView = (TextView) view.findViewById(R.id.tv_male);
            femaleView = (TextView) view.findViewById(R.id.tv_female);

            imageView = (ImageView) view.findViewById(R.id.iv_image_show);

            phoneView = (TextView) view.findViewById(R.id.tv_phone);
            contentView = (TextView) view.findViewById(R.id.tv_content);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingbar);
        }
    }
}
