/*
 * Shows an earnings ranking from strings of the form name-amount. Each row shows the name, an
 * amount line with the number emphasised, and a rank taken from the item's position. The top three
 * get rank images and the rest get a number.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;

public class ShareGetMoniAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private final Activity activity;

    public ShareGetMoniAdapter(Activity activity) {
        super(R.layout.adapter_share_get);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {

        // Each item needs at least one "-", and any text after a second "-" is dropped.
        holder.setText(R.id.id_tv_name, item.split("-")[0]);

        SpannableString sp = new SpannableString("共赚取" + item.split("-")[1] + "元");
        // Both spans run from index 3, just after the three-character prefix, to length-1, just
        // before the final unit character. For example, "Tom-12.5" gives "共赚取12.5元" with the spans
        // on "12.5".
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0614")), 3, sp.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new RelativeSizeSpan(1.5f), 3, sp.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        holder.setText(R.id.id_tv_gold, sp);
        int adapterPosition = getItemPosition(item);
        TextView tv_num = holder.getView(R.id.id_tv_rank_num);
        ImageView iv_rank = holder.getView(R.id.id_iv_rank);
        iv_rank.setVisibility(adapterPosition > 2 ? View.GONE : View.VISIBLE);
        // Positions 0 to 2 show a rank image and hide the number. From position 3 on it is the
        // other way round.
        tv_num.setVisibility(adapterPosition > 2 ? View.VISIBLE : View.GONE);


        switch (adapterPosition) {
            case 0:
                iv_rank.setImageResource(R.mipmap.rank_1);
                break;
            case 1:
                iv_rank.setImageResource(R.mipmap.rank_2);
                break;
            case 2:
                iv_rank.setImageResource(R.mipmap.rank_3);
                break;
            default:
                // Ranks are one-based, e.g. position 3 shows "4".
                tv_num.setText(String.valueOf((adapterPosition + 1)));
                break;
        }
    }
}
