package com.zaltatra.booknie.myapp798.widget.floatm.floatball;

import android.graphics.drawable.Drawable;

/**
 * Size in px, icon and start edge of the floating ball. By default the ball tucks half of itself
 * behind its edge a while after the last touch.
 */
public class FloatBallCfg {
    public final int mSize;
    public final Drawable mIcon;
    public final Gravity mGravity;
    public boolean mHideHalfLater = true;

    public FloatBallCfg(int size, Drawable icon, Gravity gravity) {
        mSize = size;
        mIcon = icon;
        mGravity = gravity;
    }

    public void setHideHalfLater(boolean hideHalfLater) {
        mHideHalfLater = hideHalfLater;
    }

    /**
     * Start position: vertically centred at the left or the right edge.
     */
    public enum Gravity {
        LEFT_CENTER, RIGHT_CENTER
    }
}
