/*
 * Puts a ball icon into the activity's android.R.id.content frame and drives it with a single
 * touch listener. Dragging moves the ball, a release snaps it flush to the nearer side, and a tap
 * opens or closes the menu row. The menu row is added to the same frame beside the ball. Menu
 * items must be added and buildMenu called before a tap can open anything. When the ball config
 * asks for it, a timer tucks the ball half off its edge and dims it after a quiet spell, and the
 * next touch brings it back.
 */
package com.zaltatra.booknie.myapp798.widget.floatm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltatra.booknie.myapp798.widget.floatm.floatball.FloatBallCfg;
import com.zaltatra.booknie.myapp798.widget.floatm.menu.FloatMenuCfg;
import com.zaltatra.booknie.myapp798.widget.floatm.menu.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A draggable ball over the activity's content. A tap opens or closes a row of the added menu
 * items beside the ball; tapping an item runs its action. On release the ball snaps to the nearer
 * side edge.
 */
public class FloatBallManager {
    /**
     * The quiet time, in milliseconds, before the ball tucks half out of sight.
     */
    private static final long HIDE_HALF_DELAY = 3000;

    private final Activity mActivity;
    private final FloatBallCfg mBallCfg;
    private final FloatMenuCfg mMenuCfg;
    private final List<MenuItem> mMenuItems = new ArrayList<>();
    private final ImageView mBall;
    private LinearLayout mMenu;
    /**
     * One Runnable instance is kept so that removeCallbacks can cancel the exact task that
     * postDelayed scheduled.
     */
    private final Runnable mHideHalf = this::hideHalf;

    public FloatBallManager(Activity activity, FloatBallCfg ballCfg, FloatMenuCfg menuCfg) {
        mActivity = activity;
        mBallCfg = ballCfg;
        mMenuCfg = menuCfg;
        mBall = new ImageView(activity);
        mBall.setImageDrawable(ballCfg.mIcon);
        mBall.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mBall.setOnTouchListener(new BallTouch());
    }

    public FloatBallManager addMenuItem(MenuItem item) {
        mMenuItems.add(item);
        return this;
    }

    /**
     * Builds a new row from the items added so far; items added afterwards do not appear until
     * this is called again.
     */
    public void buildMenu() {
        mMenu = new LinearLayout(mActivity);
        mMenu.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC333333);
        // With an item size of 64 px the corner radius is 32 px, which rounds the row's ends, and
        // each icon gets 8 px of padding.
        bg.setCornerRadius(mMenuCfg.mItemSize / 2f);
        mMenu.setBackground(bg);
        int pad = mMenuCfg.mItemSize / 8;
        for (MenuItem item : mMenuItems) {
            ImageView icon = new ImageView(mActivity);
            icon.setImageDrawable(item.mDrawable);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            icon.setPadding(pad, pad, pad, pad);
            icon.setOnClickListener(v -> item.action());
            // A width of 0 with weight 1 shares the row's width equally among the items.
            mMenu.addView(icon, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * Calling show again while the ball is attached does nothing.
     */
    public void show() {
        FrameLayout content = mActivity.findViewById(android.R.id.content);
        if (mBall.getParent() == null) {
            content.addView(mBall, new FrameLayout.LayoutParams(mBallCfg.mSize, mBallCfg.mSize, Gravity.TOP | Gravity.START));
            // The ball stays invisible until the posted task has placed it, so it never shows at
            // the top-left corner first.
            mBall.setVisibility(View.INVISIBLE);
            content.post(() -> {
                boolean right = mBallCfg.mGravity == FloatBallCfg.Gravity.RIGHT_CENTER;
                mBall.setX(right ? content.getWidth() - mBallCfg.mSize : 0);
                // The ball is centred vertically: with a content height of 1000 and a ball size of
                // 100, y = 450.
                mBall.setY((content.getHeight() - mBallCfg.mSize) / 2f);
                mBall.setVisibility(View.VISIBLE);
                scheduleHideHalf();
            });
        }
    }

    /**
     * closeMenu schedules the hide timer again, so the callback is removed only after closeMenu
     * has run.
     */
    public void hide() {
        closeMenu();
        mBall.removeCallbacks(mHideHalf);
        if (mBall.getParent() != null) {
            ((ViewGroup) mBall.getParent()).removeView(mBall);
        }
    }

    /**
     * Closing when the row is not showing is harmless, and the hide timer is restarted either way.
     */
    public void closeMenu() {
        if (mMenu != null && mMenu.getParent() != null) {
            ((ViewGroup) mMenu.getParent()).removeView(mMenu);
        }
        scheduleHideHalf();
    }

    private boolean isMenuOpen() {
        return mMenu != null && mMenu.getParent() != null;
    }

    private void openMenu() {
        // Without buildMenu there is no row, and a tap leaves nothing open.
        if (mMenu == null) return;
        ViewGroup content = (ViewGroup) mBall.getParent();
        int size = mBallCfg.mSize;
        // The row may not be wider than the space beside the ball: with a content width of 1080, a
        // ball size of 120 and a menu size of 1200, the width is 960.
        int width = Math.min(mMenuCfg.mSize, content.getWidth() - size);
        content.addView(mMenu, new FrameLayout.LayoutParams(width, mMenuCfg.mItemSize, Gravity.TOP | Gravity.START));
        // The row opens towards the middle of the screen, level with the ball's centre.
        mMenu.setX(isOnRight() ? mBall.getX() - width : mBall.getX() + size);
        // Centring uses the difference in height: a 120 px ball and an 80 px row give y = ballY +
        // 20.
        mMenu.setY(mBall.getY() + (size - mMenuCfg.mItemSize) / 2f);
    }

    private boolean isOnRight() {
        View content = (View) mBall.getParent();
        // The ball's centre is compared with the middle of the content: x 500 and size 100 give
        // 550 > 540, so the ball counts as on the right.
        return mBall.getX() + mBallCfg.mSize / 2f > content.getWidth() / 2f;
    }

    private void scheduleHideHalf() {
        mBall.removeCallbacks(mHideHalf);
        // Each call resets the countdown; with mHideHalfLater off, the ball is never tucked.
        if (mBallCfg.mHideHalfLater) mBall.postDelayed(mHideHalf, HIDE_HALF_DELAY);
    }

    private void hideHalf() {
        // The ball is never tucked while detached or while the menu row is open.
        if (mBall.getParent() == null || isMenuOpen()) return;
        View content = (View) mBall.getParent();
        int size = mBallCfg.mSize;
        // Half the ball is placed past the edge it is on, leaving half of it visible.
        mBall.setX(isOnRight() ? content.getWidth() - size / 2f : -size / 2f);
        mBall.setAlpha(0.6f);
    }

    private void snapToEdge() {
        View content = (View) mBall.getParent();
        // The ball sits flush inside the edge, which also undoes a half-tucked position.
        mBall.setX(isOnRight() ? content.getWidth() - mBallCfg.mSize : 0);
    }

    private class BallTouch implements View.OnTouchListener {
        /**
         * Down positions use raw screen coordinates, because the ball moves under the finger and
         * view-relative coordinates would move with it.
         */
        private float mDownX, mDownY, mStartX, mStartY;
        private boolean mMoved;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            View content = (View) v.getParent();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.removeCallbacks(mHideHalf);
                    v.setAlpha(1f);
                    // Touching a tucked ball first brings it back to full view, and the drag
                    // starts from there.
                    snapToEdge();
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    mStartX = v.getX();
                    mStartY = v.getY();
                    mMoved = false;
                    // Returning true on down is what makes the rest of the gesture reach this
                    // listener.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - mDownX;
                    float dy = event.getRawY() - mDownY;
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    // Movement under the touch slop on both axes is still treated as a tap.
                    if (!mMoved && Math.abs(dx) < slop && Math.abs(dy) < slop) return true;
                    if (!mMoved) {
                        mMoved = true;
                        // The open row would be left behind by the moving ball, so the first real
                        // move closes it.
                        closeMenu();
                    }
                    // The ball is clamped inside the content: with a width of 1080 and a ball
                    // width of 120, x stays between 0 and 960.
                    v.setX(Math.max(0, Math.min(mStartX + dx, content.getWidth() - v.getWidth())));
                    v.setY(Math.max(0, Math.min(mStartY + dy, content.getHeight() - v.getHeight())));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mMoved) {
                        snapToEdge();
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        if (isMenuOpen()) {
                            closeMenu();
                        } else {
                            openMenu();
                        }
                    }
                    // openMenu does not stop the timer, so the timer is only scheduled here when
                    // the row is closed.
                    if (!isMenuOpen()) scheduleHideHalf();
                    return true;
                default:
                    return false;
            }
        }
    }
}
