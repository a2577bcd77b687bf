/*
 * Shows earlier search keywords as chips that wrap across rows. A tap passes the keyword to the
 * same listener type SearchHotView uses. The clear button chooses which history table to wipe from
 * the type of its context, then empties the chips and tells an optional callback.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.activity.SearchMovieActivity;
import com.zaltatra.booknie.myapp798.adapter.LeyHistoryAdapter;
import com.zaltatra.booknie.myapp798.model.local.SearchHistoryDao;
import com.zaltatra.booknie.myapp798.model.local.SearchVideoHistoryDao;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;

import java.util.List;

/**
 * "搜索历史" section: earlier keys as wrapping chips and a clear button. Clearing empties the
 * history table of the hosting search screen (videos in SearchMovieActivity, books otherwise).
 */
public class SearchHistoryView extends LinearLayout {
    private final LeyHistoryAdapter mAdapter = new LeyHistoryAdapter();
    private SearchHotView.onHotKeyClickLisentner mListener;
    private OnDeleteAllHistoryCallback mDeleteCallback;

    public SearchHistoryView(Context context) {
        this(context, null);
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_search_history, this);
        RecyclerView rvHistory = findViewById(R.id.rv_key_history);
        // Nested scrolling is off so that an enclosing scroll container moves the list with the
        // rest of the screen.
        rvHistory.setNestedScrollingEnabled(false);
        // A row-direction flexbox layout wraps chips of different widths onto new lines instead of
        // using fixed columns.
        rvHistory.setLayoutManager(new FlexboxLayoutManager(context, FlexDirection.ROW));
        rvHistory.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Taps that ButtonOneClickUtil reports as too quick are dropped, so a double tap does
            // not start two searches.
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            if (mListener != null) mListener.onHotKeyClick(mAdapter.getItem(position));
        });
        findViewById(R.id.tv_del_history).setOnClickListener(v -> {
            // Only a SearchMovieActivity host clears the video history; every other host clears
            // the book history.
            if (getContext() instanceof SearchMovieActivity) {
                SearchVideoHistoryDao.delAllHistory();
            } else {
                SearchHistoryDao.delAllHistory();
            }
            // The list is cleared after the table, so the screen matches the stored state before
            // the callback runs.
            mAdapter.setList(null);
            if (mDeleteCallback != null) mDeleteCallback.onDeleteAll();
        });
    }

    public void setData(List<String> data) {
        // The adapter takes the given list; the view keeps no copy of its own.
        mAdapter.setList(data);
    }

    public void setonHotKeyClickLisentner(SearchHotView.onHotKeyClickLisentner listener) {
        mListener = listener;
    }

    public void setOnDeleteAllHistoryCallback(OnDeleteAllHistoryCallback callback) {
        mDeleteCallback = callback;
    }

    public interface OnDeleteAllHistoryCallback {
        void onDeleteAll();
    }
}
