/*
 * A ConstraintLayout that consumes every touch reaching its own onTouchEvent, so taps on its empty
 * areas never fall through to views beneath it; children still receive touches first through
 * normal dispatch.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

public class NoTouchLayout extends ConstraintLayout {
    public NoTouchLayout(Context context) {
        super(context);
    }

    public NoTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
