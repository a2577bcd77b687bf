/*
 * Shows chapter error reasons as single-choice rows. setData supplies the ChapterErrorBean list,
 * and tapping a row's name sets choice on that row only and redraws. getCurrentIndex gives the
 * caller the chosen bean's name, and Holder colours each row by its choice flag.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.ChapterErrorBean;

import java.util.List;

public class ChapterErrorAdapter
  extends RecyclerView.Adapter<ChapterErrorAdapter.Holder>
{
  private final int currentIndex = -1;
  /**
   * The list is held by reference, not copied, so choice flags set by taps also show in the
   * caller's list. getItemCount reads it, so setData must run before the adapter is used.
   */
  private List<ChapterErrorBean> generateChapterErrorListData;
  private final Context context;
  
  public ChapterErrorAdapter(Context context)
  {
    this.context = context;
  }
  
  public int getItemCount()
  {
    return generateChapterErrorListData.size();
  }
  
  /**
   * Returns the name of the first bean with choice set, or an empty string when none is chosen.
   */
  public String getCurrentIndex()
  {
    for (int i = 0; i < generateChapterErrorListData.size(); i++) {
      if (generateChapterErrorListData.get(i).isChoice()) {
        return generateChapterErrorListData.get(i).getName();
      }
    }
    return "";
  }
  
  public void onBindViewHolder(ChapterErrorAdapter.Holder holder, final int position)
  {
    holder.setData(generateChapterErrorListData.get(position));
    holder.id_tv_name.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // position is captured at bind time; notifyDataSetChanged after each tap rebinds the rows,
        // so each listener is recreated with its row's position.
        int i = 0;
        while (i < generateChapterErrorListData.size())
        {
          // Sets choice on the tapped row and clears all others; for example, tapping position 2
          // of 4 leaves only index 2 chosen.
          generateChapterErrorListData.get(i).setChoice(i == position);
          i += 1;
        }
        notifyDataSetChanged();
      }
    });
  }
  
  public ChapterErrorAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chapter_error, parent, false));
  }
  
  public void setData(List<ChapterErrorBean> generateChapterErrorListData)
  {
    this.generateChapterErrorListData = generateChapterErrorListData;
    notifyDataSetChanged();
  }
  
  class Holder
    extends RecyclerView.ViewHolder
  {
    TextView id_tv_name;
    
    public Holder(View view)
    {
      super(view);
      id_tv_name = ((TextView)view.findViewById(R.id.id_tv_name));
    }
    
    public void setData(ChapterErrorBean bean)
    {
      // Both branches set background and text colour because holders are reused across rows.
      if (bean.isChoice())
      {
        id_tv_name.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_choice_chapter_error));
        id_tv_name.setTextColor(ContextCompat.getColor(context, R.color.color_FA6724));
      }
      else
      {
        id_tv_name.setBackground(ContextCompat.getDrawable(context, R.drawable.chapter_error_bg));
        id_tv_name.setTextColor(ContextCompat.getColor(context, R.color.color_353434));
      }
      id_tv_name.setText(bean.getName());
    }
  }
}
