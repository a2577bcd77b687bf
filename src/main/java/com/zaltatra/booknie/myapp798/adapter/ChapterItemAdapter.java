/*
 * Chapter list for a ListView that reuses row views through ViewHolder tags. Paid chapters, those
 * with gold above 0, show a lock area whose icon depends on the user's VIP status and on whether
 * BuyChapterDb records the chapter as bought; free chapters hide that area. setData appends
 * chapters, and setOrder reverses their order.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.db.BuyChapterDb;
import com.zaltatra.booknie.myapp798.model.remote.BookContentModel;
import com.zaltatra.booknie.myapp798.model.remote.ChapterListModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChapterItemAdapter
  extends BaseAdapter
{
  BookContentModel.DataBean bookContentModel;
  private final List<ChapterListModel.Data> data = new ArrayList();
  /**
   * Only records the value last passed to setOrder; the list itself is reordered by reversing it.
   */
  private boolean order;
  
  public int getCount()
  {
    return data.size();
  }
  
  public Object getItem(int position)
  {
    return data.get(position);
  }
  
  public long getItemId(int position)
  {
    return position;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ChapterItemAdapter.ViewHolder holder;
    View view;
    if (convertView == null)
    {
      holder = new ChapterItemAdapter.ViewHolder();
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chapter_item, null, true);
      holder.id_ll_container = ((FrameLayout)view.findViewById(R.id.id_ll_container));
      holder.id_iv_text = ((ImageView)view.findViewById(R.id.id_iv_text));
      holder.id_tv_name = ((TextView)view.findViewById(R.id.id_tv_name));
      // The holder is stored as the view's tag so that recycled convertViews can skip the
      // findViewById lookups.
      view.setTag(holder);
    }
    else
    {
      holder = (ChapterItemAdapter.ViewHolder)convertView.getTag();
      view = convertView;
    }
    ChapterListModel.Data chapter = data.get(position);
    holder.id_tv_name.setText(chapter.getName());
    // A gold value above 0 marks a paid chapter; 0 or less falls through to the free branch.
    if (chapter.getGold() > 0)
    {
      holder.id_ll_container.setVisibility(View.VISIBLE);
      // VIP users, with isvip equal to 1, get no lock icon on paid chapters; INVISIBLE keeps the
      // icon's space in the layout.
      if (UserModelCotrol.getUserModel().getData().getIsvip() == 1)
      {
        holder.id_iv_text.setVisibility(View.INVISIBLE);
      }
      else if (BuyChapterDb.isBuyChapter_ed(chapter.getProductid() + "", chapter.getId() + ""))
      {
        // Bought chapters, looked up by product id and chapter id converted to strings, get black
        // text and the read-lock icon.
        holder.id_tv_name.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.black));
        holder.id_iv_text.setVisibility(View.VISIBLE);
        holder.id_iv_text.setImageResource(R.mipmap.lock_y_read);
      }
      else
      {
        // Paid chapters that are not bought get dimmed text and the no-read lock icon.
        holder.id_tv_name.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.color_text_light));
        holder.id_iv_text.setVisibility(View.VISIBLE);
        holder.id_iv_text.setImageResource(R.mipmap.lock_no_read);
      }
    }
    else
    {
      // INVISIBLE rather than GONE keeps the lock area's space, so free and paid rows keep the
      // same layout.
      holder.id_tv_name.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.black));
      holder.id_ll_container.setVisibility(View.INVISIBLE);
    }
    return view;
  }
  
  public void setBookContentModel(BookContentModel.DataBean bookContentModel)
  {
    this.bookContentModel = bookContentModel;
  }
  
  public void setData(List<ChapterListModel.Data> list)
  {
    // Appends to the current chapters without clearing them, so passing the same list twice shows
    // every chapter twice.
    data.addAll(list);
    notifyDataSetChanged();
  }
  
  public void setOrder(boolean order)
  {
    this.order = order;
    // With zero or one chapter there is nothing to reverse, but the flag is still stored.
    if (data.size() <= 1) {
      return;
    }
    // Every call with two or more chapters reverses the list whatever value is passed, so two
    // calls in a row restore the original order.
    Collections.reverse(data);
    notifyDataSetChanged();
  }
  
  public boolean getOrder()
  {
    return order;
  }
  
  static class ViewHolder
  {
    ImageView id_iv_text;
    FrameLayout id_ll_container;
    TextView id_tv_name;
  }
}
