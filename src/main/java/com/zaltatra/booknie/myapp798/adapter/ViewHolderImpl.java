/*
 * Base IViewHolder that inflates the subclass's layout in createItemView and keeps the inflated
 * view and its context for later lookups. findById, getContext and getItemView depend on that
 * call, so they must only be used after createItemView has run.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewHolderImpl<T> implements IViewHolder<T> {
    private View view;
    private Context context;

    @Override
    public View createItemView(ViewGroup parent) {
        view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
        context = parent.getContext();
        return view;
    }

    /**
     * Subclasses supply the layout resource that createItemView inflates.
     */
    protected abstract int getItemLayoutId();

    protected <V extends View> V findById(int id) {
        return view.findViewById(id);
    }

    protected Context getContext() {
        return context;
    }

    /**
     * The default click handler does nothing; subclasses override it to react.
     */
    @Override
    public void onClick() {

    }

    protected View getItemView() {
        return view;
    }
}
