/*
 * Binds income records into rows. Each row shows the book name, the gold amount followed by 金币,
 * and how long ago the record was created.
 */
package com.zaltatra.booknie.myapp798.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.InComeBean;
import com.zaltatra.booknie.myapp798.utils.MTimeUtils;

public class InComeListAdapter extends BaseQuickAdapter<InComeBean.DataBean.ListBean, BaseViewHolder> {

    public InComeListAdapter() {
        super(R.layout.adapter_income_list);
    }

    @Override
    protected void convert(BaseViewHolder holder, InComeBean.DataBean.ListBean item) {
        holder.setText(R.id.id_tv_chapter_name,item.getBname());
        holder.setText(R.id.id_tv_more,item.getGold()+"金币");
        // createtime holds seconds. Multiplying by 1000L does the arithmetic in long and gives
        // milliseconds for the relative-time text.
        holder.setText(R.id.id_tv_time, MTimeUtils.getFriendlyTimeSpanByNow(item.getCreatetime()*1000L));
    }
}
