/*
 * Binds book list entries into two layouts chosen by item view type. Type 0 rows use the ad layout
 * and report the item's show URL through AdZShowTools. Type 1 rows use the book layout and get an
 * author and update-time line. Both types then get the cover image, title and cleaned intro, so
 * the ad layout must contain those view ids too.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.BookListModel;
import com.zaltatra.booknie.myapp798.utils.AdZShowTools;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;
import com.zaltatra.booknie.myapp798.utils.MTimeUtils;

import java.math.BigDecimal;

public class BookAdapter
  extends BaseMultiItemQuickAdapter<BookListModel.DataBean.ListBean, BaseViewHolder>
{
  private final Context context;
  
  /**
   * The type values must match the item types the ListBean entries report, because
   * BaseMultiItemQuickAdapter picks each row's layout from that value.
   */
  public BookAdapter(Context context)
  {
    addItemType(0, R.layout.adapter_ad);
    addItemType(1, R.layout.adapter_book);
    this.context = context;
  }
  
  protected void convert(BaseViewHolder holder, BookListModel.DataBean.ListBean bean)
  {
    if (holder.getItemViewType() == 0) {
      AdZShowTools.submit(bean.getShowurl(), true);
    } else {
      String author;
      // Names longer than 12 characters keep only their first 10 plus "...", so a 15-character
      // name becomes 13 characters. Calling length() here means a null author throws.
      if (bean.getAuthor().length() > 12) {
        author = bean.getAuthor().substring(0, 10) + "...";
      } else {
        author = bean.getAuthor();
      }
      float f = bean.getWordcount() / 10000.0F;
      new BigDecimal(f);
      // Update time is multiplied by 1000, so it is read as seconds and handed on as milliseconds.
      String str = author + " · " + MTimeUtils.getFriendlyTimeSpanByNow(bean.getUpdatetime() * 1000L) + "更新";
      SpannableString spannableString = new SpannableString(str);
      // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The colour starts just after the last "·",
      // covering the space, the relative time and "更新", and leaves the author in the default
      // colour.
      spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F96723")), str.lastIndexOf("·") + 1, str.length(), 33);
      holder.setText(R.id.id_tv_type, spannableString);
      holder.setVisible(R.id.id_iv_coner, bean.getUserid() > 0);
    }
    GlideUtils.load(context, bean.getClassid(), bean.getImgurl(), (ImageView)holder.getView(R.id.id_iv_cover));
    holder.setText(R.id.id_tv_title, bean.getName());
    holder.setText(R.id.id_tv_disc, startControlIntro(bean.getIntro()));
  }
  
  // Strips HTML tags, non-breaking spaces and line breaks from the intro
  private String startControlIntro(String intro)
  {
    // Trimming runs before the tags are removed, so whitespace that only reaches the ends after a
    // tag is removed stays in the result.
    if (TextUtils.isEmpty(intro)) {
      return "暂无简介";
    }
    return intro.trim().replaceAll("<p>|&nbsp;|&nbsp|</br>|<br>|</p>|<br/>|\n", "");
  }
}
