// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served by any registry: holds only what this app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A layout around one content view. Dragging down while the content is at its top (or up while it
 * is at its end) past 60dp and letting go starts a refresh (or a load-more) and calls the
 * listener; autoRefresh starts a refresh on the next main looper turn; scrolling the content to
 * its end starts a load-more by itself (setEnableAutoLoadMore). The state stays busy until
 * finishRefresh / finishLoadMore. A text header / footer shows the state.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final int triggerDistance;
    private final TextView header;
    private final TextView footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean noMoreData;
    private int state = IDLE;
    private float downY;
    private int dragDirection;
    private float dragOffset;
    private boolean contentAtEnd;
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = this::onContentScrolled;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
        header = indicator(Gravity.TOP);
        footer = indicator(Gravity.BOTTOM);
    }

    private TextView indicator(int gravity) {
        TextView view = new TextView(getContext());
        int pad = triggerDistance / 4;
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF666666);
        view.setBackgroundColor(0xFFF2F2F2);
        view.setVisibility(GONE);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(header);
        addView(footer);
    }

    private View content() {
        return getChildAt(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    /** Starts a load-more when the content has just been scrolled to its end. */
    private void onContentScrolled() {
        View content = content();
        if (content == null) return;
        boolean atEnd = !content.canScrollVertically(1);
        if (atEnd && !contentAtEnd && enableAutoLoadMore && canLoadMore() && content.canScrollVertically(-1)) {
            startLoadMore();
        }
        contentAtEnd = atEnd;
    }

    private boolean canRefresh() {
        return state == IDLE && enableRefresh && content() != null;
    }

    private boolean canLoadMore() {
        return state == IDLE && enableLoadMore && !noMoreData && content() != null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dragDirection == 0) {
                    if (dy > touchSlop && canRefresh() && !content().canScrollVertically(-1)) {
                        dragDirection = 1;
                    } else if (dy < -touchSlop && canLoadMore() && !content().canScrollVertically(1)) {
                        dragDirection = -1;
                    }
                    if (dragDirection != 0) {
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (dragDirection != 0) {
                    dragOffset = dragDirection > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2);
                    content().setTranslationY(dragOffset);
                    boolean release = Math.abs(dragOffset) >= triggerDistance;
                    if (dragDirection > 0) showHeader(release ? "释放立即刷新" : "下拉可以刷新");
                    else showFooter(release ? "释放立即加载" : "上拉加载更多");
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != 0) {
                    int direction = dragDirection;
                    dragDirection = 0;
                    boolean release = event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dragOffset) >= triggerDistance;
                    if (release && direction > 0) {
                        startRefresh();
                    } else if (release) {
                        startLoadMore();
                    } else {
                        reset();
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void showHeader(String text) {
        header.setText(text);
        header.setVisibility(VISIBLE);
    }

    private void showFooter(String text) {
        footer.setText(text);
        footer.setVisibility(VISIBLE);
    }

    private void startRefresh() {
        state = REFRESHING;
        showHeader("正在刷新...");
        content().setTranslationY(0);
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        state = LOADING;
        showFooter("正在加载...");
        content().setTranslationY(0);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
    }

    private void reset() {
        state = IDLE;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
        if (content() != null) content().setTranslationY(0);
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    /** Starts a refresh on the next main looper turn; false when refreshing is off or busy. */
    @Override
    public boolean autoRefresh() {
        if (!canRefresh()) return false;
        handler.post(() -> {
            if (canRefresh()) startRefresh();
        });
        return true;
    }

    /** Ends the refresh; a refreshed list may have more data again. */
    @Override
    public RefreshLayout finishRefresh() {
        if (state == REFRESHING) reset();
        noMoreData = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        if (state == LOADING) reset();
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore(true);
        noMoreData = true;
        return this;
    }
}
