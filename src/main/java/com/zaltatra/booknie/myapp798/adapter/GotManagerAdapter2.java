/*
 * Binds price options through a multi-type adapter. View types 0 and 1 use the same layout and
 * differ only in whether the note is shown in parentheses.
 */
package com.zaltatra.booknie.myapp798.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.PayPriceModel;

public class GotManagerAdapter2 extends BaseMultiItemQuickAdapter<PayPriceModel.DataBean, BaseViewHolder> {

    /**
     * The base class takes each row's type from the item's getItemType and maps it to the layout
     * registered here.
     */
    public GotManagerAdapter2() {
        addItemType(0, R.layout.adapter_jb_long);
        addItemType(1, R.layout.adapter_jb_long);
    }

    @Override
    protected void convert(BaseViewHolder helper, PayPriceModel.DataBean item) {
        if (helper.getItemViewType() == 0) {
            helper.setText(R.id.tvTip, item.getName());
            // Unlike type 1, type 0 shows the note wrapped in parentheses whatever its value.
            helper.setText(R.id.tvDes, "（" + item.getNote() + "）");
            helper.setText(R.id.tvPrice, "¥" + item.getMoney());
        } else {
            helper.setText(R.id.tvTip, item.getName());
            helper.setText(R.id.tvDes, "");
            helper.setText(R.id.tvPrice, "¥" + item.getMoney());
        }
        helper.setGone(R.id.ivRecomment, item.getIsrecommand() != 1);
    }
}
