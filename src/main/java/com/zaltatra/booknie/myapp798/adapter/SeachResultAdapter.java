/*
 * Shows search results in two layouts, type 0 for ads and type 1 for books, and both get a cover,
 * a title and an intro. Book rows also get a line with author, word count and status, plus a
 * corner mark. Ad rows instead report their show URL through AdZShowTools each time they are
 * bound.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.SearchResultModel;
import com.zaltatra.booknie.myapp798.utils.AdZShowTools;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;

import java.math.BigDecimal;

public class SeachResultAdapter extends BaseMultiItemQuickAdapter<SearchResultModel.DataBean.ListBean, BaseViewHolder> {

    private final GlideUtils glideUtils;
    private final Context context;

    public SeachResultAdapter(Context context) {
        addItemType(0, R.layout.adapter_ad);
        addItemType(1, R.layout.adapter_book);
        glideUtils = new GlideUtils();
        this.context = context;

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchResultModel.DataBean.ListBean listBean) {
        // default covers every type except 0, so books take the first branch.
        switch (holder.getItemViewType()) {
            default:
                String author = listBean.getAuthor();
                // Authors over 12 characters are cut to 10 plus "...", e.g. a 15-character name
                // becomes 13 characters.
                String authorName = author.length() > 12 ? listBean.getAuthor().substring(0, 10) + "..." : author;
                // Moves the decimal point four places to give units of ten thousand, then rounds
                // half up to two places. For example, 123456 becomes 12.35 and is shown as
                // "12.35万字".
                BigDecimal b = BigDecimal.valueOf(listBean.getWordcount()).movePointLeft(4);
                float wordsF2 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                int isendNum = listBean.getIsend();
                // Only 1 counts as finished. Any other value shows as serialized.
                String isend = isendNum == 1 ? "完结" : "连载";

                holder.setText(R.id.id_tv_type, authorName + " · " + wordsF2 + "万字" + " · " + isend);
                // The corner mark shows only for a positive user id.
                holder.setVisible(R.id.id_iv_coner, listBean.getUserid() > 0);

                break;
            case 0:
                AdZShowTools.submit(listBean.getShowurl(), true);
                break;
        }

        GlideUtils.load(context, listBean.getClassid(), listBean.getImgurl(), (ImageView) holder.getView(R.id.id_iv_cover));

        holder.setText(R.id.id_tv_title, listBean.getName());
        holder.setText(R.id.id_tv_disc, startControlIntro(listBean.getIntro()));

    }

    /**
     * An empty intro becomes "暂无简介". Otherwise the listed HTML tags and newlines are stripped.
     * "&nbsp;" comes before "&nbsp" so the semicolon goes too.
     */
    private String startControlIntro(String intro) {
        if (TextUtils.isEmpty(intro)) return "暂无简介";
        // Trims before stripping, so spaces left at the edges once tags are removed stay in, e.g.
        // "<p> hi</p>" gives " hi".
        String s = intro.trim().replaceAll("<p>|&nbsp;|&nbsp|</br>|<br>|</p>|<br/>|\n", "");
        return s;
    }
}
