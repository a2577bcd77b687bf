/*
 * Draws reader pages through a HorizonPageAnim and routes touches between that animation, a
 * PageLoader and a TouchListener. onSizeChanged builds the animation for the new size and passes
 * the size to the loader, while getPageLoader creates the loader lazily and passes it the stored
 * size, so either can come first. The animation calls back through mPageAnimListener, which tells
 * the TouchListener first and then asks the loader to move or cancel. drawNextPage and drawCurPage
 * have the loader paint into the animation's next bitmap and then invalidate the view.
 */
package com.zaltatra.booknie.myapp798.widget.page;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zaltatra.booknie.myapp798.db.CollBookBean;
import com.zaltatra.booknie.myapp798.widget.animation.HorizonPageAnim;
import com.zaltatra.booknie.myapp798.widget.animation.NonePageAnim;

/**
 * 阅读页: shows the PageLoader's pages. A tap on the middle third opens the menu, on the left or
 * right third turns the page; a tap on the box of an ad or pay page reports that page instead.
 */
public class PageView extends View {
    /**
     * Size from the last accepted onSizeChanged, used for the tap thirds and to prepare a loader
     * created later.
     */
    private int mViewWidth;
    private int mViewHeight;
    private int mStartX;
    private int mStartY;
    /**
     * Set once a gesture has left the touch slop and kept until the next ACTION_DOWN.
     */
    private boolean isMove;
    /**
     * Answer of TouchListener.onTouch at the last ACTION_DOWN; when false, every later event of
     * that gesture is dropped.
     */
    private boolean canTouch = true;
    /**
     * True only when the last accepted size was positive in both directions; mPageAnim stays null
     * until then.
     */
    private boolean isPrepare;
    private boolean noRefresh;
    private HorizonPageAnim mPageAnim;
    private TouchListener mTouchListener;
    private PageLoader mPageLoader;

    /**
     * The listener is always told before the loader acts, and the loader's prev()/next() result
     * goes back to the animation.
     */
    private final HorizonPageAnim.OnPageChangeListener mPageAnimListener = new HorizonPageAnim.OnPageChangeListener() {
        @Override
        public boolean hasPrev() {
            mTouchListener.prePage();
            return mPageLoader.prev();
        }

        @Override
        public boolean hasNext() {
            mTouchListener.nextPage();
            return mPageLoader.next();
        }

        @Override
        public void pageCancel() {
            mTouchListener.cancel();
            mPageLoader.pageCancel();
        }
    };

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * After setNoRefresh(true) (the reader going to the background) the next size change, such as
     * the system bars coming and going on return, keeps the pages as they are instead of laying the
     * chapter out again.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skipped only once the view is prepared, so the first layout always runs; clearing the
        // flag lets just one size change through, and mViewWidth/mViewHeight keep their old
        // values.
        if (noRefresh && isPrepare) {
            noRefresh = false;
            return;
        }
        mViewWidth = w;
        mViewHeight = h;
        // A zero width or height returns here and leaves any earlier mPageAnim in place.
        isPrepare = w > 0 && h > 0;
        if (!isPrepare) {
            return;
        }
        // A new animation is built on each accepted size change so its bitmaps match the new size.
        mPageAnim = new NonePageAnim(w, h, this, mPageAnimListener);
        // With no loader yet, getPageLoader prepares it later from mViewWidth and mViewHeight.
        if (mPageLoader != null) {
            mPageLoader.prepareDisplay(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPageAnim != null) {
            mPageAnim.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true even when unwired keeps the gesture's later events coming to this view.
        if (mPageAnim == null || mPageLoader == null || mTouchListener == null) {
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = x;
                mStartY = y;
                isMove = false;
                canTouch = mTouchListener.onTouch();
                if (canTouch) {
                    mPageAnim.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!canTouch) {
                    break;
                }
                if (!isMove) {
                    // Example: with a slop of 16 px, a finger that moved 10 px across and 5 px
                    // down is still a tap; 17 px either way starts a drag.
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    isMove = Math.abs(mStartX - x) > slop || Math.abs(mStartY - y) > slop;
                }
                if (isMove) {
                    mPageAnim.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!canTouch) {
                    break;
                }
                // Only an ACTION_UP with no drag counts as a tap; ACTION_CANCEL always goes on to
                // the animation.
                if (!isMove && event.getAction() == MotionEvent.ACTION_UP) {
                    TxtPage page = mPageLoader.getCurPage();
                    // The box is checked before the thirds, so a tap inside it reports the ad or
                    // pay page even in the middle third.
                    if (page != null && (page.isAdView || page.isVipView) && mPageLoader.getBoxRect().contains(x, y)) {
                        if (page.isAdView) {
                            mTouchListener.onTouchAdView();
                        } else {
                            mTouchListener.onTouchGotVipView();
                        }
                        break;
                    }
                    // Example: width 1080 gives a centre band of 361..719 (bounds 360 and 720 are
                    // excluded); x = 360 falls through to the animation.
                    if (x > mViewWidth / 3 && x < mViewWidth * 2 / 3) {
                        mTouchListener.center();
                        break;
                    }
                }
                // Side taps and the end of each drag reach the animation here.
                mPageAnim.onTouchEvent(event);
                break;
        }
        return true;
    }

    public boolean isPrepare() {
        return isPrepare;
    }

    public boolean isRunning() {
        return mPageAnim != null && mPageAnim.isRunning();
    }

    /** Draws the new page after a turn. */
    void drawNextPage() {
        if (!isPrepare) {
            return;
        }
        // Unlike drawCurPage, the animation changes page before the loader paints its next bitmap.
        mPageAnim.changePage();
        mPageLoader.drawPage(mPageAnim.getNextBitmap());
        invalidate();
    }

    /** Draws the current page again, e.g. after a status, time or style change. */
    void drawCurPage() {
        if (!isPrepare) {
            return;
        }
        mPageLoader.drawPage(mPageAnim.getNextBitmap());
        invalidate();
    }

    /**
     * Only the first call creates the loader; later calls return it and ignore their arguments.
     */
    public PageLoader getPageLoader(Context context, CollBookBean collBook) {
        if (mPageLoader == null) {
            mPageLoader = new PageLoader(context, this, collBook);
            if (isPrepare) {
                mPageLoader.prepareDisplay(mViewWidth, mViewHeight);
            }
        }
        return mPageLoader;
    }

    public void setTouchListener(TouchListener touchListener) {
        mTouchListener = touchListener;
    }

    public void setNoRefresh(boolean noRefresh) {
        this.noRefresh = noRefresh;
    }

    /**
     * onTouch gates each gesture at ACTION_DOWN; center takes middle-third taps; prePage, nextPage
     * and cancel come before the loader moves; the last two take taps in the ad or pay box.
     */
    public interface TouchListener {
        boolean onTouch();

        void center();

        void prePage();

        void nextPage();

        void cancel();

        void onTouchAdView();

        void onTouchGotVipView();
    }
}
