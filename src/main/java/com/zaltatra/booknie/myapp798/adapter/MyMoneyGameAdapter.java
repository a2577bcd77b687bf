/*
 * Binds application records into rows showing the creation time as yyyy-MM-dd HH:mm, the credit
 * amount as text, and the note.
 */
package com.zaltatra.booknie.myapp798.adapter;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.GameApplyListModel;

public class MyMoneyGameAdapter extends BaseQuickAdapter<GameApplyListModel.DataBean.ListBean, BaseViewHolder> {

    public MyMoneyGameAdapter() {
        super(R.layout.adapter_my_money_game);
    }

    @Override
    protected void convert(BaseViewHolder holder, GameApplyListModel.DataBean.ListBean item) {
        // createtime holds seconds, so it is scaled by 1000L into milliseconds before formatting.
        holder.setText(R.id.tv_time, TimeUtils.millis2String(item.getCreatetime()*1000L, "yyyy-MM-dd HH:mm"));
        holder.setText(R.id.tv_price, String.valueOf(item.getCredit()));
        holder.setText(R.id.tv_tip, item.getNote());
    }
}
