/*
 * Each post row is compact: the first image with a count badge, the text with a line limit, and a
 * note line. Whether the note shows depends on the showNode field.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.bean.DynamicBean;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;

public class DynamicRecordAdapter extends BaseQuickAdapter<DynamicBean, BaseViewHolder> {
    /**
     * True limits the text to 4 lines and shows the note. False allows 6 lines and hides it. The
     * flag is read on each bind.
     */
    public boolean showNode;

    public DynamicRecordAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicBean item) {
        String imgurls = item.imgurls;
        if(TextUtils.isEmpty(imgurls)){
            helper.setGone(R.id.fl_img,true);
        }else {
            helper.setGone(R.id.fl_img,false);
            // Only the first URL is loaded. The badge counts every URL including the first, so
            // "a|b|c" shows "+3", and a single URL leaves the badge empty.
            String[] split = imgurls.split("\\|");
            GlideUtils.load(getContext(),split[0],(ImageView)helper.getView(R.id.iv_img));
            if(split.length>1){
                helper.setText(R.id.tv_img_num,String.format("+%s",split.length));
            }else {
                helper.setText(R.id.tv_img_num,"");
            }
        }
        TextView tvContent = helper.getView(R.id.tv_content);
        tvContent.setMaxLines(showNode?4:6);
        tvContent.setText(item.content);
        helper.setText(R.id.tv_note,item.note);
        helper.setGone(R.id.tv_note,!showNode);
    }
}
