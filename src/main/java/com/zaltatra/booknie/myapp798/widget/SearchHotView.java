/*
 * Shows the hot search keywords in a two-column grid and passes a tapped keyword to the registered
 * listener. SearchHistoryView reuses the listener interface declared here.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.adapter.HotKeyAdapter;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;

import java.util.List;

/**
 * "热门搜索" section: the hot keys as a ranked two-column list. A tap hands the key to the listener.
 */
public class SearchHotView extends LinearLayout {
    private final HotKeyAdapter mAdapter = new HotKeyAdapter();
    private onHotKeyClickLisentner mListener;

    public SearchHotView(Context context) {
        this(context, null);
    }

    public SearchHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_search_hot, this);
        RecyclerView rvHotKey = findViewById(R.id.rv_hot_key);
        rvHotKey.setNestedScrollingEnabled(false);
        // Two columns fill row by row, so items 0 and 1 share the first row.
        rvHotKey.setLayoutManager(new GridLayoutManager(context, 2));
        rvHotKey.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Taps that ButtonOneClickUtil reports as too quick are ignored, and with no listener
            // set a tap does nothing.
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            if (mListener != null) mListener.onHotKeyClick(mAdapter.getItem(position));
        });
    }

    public void setData(List<String> data) {
        mAdapter.setList(data);
    }

    public void setonHotKeyClickLisentner(onHotKeyClickLisentner listener) {
        mListener = listener;
    }

    /**
     * A single callback that receives the tapped keyword text.
     */
    public interface onHotKeyClickLisentner {
        void onHotKeyClick(String keyWords);
    }
}
