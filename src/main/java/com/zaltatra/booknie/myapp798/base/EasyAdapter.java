/*
 * Keeps the rows in its own list. getView builds a row only when the ListView offers no recycled
 * view: it creates a holder for the row's view type, creates the row view, stores the holder as
 * the view's tag and runs its initView once. Every call then binds the row's data through that
 * holder. Item ids are the positions.
 */
package com.zaltatra.booknie.myapp798.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaltatra.booknie.myapp798.adapter.IViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter whose rows are built by IViewHolder objects; each row view keeps its holder as
 * its tag.
 */
public abstract class EasyAdapter<T> extends BaseAdapter {
    private final List<T> mList = new ArrayList<>();

    protected abstract IViewHolder<T> onCreateViewHolder(int viewType);

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        IViewHolder<T> holder;
        if (convertView == null) {
            holder = onCreateViewHolder(getItemViewType(position));
            convertView = holder.createItemView(parent);
            convertView.setTag(holder);
            holder.initView();
        } else {
            // The recycled view was built by this method, so its tag is the holder made for it.
            holder = (IViewHolder<T>) convertView.getTag();
        }
        holder.onBind(getItem(position), position);
        return convertView;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Replaces all rows. */
    public void refreshItems(List<T> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The live list: changes made through it skip notifyDataSetChanged, unlike the copy from
     * getDatas.
     */
    public List<T> getItems() {
        return mList;
    }

    /** A copy of the rows. */
    public List<T> getDatas() {
        return new ArrayList<>(mList);
    }
}
