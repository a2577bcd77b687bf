/*
 * Displays tags as single-choice chips. Tapping an unchosen tag clears the choice flag on every
 * item, sets it on the tapped item, notifies the listener and redraws. The choice is stored in
 * each ChoiceTag's own flag, and getCurrentChoiceList reads it back by scanning the data. Only
 * view type 0 has a layout registered.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.ChoiceTag;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class SimpleTagAdapter extends BaseMultiItemQuickAdapter<ChoiceTag, BaseViewHolder> {
    private final List<ChoiceTag> choiceList = new ArrayList<>();

    public SimpleTagAdapter() {
        addItemType(0, R.layout.adapter_tag);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, ChoiceTag item) {
        TextView view = helper.getView(R.id.tv_tag);
        view.setText(item.getTagName());

        view.setBackgroundResource(item.isChoice() ? R.drawable.ic_tag_y : R.mipmap.ic_tag_no);
        view.setOnClickListener(v -> {
            // Tapping the tag that is already chosen does nothing, so the choice can be moved to
            // another tag but not cleared by a tap.
            if (item.isChoice()) { // 已经是选中状态
                return;
            }
            for (int i = 0; i < getData().size(); i++) {
                getData().get(i).setChoice(false);
            }
            item.setChoice(true);

            // 接口回调
            if (null != onAdapterClickListener) {
                onAdapterClickListener.onAdapterClick();
            }

            notifyDataSetChanged();
        });
    }

    /**
     * 获取当前选中的条目
     *
     * @return 选中的 ChoiceTag，没有则为 null
     */
    public ChoiceTag getCurrentChoiceList() {
        List<ChoiceTag> data = getData();
        choiceList.clear();
        // Returns the first item whose flag is set, or null when no tag is chosen or the data is
        // empty.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isChoice()) {
                // 只能选择一个
                return data.get(i);
            }
        }
        return null;
    }

    OnAdapterClickListener onAdapterClickListener;

    public interface OnAdapterClickListener {
        void onAdapterClick();
    }

    public void setOnAdapterClickListener(OnAdapterClickListener onAdapterClickListener) {
        this.onAdapterClickListener = onAdapterClickListener;
    }
}
