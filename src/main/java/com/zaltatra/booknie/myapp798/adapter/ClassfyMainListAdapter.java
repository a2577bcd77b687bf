/*
 * Binds book entries for the main category list with two row layouts keyed by view type: type 0
 * uses the ad layout and submits its show URL to AdZShowTools, type 1 uses adapter_book_main and
 * fills the author, word-count and status line and the corner badge. Every row then gets its
 * cover, title and a description shortened by the inherited startControlIntro.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.BookListModel;
import com.zaltatra.booknie.myapp798.utils.AdZShowTools;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;

import org.jetbrains.annotations.NotNull;

import java.math.BigDecimal;

public class ClassfyMainListAdapter extends BookBaseAdapter<BookListModel.DataBean.ListBean, BaseViewHolder> {
    private final GlideUtils glideUtils;
    private final Context context;

    public ClassfyMainListAdapter(Context context) {
        addItemType(0, R.layout.adapter_ad);
        addItemType(1, R.layout.adapter_book_main);
        glideUtils = new GlideUtils();
        this.context = context;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, BookListModel.DataBean.ListBean item) {
        if (holder.getItemViewType() == 0) {
            AdZShowTools.submit(item.getShowurl(), true);
        } else {
            String author = item.getAuthor();
            // Only names longer than 12 characters are shortened, keeping the first 10 and
            // appending "...".
            if (author.length() > 12) {
                author = item.getAuthor().substring(0, 10) + "...";
            }
            // Moving the point four places turns the raw count into units of 万, e.g. 9876 becomes
            // 0.9876, shown as 0.99 after half-up rounding.
            BigDecimal b = BigDecimal.valueOf(item.getWordcount()).movePointLeft(4);
            float wordcount = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            // The status reads "完结" only when isend equals 1; any other value shows "连载".
            holder.setText(R.id.id_tv_type, author + " · " + wordcount + "万字 · " + (item.getIsend() == 1 ? "完结" : "连载"));
            holder.setVisible(R.id.id_iv_coner, item.getUserid() > 0);
        }
        GlideUtils.load(context, item.getClassid(), item.getImgurl(), ((ImageView) holder.getView(R.id.id_iv_cover)));
        holder.setText(R.id.id_tv_title, item.getName());
        holder.setText(R.id.id_tv_disc, startControlIntro(item.getIntro()));
    }
}
