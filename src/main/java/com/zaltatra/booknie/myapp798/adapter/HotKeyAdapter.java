/*
 * Renders hot-search keywords as ranked, styled lines. convert passes the row's adapter position
 * and text to dealText, which adds the 1-based rank and three spaces in front and picks a colour.
 * getColor then colours, bolds and sizes only the rank prefix.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.App;

public class HotKeyAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public HotKeyAdapter() {
        super(R.layout.adapter_hot_key);
    }

    @Override
    protected void convert(BaseViewHolder holder, String s) {
        holder.setText(R.id.id_tv_key, dealText(holder.getAdapterPosition(),s));
    }
    private SpannableString dealText(int pos,String content) {
        // Position 0 with keyword "java" becomes "1   java". getColor looks for the three spaces
        // to find where the rank ends.
        content = pos+1+"   "+content;
        SpannableString span = new SpannableString(content);
        int color=0;
        // Positions 0 to 3 (ranks 1 to 4) get the color_FA6724 resource. Every later row gets
        // color_121317.
        if (pos<4){
            color=R.color.color_FA6724;
        }else {
            color=R.color.color_121317;
        }
        ForegroundColorSpan colorSpan = getColor(content, span,color);
        return span;
    }
    private ForegroundColorSpan getColor(String content,SpannableString span,int color){
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(App.getContext(), color));
        // 设置要变色的部分
        span.setSpan(colorSpan, 0, content.indexOf("   "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD),0,content.indexOf("   "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // All three spans run from index 0 up to the first three-space run, for example 0 to 2 for
        // rank 10. The size is 14 with dip set to true, so it is in density-independent pixels.
        AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(14, true);
        span.setSpan(textSizeSpan, 0, content.indexOf("   "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return colorSpan;
    }
}
