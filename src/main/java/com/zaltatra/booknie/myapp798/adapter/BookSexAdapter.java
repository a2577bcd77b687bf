/*
 * Uses the same two-layout binding as BookAdapter, but for HomeSexModel entries. Ad rows report
 * their show URL, and book rows show the author, the word count in units of ten thousand and a
 * finished or ongoing status. Cover, title and cleaned intro are bound for every row.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.HomeSexModel;
import com.zaltatra.booknie.myapp798.utils.AdZShowTools;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;

import java.math.BigDecimal;

public class BookSexAdapter
  extends BaseMultiItemQuickAdapter<HomeSexModel.DataBean.ListBean, BaseViewHolder>
{
  private final Context context;
  
  public BookSexAdapter(Context context)
  {
    addItemType(0, R.layout.adapter_ad);
    addItemType(1, R.layout.adapter_book);
    this.context = context;
  }
  
  // Strips HTML tags, non-breaking spaces and line breaks from the intro
  private String startControlIntro(String intro)
  {
    if (TextUtils.isEmpty(intro)) {
      return "暂无简介";
    }
    return intro.trim().replaceAll("<p>|&nbsp;|&nbsp|</br>|<br>|</p>|<br/>|\n", "");
  }
  
  protected void convert(BaseViewHolder holder, HomeSexModel.DataBean.ListBean bean)
  {
    if (holder.getItemViewType() == 0)
    {
      AdZShowTools.submit(bean.getShowurl(), true);
    }
    else
    {
      String author;
      // Authors over 12 characters are cut to their first 10 plus "...".
      if (bean.getAuthor().length() > 12) {
        author = bean.getAuthor().substring(0, 10) + "...";
      } else {
        author = bean.getAuthor();
      }
      // movePointLeft(4) divides by 10000, and setScale(2, 4) rounds half-up to two decimals. For
      // example, 123456 words becomes 12.35, shown as "12.35万字", and 50000 becomes 5.0, shown as
      // "5.0万字".
      float f2 = BigDecimal.valueOf(bean.getWordcount()).movePointLeft(4).setScale(2, 4).floatValue();
      // An isend of 1 shows "完结"; any other value shows "连载".
      holder.setText(R.id.id_tv_type, author + " · " + f2 + "万字 · " + (bean.getIsend() == 1 ? "完结" : "连载"));
      holder.setVisible(R.id.id_iv_coner, bean.getUserid() > 0);
    }
    GlideUtils.load(context, bean.getClassid(), bean.getImgurl(), (ImageView)holder.getView(R.id.id_iv_cover));
    holder.setText(R.id.id_tv_title, bean.getName());
    holder.setText(R.id.id_tv_disc, startControlIntro(bean.getIntro()));
  }
}
