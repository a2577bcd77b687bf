/*
 * Compound view that wraps a vertical, non-scrolling list of book entries so it can sit inside a
 * scrolling page. The host replaces the entries with setNewInstance, appends pages with addData,
 * and receives taps through setListener. Rapid repeat taps are dropped; other taps pass the
 * adapter, the tapped item view and its position through.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.adapter.BookSexAdapter;
import com.zaltatra.booknie.myapp798.model.remote.HomeSexModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;

import java.util.List;

public class HomeListView extends FrameLayout {
    private final RecyclerView id_tv_rList_data;
    private final BookSexAdapter bookAdapter;
    /**
     * Holds the inflated root, which is this layout itself because inflate attaches the content to
     * it.
     */
    private final View view;
    private OnHomeListItemClickListener listener;

    public HomeListView(@NonNull Context context) {
        this(context, null);
    }

    public HomeListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        view = inflate(context, R.layout.view_home_list, this);
        id_tv_rList_data = view.findViewById(R.id.id_tv_rList_data);
        id_tv_rList_data.setLayoutManager(new LinearLayoutManager(context));
        // Nested scrolling is off so the list scrolls with the surrounding page.
        id_tv_rList_data.setNestedScrollingEnabled(false);
        bookAdapter = new BookSexAdapter(context);
        id_tv_rList_data.setAdapter(bookAdapter);
        // The lambda's view parameter is the tapped item view, not the view field, and it is what
        // reaches the listener.
        bookAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            if (listener == null)
                return;
            listener.onItemClick(bookAdapter, view, position);
        });
    }

    public void setNewInstance(List<HomeSexModel.DataBean.ListBean> list) {
        // Null or empty input is ignored, so an empty result cannot clear the list already shown.
        if (list == null || list.size() == 0)
            return;
        if (bookAdapter != null) {
            bookAdapter.setNewInstance(list);
        }
    }

    /**
     * Appends after the existing entries, as for a next page; null or empty input changes nothing.
     */
    public void addData(List<HomeSexModel.DataBean.ListBean> list) {
        if (list == null || list.size() == 0)
            return;
        if (bookAdapter != null)
            bookAdapter.addData(list);
    }

    public void setListener(OnHomeListItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnHomeListItemClickListener {
        void onItemClick(BookSexAdapter adapter, View view, int position);
    }
}
