/*
 * Lists ViewResult entries. Each row shows a picture and a video thumbnail, both loaded from the
 * same image URI, along with a share text and a slow-motion switch. Binding tags both the row and
 * the share text with the position, so the shared onClick can hand the tapped view and its
 * position to the caller's listener. Tapping the thumbnail starts VideoPlayerActivity with the
 * video URI and a speed read from the switch at tap time. Each finished full-size picture load
 * also saves a scaled JPEG under PhotoUtil.pictureDir.
 */
package cn.valmevik.signtool.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmevik.signtool.R;
import cn.valmevik.signtool.model.ViewResult;
import cn.valmevik.signtool.ui.VideoPlayerActivity;
import cn.valmevik.signtool.utils.AuthCode;
import cn.valmevik.signtool.utils.PhotoUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class ViewResultAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Set each time a holder is created and then used in bind for Glide, the dialog and starting
     * the player. RecyclerView creates a holder before it binds one.
     */
    private Context context;
    private OnRecyclerViewItemClickListener itemClickListener = null;
    private List<ViewResult> items = new ArrayList<>();

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public ViewResultAdapter(List<ViewResult> items) {
        this.items = items;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItems(List<ViewResult> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public ViewResult getItem(int position) {
        return items.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ViewResultAdapter.InnerViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_view_result, parent, false);
        ViewResultAdapter.InnerViewHolder viewHolder = new ViewResultAdapter.InnerViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindInnerViewHolder((ViewResultAdapter.InnerViewHolder) holder, position);
    }

    public void bindInnerViewHolder(final ViewResultAdapter.InnerViewHolder holder, int position) {
        final ViewResult result = items.get(position);
        // The key is the layout resource id because View.setTag(int, Object) needs an application
        // resource id as its key. onClick reads the same key back.
        holder.itemView.setTag(R.layout.item_view_result, position);
        // The share text gets the same tag, so the listener can tell a share tap from a row tap by
        // the view it receives while still getting the same position.
        holder.shareText.setTag(R.layout.item_view_result, position);
        holder.itemView.setOnClickListener(this);
        holder.shareText.setOnClickListener(this);
        //加载图片
        // Each load targets its own view, so rebinding the holder cancels a load still pending for
        // the previous item. This one keeps the picture's full size for the saved copy.
        Glide.with(this.context)
                .load(result.getImguri())
                .asBitmap()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(new ViewTarget<ImageView, Bitmap>(holder.image) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Every finished load also writes a scaled copy to pictureDir, named by the
                        // MD5 hex of the image URI plus ".jpg". The same URI always maps to the same
                        // file. The unscaled bitmap is what gets shown.
                        PhotoUtil.saveBitmap(PhotoUtil.pictureDir, AuthCode.md5Hex(result.getImguri()) + ".jpg", PhotoUtil.scaleBitmap(resource), false);
                        holder.image.setImageBitmap(resource);
                    }
                });
        //加载视频干图
        Glide.with(this.context)
                .load(result.getImguri())
                .asBitmap()
                .into(new ViewTarget<ImageView, Bitmap>(holder.videoImage) {
                    // This load uses the same image URI as the picture, but without the size
                    // override, so Glide sizes the result to the thumbnail view. Nothing is saved
                    // from this load.
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        holder.videoImage.setImageBitmap(resource);
                    }
                });
        holder.videoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ViewResultAdapter.this.context, VideoPlayerActivity.class);
                // The speed is read when the thumbnail is tapped, not at bind time. It is sent
                // under the "speed" extra as 0.1f while the switch is on and 1.0f otherwise.
                intent.putExtra("url", result.getVideouri());
                intent.putExtra("speed", holder.switchButton.isChecked() ? 0.1f : 1.0f);
                ViewResultAdapter.this.context.startActivity(intent);
            }
        });
        // A recycled row starts with the switch off, so another item's video does not play slow.
        holder.switchButton.setCheckedImmediately(false);
        // The listener is attached only after the reset to off. On versions below Android 6.0 (API
        // 23), turning the switch on is undone at once and a dialog shows a message. Turning the
        // switch off is never intercepted, and on API 23 and above the switch keeps whatever state
        // the user sets.
        holder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && isChecked) {
                    holder.switchButton.setChecked(!isChecked);
                    new AlertDialog.Builder(ViewResultAdapter.this.context).setTitle("")
                            .setMessage("慢视频暂只支持Android6.0及以上！")
                            .setCancelable(true)
                            .setPositiveButton("确定",null)
                            .create()
                            .show();
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // Reads the position stored at bind time on either the row or the share text.
            itemClickListener.onItemClick(view, (int) view.getTag(R.layout.item_view_result));
        }
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor or to setItems throws a NullPointerException here.
        return this.items.size();
    }


    /**
     * Holds the four views looked up once per inflated row, which every bind reuses.
     */
    class InnerViewHolder extends RecyclerView.ViewHolder {

        TextView shareText;
        ImageView image;
        ImageView videoImage;
        SwitchButton switchButton;

        public InnerViewHolder(View itemView) {
            super(itemView);
            shareText = (TextView) itemView.findViewById(R.id.tv_share);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            videoImage = (ImageView) itemView.findViewById(R.id.iv_image_video);
            switchButton = (SwitchButton) itemView.findViewById(R.id.switch_button);
        }
    }


}
