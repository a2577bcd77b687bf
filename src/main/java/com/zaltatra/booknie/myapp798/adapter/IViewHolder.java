/*
 * Callback contract for a row holder: create its view, set it up, bind an item with its position,
 * and handle clicks.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface IViewHolder<T> {
    View createItemView(ViewGroup parent);
    void initView();
    void onBind(T data, int pos);
    void onClick();
}
