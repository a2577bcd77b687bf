/*
 * Each gift row shows the giver's name, a sentence with the gold amount in colour, and the giver's
 * avatar or a default image.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.GiveListModel;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;

public class DynamicGiftAdapter extends BaseQuickAdapter<GiveListModel.DataBean.ListBean,BaseViewHolder> {
    private final Activity activity;
    public DynamicGiftAdapter(Activity activity) {
        super(R.layout.adapter_dynamic_gift);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GiveListModel.DataBean.ListBean listBean) {
        baseViewHolder.setText(R.id.id_tv_name,listBean.getNickname());
        String content = "打赏了你"+listBean.getGold()+"金币";
        SpannableString builder = new SpannableString(content);
        // The span starts at 4 because the fixed prefix is four characters long. It ends after the
        // digits of gold, so gold 50 colours indices 4 to 6.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#F96723")),4,4+(String.valueOf(listBean.getGold())).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        baseViewHolder.setText(R.id.id_tv_content,builder);
        ImageView view = baseViewHolder.getView(R.id.id_iv_icon);
        // An empty image string shows the default avatar instead of loading one.
        if (TextUtils.isEmpty(listBean.getImg())){
            view.setImageResource(R.mipmap.timg_man);
        }else {
            GlideUtils.loadUserImage(activity,listBean.getImg(),view);
        }
    }
}
