/*
 * Lists page-style drawables and tracks one checked index. setPageStyleChecked seeds the index
 * from a PageStyle, a tap moves it and redraws every row, and binding marks the row whose position
 * matches it.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatra.booknie.myapp798.adapter.holder.PageStyleHolder;
import com.zaltatra.booknie.myapp798.widget.page.PageStyle;

public class PageStyleAdapter extends BaseListAdapter<Drawable> {
    /**
     * Position of the checked row. It is 0 until it is set.
     */
    private int currentChecked;

    @Override
    protected IViewHolder<Drawable> createViewHolder(int viewType) {
        return new PageStyleHolder();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        PageStyleHolder pageStyleHolder = (PageStyleHolder) ((BaseViewHolder) holder).holder;
        if (currentChecked == position) {
            pageStyleHolder.setChecked();
        }
    }

    public void setPageStyleChecked(PageStyle pageStyle) {
        // Uses the enum ordinal as the row index, so the drawable list must be in PageStyle
        // declaration order.
        this.currentChecked = pageStyle.ordinal();
    }

    @Override
    protected void onItemClick(View v, int pos) {
        super.onItemClick(v, pos);
        this.currentChecked = pos;
        notifyDataSetChanged();
    }
}
