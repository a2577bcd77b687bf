/*
 * Shows selectable tags under header rows. View type 0 is a toggle chip, and type 1 or any other
 * type is a title row. Each tap flips the item's own choice flag, calls the listener and redraws,
 * but turning on a sixth tag is refused with a toast. The click handler uses getCurrentChoiceList,
 * which rebuilds its result by scanning the data, to count the current selection.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.ChoiceTag;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends BaseMultiItemQuickAdapter<ChoiceTag, BaseViewHolder> {
    /**
     * This result list is reused: each getCurrentChoiceList call clears and refills it, so a
     * returned reference changes on the next call.
     */
    private final List<ChoiceTag> choiceList = new ArrayList<>();

    public TagAdapter() {
        addItemType(0, R.layout.adapter_tag);
        addItemType(1, R.layout.adapter_tag_header);
    }

    @Override
    public void setNewInstance(@Nullable List<ChoiceTag> list) {
        super.setNewInstance(list);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, ChoiceTag item) {
        switch (helper.getItemViewType()) {
            case 0:
                TextView view = helper.getView(R.id.tv_tag);
                view.setText(item.getTagName());

                view.setBackgroundResource(item.isChoice() ? R.drawable.ic_tag_y : R.mipmap.ic_tag_no);
                view.setOnClickListener(v -> {
                    // The cap of five applies only when turning a tag on, and deselecting is
                    // always allowed. For example, with 5 tags chosen, tapping a chosen one drops
                    // the count to 4, while tapping an unchosen one shows the toast and changes
                    // nothing.
                    if (!item.isChoice() && getCurrentChoiceList().size() == 5) {
                        ToastUtils.showShort("最多可选择5个标签");
                        return;
                    }

                    item.setChoice(!item.isChoice());

                    // 接口回调
                    if (null != onAdapterClickListener) {
                        onAdapterClickListener.onAdapterClick();
                    }

                    notifyDataSetChanged();
                });
                break;

            default:
                // The header falls back to the default title when the item's tag name is null or
                // empty.
                helper.setText(R.id.tvTitle, TextUtils.isEmpty(item.getTagName()) ? "热门标签" : item.getTagName());
                break;
        }
    }

    /**
     * 获取当前选中的条目
     *
     * @return List<ChoiceTag>
     */
    public List<ChoiceTag> getCurrentChoiceList() {
        // Collects the chosen items in data order; the result is empty when nothing is chosen.
        List<ChoiceTag> data = getData();
        choiceList.clear();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isChoice()) {
                choiceList.add(data.get(i));
            }
        }
        return choiceList;
    }

    OnAdapterClickListener onAdapterClickListener;

    public interface OnAdapterClickListener {
        void onAdapterClick();
    }

    public void setOnAdapterClickListener(OnAdapterClickListener onAdapterClickListener) {
        this.onAdapterClickListener = onAdapterClickListener;
    }
}
