/*
 * Feeds a RecyclerView a mixed list of four model types: signature styles, signature show images,
 * custom signature images and user comments. getItemViewType maps each item's class to a view type
 * from 0 to 3, and createItemViewHolder inflates the matching layout. bindInnerViewHolder casts
 * the item back and fills in one holder class that looks up the views of all four layouts. Glide
 * loads the images, and show and custom images get a height scaled from a width-by-height string.
 * Row taps reach the constructor's listener with the position, except on the free style row, whose
 * tap opens SignFreeActivity.
 */
package cn.valmevik.signtool.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valmevik.signtool.App;
import cn.valmevik.signtool.R;
import cn.valmevik.signtool.model.CommentShow;
import cn.valmevik.signtool.model.SignatureCustom;
import cn.valmevik.signtool.model.SignatureShow;
import cn.valmevik.signtool.model.SignatureStyle;
import cn.valmevik.signtool.ui.SignFreeActivity;
import cn.valmevik.signtool.ui.VideoPlayerActivity;
import cn.valmevik.signtool.utils.AppUtil;
import cn.valmevik.signtool.utils.NumberUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.hedgehog.ratingbar.RatingBar;

import java.util.ArrayList;
import java.util.List;

public class SignGeneralAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Set each time a holder is created and then used in bind for Glide and for starting
     * activities. Binding relies on RecyclerView creating a holder before it binds one.
     */
    private Context context;
    private SignGeneralAdapter.OnRecyclerViewItemClickListener itemClickListener = null;
    private List<Object> items = new ArrayList<>();

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public SignGeneralAdapter(List<Object> items, SignGeneralAdapter.OnRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
        this.items = items;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public SignGeneralAdapter.InnerViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View view = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(this.context).inflate(R.layout.item_sign_general, parent, false);
                break;
            case 1:
                view = LayoutInflater.from(this.context).inflate(R.layout.item_sign_show, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(this.context).inflate(R.layout.item_sign_custom_show, parent, false);
                break;
            case 3:
                view = LayoutInflater.from(this.context).inflate(R.layout.item_sign_general_comment, parent, false);
                break;
        }
        InnerViewHolder viewHolder = new InnerViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The list must hold only these four classes. Any other item gets the base adapter's
        // default type 0, and bind then casts it to SignatureStyle.DataEntity.
        return items.get(position) instanceof SignatureStyle.DataEntity ? 0 :
                items.get(position) instanceof SignatureShow.DataEntity ? 1 :
                        items.get(position) instanceof SignatureCustom.ItemsEntity ? 2 :
                                items.get(position) instanceof CommentShow.DataEntity ? 3 :
                                        super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindInnerViewHolder((SignGeneralAdapter.InnerViewHolder) holder, position);
    }

    public void bindInnerViewHolder(final SignGeneralAdapter.InnerViewHolder holder, int position) {
        Object item = items.get(position);
        // The key is the layout resource id because View.setTag(int, Object) needs an application
        // resource id as its key. onClick reads the position back with the same key.
        holder.itemView.setTag(R.layout.item_sign_general, position);
        // This is reset on every bind because the free style branch below replaces it. Without the
        // reset, a recycled holder would keep opening SignFreeActivity.
        holder.itemView.setOnClickListener(this);
        // Recomputes the type from the item. It matches the holder's own type because RecyclerView
        // only binds a holder created for that position's type.
        switch (getItemViewType(position)) {
            case 0:
                final SignatureStyle.DataEntity entity = (SignatureStyle.DataEntity) item;
                //赋值，判断是否是收费签
                holder.title.setText(entity.getTitle());
                // The price is passed through NumberUtil.formatTwoDecimals and prefixed with the
                // yen sign.
                holder.price.setText("¥" + NumberUtil.formatTwoDecimals(entity.getPrice()));
                // Both images are cleared before loading, so a recycled holder does not show the
                // previous row's pictures while Glide loads. Each load targets its own view, so
                // rebinding the holder cancels a load still pending for the previous row.
                holder.videoImage.setImageBitmap(null);
                holder.image.setImageBitmap(null);
                // A row whose title equals this literal shows the left and right pictures of its
                // image and no video. Every other style row shows a video thumbnail and one
                // picture. Putting the literal first in the equals call keeps a null title from
                // throwing.
                if ("免费签".equals(entity.getTitle())) {
                    Glide.with(this.context)
                            .load(entity.getItem().getImg().getLpicUri())
                            .asBitmap()
                            .into(new ViewTarget<ImageView, Bitmap>(holder.videoImage) {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    holder.videoImage.setImageBitmap(resource);
                                }
                            });
                    Glide.with(this.context)
                            .load(entity.getItem().getImg().getRpicUri())
                            .asBitmap()
                            .into(new ViewTarget<ImageView, Bitmap>(holder.image) {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    holder.image.setImageBitmap(resource);
                                }
                            });
                    //视频图片不可点击
                    holder.videoImage.setClickable(false);
                    //设置免费签点击跳转事件
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        // Replaces the adapter-wide listener set at the top of bind, so taps on
                        // this row open SignFreeActivity and never reach itemClickListener. Before
                        // this, videoImage is made non-clickable, so a player listener left from
                        // an earlier video row no longer fires.
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SignGeneralAdapter.this.context, SignFreeActivity.class);
                            SignGeneralAdapter.this.context.startActivity(intent);
                        }
                    });
                } else {
                    // Loads the video's thumbnail URI into videoImage and the image's picture URI
                    // into image. A null getItem(), getVideo() or getImg() throws a
                    // NullPointerException in these chains.
                    Glide.with(this.context)
                            .load(entity.getItem().getVideo().getVideoPucuri())
                            .asBitmap()
                            .into(new ViewTarget<ImageView, Bitmap>(holder.videoImage) {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    holder.videoImage.setImageBitmap(resource);
                                }
                            });
                    Glide.with(this.context)
                            .load(entity.getItem().getImg().getPicUri())
                            .asBitmap()
                            .into(new ViewTarget<ImageView, Bitmap>(holder.image) {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    holder.image.setImageBitmap(resource);
                                }
                            });
                    //设置video点击播放
                    holder.videoImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The player gets the video URI under the "url" extra. The entity is
                            // captured as final, so the listener opens the video of the row it was
                            // bound for, and the next bind replaces the listener.
                            Intent intent = new Intent(SignGeneralAdapter.this.context, VideoPlayerActivity.class);
                            intent.putExtra("url", entity.getItem().getVideo().getVideoUri());
                            SignGeneralAdapter.this.context.startActivity(intent);
                        }
                    });
                }
                break;
            case 1:
                // Cleared so that a recycled holder does not show the previous show image while
                // the new one loads.
                holder.imageShow.setImageBitmap(null);
                final SignatureShow.DataEntity data = (SignatureShow.DataEntity) item;

                //set height
                if (data.getBlockDes().split("x").length == 2) {
                    int imageWidth = Integer.parseInt(data.getBlockDes().split("x")[0]);
                    int imageHeight = Integer.parseInt(data.getBlockDes().split("x")[1]);
                    int height = (int) (imageHeight * (App.screenWidth - AppUtil.appDpToPx(8) * 2)) / imageWidth;
                    ((LinearLayout.LayoutParams) holder.imageShow.getLayoutParams()).height = height;
                }
                //set image
                Glide.with(this.context)
                        .load(data.getPicUri())
                        .asBitmap()
                        .into(new ViewTarget<ImageView, Bitmap>(holder.imageShow) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                holder.imageShow.setImageBitmap(resource);
                            }
                        });
                break;

            case 2:
                holder.imageCustomShow.setImageBitmap(null);
                final SignatureCustom.ItemsEntity customItem = (SignatureCustom.ItemsEntity) item;
                //set height
                if (customItem.getBlockDes().split("x").length == 2) {
                    int imageWidth = Integer.parseInt(customItem.getBlockDes().split("x")[0]);
                    int imageHeight = Integer.parseInt(customItem.getBlockDes().split("x")[1]);
                    int height = (int) (imageHeight * App.screenWidth * 1.0f) / imageWidth;
                    ((LinearLayout.LayoutParams) holder.imageCustomShow.getLayoutParams()).height = height;
                }
                //set image
                Glide.with(this.context)
                        .load(customItem.getPicUri())
                        .asBitmap()
                        .into(new ViewTarget<ImageView, Bitmap>(holder.imageCustomShow) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                holder.imageCustomShow.setImageBitmap(resource);
                            }
                        });
                break;
            case 3:
                final CommentShow.DataEntity commentItem = (CommentShow.DataEntity) item;
                //赋值电话和内容
                holder.phone.setText(commentItem.getUsername() + "");
                holder.content.setText(commentItem.getMsg() + "");
                //设置星级评级
                holder.ratingBar.setStar(commentItem.getScore());
                // Cleared so a comment without a picture, or whose picture fails, does not keep the
                // previous comment's one.
                holder.image.setImageBitmap(null);
                Glide.with(this.context)
                        .load(commentItem.getPic())
                        .asBitmap()
                        .into(new ViewTarget<ImageView, Bitmap>(holder.image) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                holder.image.setImageBitmap(resource);
                            }
                        });
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // Reads the position stored at bind time. Free style rows never get here because their
            // own listener replaces this one.
            itemClickListener.onItemClick(view, (int) view.getTag(R.layout.item_sign_general));
        }
    }

    @Override
    public int getItemCount() {
        // The list is kept by reference, so changes the caller makes to it show up only after the
        // caller notifies the adapter.
        return this.items.size();
    }


    /**
     * One holder class serves all four layouts. findViewById returns null for ids that are missing
     * from the inflated layout, so each view type's fields are non-null only for that type, and
     * bind touches only those.
     */
    class InnerViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView price;
        ImageView videoImage;
        ImageView image;
        ImageView imageShow;
        ImageView imageCustomShow;

        /**
         * 评论item
         */
        TextView phone;
        TextView content;
        RatingBar ratingBar;

        public InnerViewHolder(View itemView) {
            super(itemView);
            //签名item
            title = (TextView) itemView.findViewById(R.id.tv_style);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            videoImage = (ImageView) itemView.findViewById(R.id.iv_video);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            //展示item
            imageShow = (ImageView) itemView.findViewById(R.id.iv_image_show);
            //自定义item
            imageCustomShow = (ImageView) itemView.findViewById(R.id.iv_image_custom_show);
            //评论item
            phone = (TextView) itemView.findViewById(R.id.tv_phone);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingbar);
        }
    }

}
