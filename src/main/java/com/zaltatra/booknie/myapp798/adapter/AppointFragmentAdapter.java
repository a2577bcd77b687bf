/*
 * Shows a tab's books (item type 1) or videos (type 2) and marks one chosen entry with a dot.
 * setChoice stores the chosen tab and id and triggers a payload refresh of all rows.
 * onBindViewHolder then shows the dot only when this adapter's tab index equals the chosen tab and
 * the row's id equals the chosen id.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.OragnalListBean;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;

import java.util.List;

public class AppointFragmentAdapter extends BaseMultiItemQuickAdapter<OragnalListBean.DataBean.ListBean, BaseViewHolder> {

    private final GlideUtils glideUtils;
    private final Activity context;
    /**
     * choiceIndex and choiceId start at 0 until setChoice is called, so before that a row with id
     * 0 in tab 0 shows the dot.
     */
    private int choiceIndex;
    private int choiceId;
    int index;

    public AppointFragmentAdapter(Activity mActivity, int index) {
        addItemType(1, R.layout.adapter_appoint_book);
        addItemType(2, R.layout.adapter_appoint_video);
        glideUtils = new GlideUtils();
        this.context = mActivity;
        this.index = index;
    }

    @Override
    protected void convert(BaseViewHolder holder, OragnalListBean.DataBean.ListBean item) {
        if (holder.getItemViewType() == 1) {
            GlideUtils.load(context, item.getClassid(), item.getImgurl(), holder.findView(R.id.id_iv_cover));
            holder.setText(R.id.id_tv_name, item.getName());
        } else {
            GlideUtils.load(context, item.getClassid(), item.getImgurls(), holder.findView(R.id.id_iv_cover));
            holder.setText(R.id.id_tv_name, setContentData(item.getContent()));
        }

    }

    /**
     * Video text longer than 100 characters is cut to its first 100 and gets "...", so 150
     * characters become 103.
     */
    private String setContentData(String str) {
        if (str.length() <= 100) {
            return str;
        } else {
            str = str.substring(0, 100) + "...";
            return str;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // For a non-empty payload, such as the one setChoice sends, the payload's value is never
        // read and only the dot visibility is updated.
        if (!payloads.isEmpty()) {
            OragnalListBean.DataBean.ListBean listBean = getData().get(position);
            if (choiceIndex == index && listBean.getId() == choiceId) {
                holder.setVisible(R.id.id_view_dot, true);
            } else {
                holder.setVisible(R.id.id_view_dot, false);
            }
        } else {
            onBindViewHolder(holder, position);
            holder.setVisible(R.id.id_view_dot, choiceIndex == index && getData().get(position).getId() == choiceId);
        }
    }

    public void setChoice(int choiceIndex, int choiceId) {
        this.choiceIndex = choiceIndex;
        this.choiceId = choiceId;
        List<OragnalListBean.DataBean.ListBean> oldDatas = getData();
        // An empty list is skipped because there are no rows to notify.
        if (oldDatas.size() == 0) {
            return;
        }
        notifyItemRangeChanged(0, oldDatas.size(), "haha");
    }
}
