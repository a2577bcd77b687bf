/*
 * Turns pages with no animation: both draw steps paint the target page at the origin with no
 * offset, so the page changes at once.
 */
package com.zaltatra.booknie.myapp798.widget.animation;

import android.graphics.Canvas;
import android.view.View;

/**
 * 无动画
 */
public class NonePageAnim extends HorizonPageAnim {

    public NonePageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
    }

    @Override
    public void drawStatic(Canvas canvas) {
        // isCancel selects the current page when the turn was abandoned, and the next page
        // otherwise.
        if (isCancel) {
            canvas.drawBitmap(mCurBitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(mNextBitmap, 0, 0, null);
        }
    }

    @Override
    public void drawMove(Canvas canvas) {
        if (isCancel) {
            canvas.drawBitmap(mCurBitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(mNextBitmap, 0, 0, null);
        }
    }


    /**
     * Left empty because there is no motion to run.
     */
    @Override
    public void startAnim() {
    }

}
