/*
 * Lists a book's chapters through EasyAdapter, giving each row a CategoryHolder built for the
 * given book. The row at currentSelected is marked as selected.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.zaltatra.booknie.myapp798.adapter.holder.CategoryHolder;
import com.zaltatra.booknie.myapp798.base.EasyAdapter;
import com.zaltatra.booknie.myapp798.db.CollBookBean;
import com.zaltatra.booknie.myapp798.widget.page.TxtChapter;

public class CategoryAdapter
  extends EasyAdapter<TxtChapter>
{
  CollBookBean mCollBook;
  /**
   * Starts at the first chapter until setChapter is called.
   */
  private int currentSelected = 0;
  
  public CategoryAdapter(CollBookBean mCollBook)
  {
    this.mCollBook = mCollBook;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View view = super.getView(position, convertView, parent);
    // Only the selected row calls setSelectedChapter; this relies on the row's tag being a
    // CategoryHolder.
    if (position == currentSelected) {
      ((CategoryHolder)view.getTag()).setSelectedChapter();
    }
    return view;
  }
  
  protected IViewHolder<TxtChapter> onCreateViewHolder(int viewType)
  {
    return new CategoryHolder(mCollBook);
  }
  
  public void setChapter(int currentSelected)
  {
    this.currentSelected = currentSelected;
    // A full refresh makes getView run again, so the new position gets marked.
    notifyDataSetChanged();
  }
}
