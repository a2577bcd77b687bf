/*
 * Keeps the rows in its own list and lets subclasses supply one IViewHolder per created row, which
 * BaseViewHolder carries so binding can reach it again. Binding passes the row's data to that
 * holder and sets a click listener that calls the holder's onClick and then onItemClick, which
 * forwards to the optional listener. refreshItems copies the given elements, so later changes to
 * the caller's list do not show. Passing null makes addAll throw NullPointerException after the
 * old rows are already cleared.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter whose rows are built by IViewHolder objects (wrapped in BaseViewHolder).
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<T> mList = new ArrayList<>();
    private OnItemClickListener mClickListener;

    protected abstract IViewHolder<T> createViewHolder(int viewType);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        IViewHolder<T> holder = createViewHolder(viewType);
        return new BaseViewHolder<>(holder.createItemView(parent), holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IViewHolder<T> iHolder = ((BaseViewHolder<T>) holder).holder;
        iHolder.onBind(getItem(position), position);
        holder.itemView.setOnClickListener(v -> {
            // Read at click time instead of using position, since rows can move after binding;
            // NO_POSITION, meaning the row is being removed or the data was just reset, makes the
            // click do nothing.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            iHolder.onClick();
            onItemClick(v, pos);
        });
    }

    protected void onItemClick(View v, int pos) {
        if (mClickListener != null) {
            mClickListener.onItemClick(v, pos);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    /** Replaces all rows. */
    public void refreshItems(List<T> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }
}
