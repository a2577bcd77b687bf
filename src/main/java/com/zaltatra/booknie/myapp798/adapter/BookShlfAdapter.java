/*
 * Shows the user's bookshelf in a single layout with cover, title and author. It keeps the list in
 * step with OnBookShelfChange events: an add puts the book at the top, and a removal deletes the
 * first entry with the same product id.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.event.OnBookShelfChange;
import com.zaltatra.booknie.myapp798.model.remote.BookShelfListModel;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;

import java.util.ArrayList;

public class BookShlfAdapter
  extends BaseQuickAdapter<BookShelfListModel.DataBean.ListBean, BaseViewHolder>
{
  private final Context context;
  
  public BookShlfAdapter(Context context)
  {
    super(R.layout.adapter_book_shelf);
    this.context = context;
  }
  
  protected void convert(BaseViewHolder holder, BookShelfListModel.DataBean.ListBean bean)
  {
    GlideUtils.load(context, bean.getClassid(), bean.getImgurl(), (ImageView)holder.getView(R.id.id_iv_cover));
    holder.setText(R.id.id_tv_title, bean.getName());
    holder.setText(R.id.id_tv_chapter, bean.getAuthor());
    holder.setVisible(R.id.id_iv_coner, bean.getUserid() > 0);
  }
  
  public void setDataChange(OnBookShelfChange change)
  {
    // Events that carry no book are ignored for both adds and removals.
    BookShelfListModel.DataBean.ListBean listBean = change.listBean;
    if (listBean == null) {
      return;
    }
    if (change.isAdd)
    {
      // Added books go to position 0 with no duplicate check, so adding a book that is already
      // shown lists it twice.
      addData(0, listBean);
      return;
    }
    // The cast needs getData() to be backed by an ArrayList; otherwise it throws
    // ClassCastException.
    ArrayList<BookShelfListModel.DataBean.ListBean> data = (ArrayList<BookShelfListModel.DataBean.ListBean>)getData();
    if (data.isEmpty()) {
      return;
    }
    int i = 0;
    while (i < data.size())
    {
      // Only the first matching product id is removed, and removeAt also notifies the list view.
      if (data.get(i).getProductid() == listBean.getProductid())
      {
        removeAt(i);
        return;
      }
      i += 1;
    }
  }
}
