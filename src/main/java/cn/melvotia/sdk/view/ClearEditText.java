/*
 * Provides an EditText with a clear icon in its right compound-drawable slot; tapping the icon
 * empties the field. The icon shows only while the field has focus and holds text. onFocusChange
 * records focus and sets the icon's visibility, and onTextChanged updates it on each edit while
 * focused. setShakeAnimation attaches a horizontal shake to the field.
 */
package cn.melvotia.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import cn.melvotia.sdk.HftUtils;

public class ClearEditText extends EditText implements
        View.OnFocusChangeListener, TextWatcher {
    /**
     * Kept apart from the drawable slots because slot 2 is set to null while the icon is hidden.
     */
    private Drawable mClearDrawable;
    /**
     * Mirrors the focus state from onFocusChange so that onTextChanged changes nothing while the
     * field is unfocused.
     */
    private boolean hasFoucs;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Index 2 is the right drawable, so an icon set there in the layout is reused as the clear
        // icon.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = HftUtils.createScaledButtonSelector(context,"melvotia_pic/melvotia_clear_normal.9.png",
                    "melvotia_pic/melvotia_clear_pressed.9.png");
        }
        // setCompoundDrawables draws with the bounds already set on each drawable, so the icon is
        // sized here to 20dp square.
        mClearDrawable.setBounds(0, 0, HftUtils.dp2px(context, 20.0F), HftUtils.dp2px(context, 20.0F));

        // Starts hidden; later focus and text changes decide whether it shows.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A non-null right drawable means the icon is visible, so taps are only tested against
            // it then.
            if (getCompoundDrawables()[2] != null) {
                // The hit area runs from the left edge of the right padding-plus-drawable region
                // to the inner right padding. With width 300, total right padding 50 and right
                // padding 10, x must lie between 250 and 290.
                boolean touchable = event.getX() > getWidth()
                        - getTotalPaddingRight()
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    this.setText("");
                }
            }
        }

        // The event still goes to EditText, so normal cursor and focus handling happen after a
        // clear.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        // Setting slot 2 to null hides the icon and keeps the other three drawables as they are.
        Drawable right = visible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFoucs) {
            // Shows the icon only while the field has focus and the new text is non-empty.
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setShakeAnimation() {
        // Attaches the shake defined below, with five cycles.
        this.setAnimation(shakeAnimation(5));
    }

    public static Animation shakeAnimation(int counts) {
        // Moves 10 pixels along x. The CycleInterpolator repeats this as counts back-and-forth
        // swings across 1000 ms, so 5 counts gives one swing every 200 ms.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }
}
