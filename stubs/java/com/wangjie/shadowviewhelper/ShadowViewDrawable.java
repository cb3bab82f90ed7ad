/*
 * Stand-in for wangjie's ShadowViewHelper (not served): a background that draws a rounded
 * rectangle in the given colour with a shadow of ShadowProperty's colour and radius on the
 * sides it names (the shape is inset by the radius there).
 */
package com.wangjie.shadowviewhelper;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class ShadowViewDrawable extends Drawable {
    private final ShadowProperty property;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shape = new RectF();
    private final float rx;
    private final float ry;

    public ShadowViewDrawable(ShadowProperty property, int color, float rx, float ry) {
        this.property = property;
        this.rx = rx;
        this.ry = ry;
        paint.setColor(color);
        paint.setShadowLayer(property.shadowRadius, 0, property.shadowDy, property.shadowColor);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        int r = property.shadowRadius;
        int side = property.shadowSide;
        shape.set(bounds.left + ((side & ShadowProperty.LEFT) != 0 ? r : 0),
                bounds.top + ((side & ShadowProperty.TOP) != 0 ? r : 0),
                bounds.right - ((side & ShadowProperty.RIGHT) != 0 ? r : 0),
                bounds.bottom - ((side & ShadowProperty.BOTTOM) != 0 ? r : 0));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(shape, rx, ry, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
