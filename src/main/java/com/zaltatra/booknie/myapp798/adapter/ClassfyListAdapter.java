/*
 * Binds book list entries using two row layouts registered by view type. Type 0 uses the ad layout
 * and submits the item's show URL to AdZShowTools; type 1 uses the book layout and fills an
 * author, word-count and status line plus a corner badge. Both types then load the cover through
 * GlideUtils with the item's class id and set the title and a description produced by the
 * inherited startControlIntro.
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

public class ClassfyListAdapter extends BookBaseAdapter<BookListModel.DataBean.ListBean, BaseViewHolder> {
    private final GlideUtils glideUtils;
    private final Context context;

    public ClassfyListAdapter(Context context) {
        addItemType(0, R.layout.adapter_ad);
        addItemType(1, R.layout.adapter_book);
        glideUtils = new GlideUtils();
        this.context = context;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, BookListModel.DataBean.ListBean item) {
        if (holder.getItemViewType() == 0) {
            AdZShowTools.submit(item.getShowurl(), true);
        } else {
            String author = item.getAuthor();
            // Authors over 12 characters are cut to the first 10 plus "...", so a 15-character
            // name becomes 13 characters; names of 11 or 12 characters are kept whole.
            if (author.length() > 12) {
                author = item.getAuthor().substring(0, 10) + "...";
            }
            // Word count is shown in units of ten thousand (万), rounded half-up to two places:
            // 123456 becomes 12.3456 and then 12.35.
            BigDecimal b = BigDecimal.valueOf(item.getWordcount()).movePointLeft(4);
            float wordcount = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            holder.setText(R.id.id_tv_type, author + " · " + wordcount + "万字 · " + (item.getIsend() == 1 ? "完结" : "连载"));
            // The corner badge is visible only when the user id is positive.
            holder.setVisible(R.id.id_iv_coner, item.getUserid() > 0);
        }
        GlideUtils.load(context, item.getClassid(), item.getImgurl(), ((ImageView) holder.getView(R.id.id_iv_cover)));
        holder.setText(R.id.id_tv_title, item.getName());
        holder.setText(R.id.id_tv_disc, startControlIntro(item.getIntro()));
    }
}
