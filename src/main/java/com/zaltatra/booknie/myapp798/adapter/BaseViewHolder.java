/*
 * RecyclerView holder that keeps an IViewHolder and calls its initView once when the holder is
 * created.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public IViewHolder<T> holder;

    public BaseViewHolder(View itemView,IViewHolder<T> holder) {
        super(itemView);
        this.holder = holder;
        this.holder.initView();
    }

}
