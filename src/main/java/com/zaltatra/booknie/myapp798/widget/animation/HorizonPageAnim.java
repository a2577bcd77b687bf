package com.zaltatra.booknie.myapp798.widget.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 横向翻页: the page on screen is mNextBitmap. A turn asks the listener for the page (which swaps
 * the bitmaps through changePage and draws the new page into mNextBitmap); while a swipe is
 * dragged back, isCancel shows the old page (mCurBitmap) and a release there cancels the turn.
 */
public abstract class HorizonPageAnim {
    protected final View mView;
    protected final int mViewWidth;
    protected final int mViewHeight;
    protected Bitmap mCurBitmap;
    protected Bitmap mNextBitmap;
    protected boolean isCancel = false;
    protected boolean isRunning = false;
    private final OnPageChangeListener mListener;
    private final int mTouchSlop;
    private int mStartX;
    private boolean isMove;
    private boolean isNext;
    private boolean noNext;

    public HorizonPageAnim(int w, int h, View view, OnPageChangeListener listener) {
        mViewWidth = w;
        mViewHeight = h;
        mView = view;
        mListener = listener;
        mCurBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        mNextBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        mTouchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    public abstract void drawStatic(Canvas canvas);

    public abstract void drawMove(Canvas canvas);

    public abstract void startAnim();

    public void draw(Canvas canvas) {
        if (isRunning) {
            drawMove(canvas);
        } else {
            drawStatic(canvas);
        }
    }

    /** 切换页面: the shown page becomes the current one, mNextBitmap is free for the new page. */
    public void changePage() {
        Bitmap bitmap = mCurBitmap;
        mCurBitmap = mNextBitmap;
        mNextBitmap = bitmap;
        isCancel = false;
    }

    public Bitmap getNextBitmap() {
        return mNextBitmap;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * A tap turns forward on the right half and back on the left half (the view keeps the middle
     * for its menu); a swipe turns by its direction.
     */
    public void onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = x;
                isMove = false;
                noNext = false;
                isCancel = false;
                isRunning = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMove && Math.abs(x - mStartX) > mTouchSlop) {
                    isMove = true;
                    isNext = x < mStartX;
                    noNext = !(isNext ? mListener.hasNext() : mListener.hasPrev());
                }
                if (isMove && !noNext) {
                    isCancel = isNext ? x > mStartX : x < mStartX;
                    isRunning = true;
                    mView.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isRunning = false;
                if (!isMove) {
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        break;
                    }
                    isNext = x >= mViewWidth / 2;
                    noNext = !(isNext ? mListener.hasNext() : mListener.hasPrev());
                }
                if (noNext) {
                    break;
                }
                if (isCancel) {
                    mListener.pageCancel();
                    changePage();
                }
                startAnim();
                mView.invalidate();
                break;
        }
    }

    public interface OnPageChangeListener {
        boolean hasPrev();

        boolean hasNext();

        void pageCancel();
    }
}
