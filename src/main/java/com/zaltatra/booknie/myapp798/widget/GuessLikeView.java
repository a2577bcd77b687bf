/*
 * Compound view that shows up to six recommended items in a three-column grid inside a scrolling
 * parent. A tap on an item is forwarded to a listener as that item's data model. The host calls
 * setData with the list and setOnItemClickListener; the adapter's click handler drops rapid repeat
 * taps before looking up the tapped model.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.adapter.GuessLikeAdapter;
import com.zaltatra.booknie.myapp798.model.remote.GuessLikeModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;

import java.util.List;

public class GuessLikeView extends FrameLayout {
    private final RecyclerView id_rList_guesslike;
    private final GuessLikeAdapter likeAdapter;
    OnItemClickListener onItemClickListener;

    public GuessLikeView(@NonNull Context context) {
        this(context, null);
    }

    public GuessLikeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuessLikeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = inflate(context, R.layout.view_guess_like, this);
        id_rList_guesslike = view.findViewById(R.id.id_rList_guesslike);
        id_rList_guesslike.setLayoutManager(new GridLayoutManager(context, 3));
        // Nested scrolling is off so the grid moves with its parent instead of scrolling on its
        // own.
        id_rList_guesslike.setNestedScrollingEnabled(false);
        likeAdapter = new GuessLikeAdapter(context);
        id_rList_guesslike.setAdapter(likeAdapter);
        likeAdapter.setOnItemClickListener((adapter, view1, position) -> {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            if (onItemClickListener == null)
                return;
            // The position is mapped back to its model through the adapter's current data.
            onItemClickListener.OnItemClick(likeAdapter.getData().get(position));
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(List<GuessLikeModel.DataBean> list) {
        // An empty list is ignored, which leaves any earlier items showing.
        if (list.isEmpty())
            return;
        // Caps the grid at two rows of three. subList is a view over the caller's list, so the
        // caller must not structurally change that list afterwards.
        if (list.size() > 6) {
            list = list.subList(0, 6);
        }
        likeAdapter.setNewInstance(list);
    }

    public interface OnItemClickListener {
        void OnItemClick(GuessLikeModel.DataBean model);
    }
}
