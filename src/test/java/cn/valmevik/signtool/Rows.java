package cn.valmevik.signtool;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/** Binds a list's rows one after the other, as a scrolling list reuses them. */
public final class Rows {

    private Rows() {
    }

    /** A row of the given type laid out at a phone's width, as the list lays out its rows. */
    public static RecyclerView.ViewHolder laidOut(RecyclerView.Adapter<?> adapter, Context context, int type) {
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), type);
        row.itemView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.itemView.layout(0, 0, 1080, row.itemView.getMeasuredHeight());
        return row;
    }

    /** The picture a row shows; a cleared image view holds a drawable without one. */
    public static Bitmap picture(ImageView image) {
        return image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /**
     * Binds the row to item {@code own}, then, as a fast scroll does, to item {@code other} and
     * back before other's picture at {@code late} came, and checks that the row still shows its
     * own picture once that one has arrived.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void keepOwnPicture(RecyclerView.Adapter adapter, RecyclerView.ViewHolder row, ImageView image, int own, int other, String late) {
        adapter.onBindViewHolder(row, own);
        Await.until("the row's picture", () -> picture(image) != null);
        int colour = picture(image).getPixel(0, 0);

        adapter.onBindViewHolder(row, other);
        adapter.onBindViewHolder(row, own);
        boolean[] arrived = {false};
        Glide.with(App.getInstance()).load(late).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                arrived[0] = true;
            }
        });
        Await.until("the other picture", () -> arrived[0]);
        Await.settle();
        assertEquals(colour, picture(image).getPixel(0, 0));
    }
}
