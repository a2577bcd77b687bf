/*
 * Binds price options to rows of name, an optional note in full-width parentheses, and the money
 * amount after a ¥ sign. The recommend badge shows only when getIsrecommand() is 1.
 */
package com.zaltatra.booknie.myapp798.adapter;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.PayPriceModel;

public class GotGameMoneyAdapter extends BaseQuickAdapter<PayPriceModel.DataBean, BaseViewHolder> {
    public GotGameMoneyAdapter() {
        super(R.layout.adapter_jb_long);
    }

    @Override
    protected void convert(BaseViewHolder helper, PayPriceModel.DataBean item) {
        helper.setText(R.id.tvTip, item.getName());
        // An empty note sets empty text explicitly, so a recycled row does not keep the previous
        // note.
        if (StringUtils.isEmpty(item.getNote())) {
            helper.setText(R.id.tvDes, "");
        } else {
            helper.setText(R.id.tvDes, "（" + item.getNote() + "）");
        }
        helper.setText(R.id.tvPrice, "¥" + item.getMoney());
        helper.setGone(R.id.ivRecomment, item.getIsrecommand() != 1);
    }
}
