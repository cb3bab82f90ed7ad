/*
 * Stand-in for com.hedgehog.ratingbar.RatingBar (a star rating view that no registry serves):
 * only what the app calls, handing on to the platform's android.widget.RatingBar.
 */
package com.hedgehog.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

public class RatingBar extends android.widget.RatingBar {

    public RatingBar(Context context) {
        super(context);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the given number of stars (halves included). */
    public void setStar(float star) {
        setRating(star);
    }
}
