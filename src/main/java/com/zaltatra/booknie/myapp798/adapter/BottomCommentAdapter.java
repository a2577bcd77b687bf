/*
 * Lists comment options as text rows with a check mark and single choice. setListBeans replaces
 * the options and stores a type value. A tap passes that type and the tapped option's disc text to
 * OnClickListener, then moves the choice to that row and refreshes every row.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.local.CommentListBean;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;

import java.util.ArrayList;
import java.util.List;

public class BottomCommentAdapter
  extends RecyclerView.Adapter<BottomCommentAdapter.Holder>
{
  /**
   * Stays null until setOnClickListener is called; while it is null, taps neither report anything
   * nor change the selection.
   */
  OnClickListener onClickListener;
  private final List<CommentListBean> listBeans = new ArrayList();
  private int type;
  
  public int getItemCount()
  {
    return listBeans.size();
  }
  
  public void onBindViewHolder(Holder holder, int position)
  {
    final CommentListBean bean = listBeans.get(position);
    holder.id_tv_name.setText(bean.getItem());
    holder.itemView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // Taps that ButtonOneClickUtil judges too quick are dropped before anything else happens.
        if (ButtonOneClickUtil.isFastQuickClick()) {
          return;
        }
        BottomCommentAdapter.OnClickListener listener = BottomCommentAdapter.this.onClickListener;
        if (listener == null) {
          return;
        }
        // The listener is called before the choice flags change, so during the call listBeans
        // still holds the previous selection.
        listener.onclick(type, bean.getDisc());
        // Every flag is cleared and the tapped bean is set. The loop runs at least once because
        // bean came from this list, so the tapped bean always ends up chosen.
        for (int i = 0; i < listBeans.size(); i++) {
          listBeans.get(i).setChoice(false);
          bean.setChoice(true);
        }
        notifyDataSetChanged();
      }
    });
    // Visibility is set on every bind because holders are reused between rows.
    holder.id_iv_choice.setVisibility(bean.isChoice() ? View.VISIBLE : View.GONE);
  }
  
  public Holder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.iteem_comment, parent, false));
  }
  
  public void setListBeans(int type, List<CommentListBean> list)
  {
    this.type = type;
    listBeans.clear();
    // Items are copied into the adapter's own list, so later changes to the caller's list are not
    // seen; a null list throws here.
    listBeans.addAll(list);
    notifyDataSetChanged();
  }
  
  public void setOnClickListener(OnClickListener onClickListener)
  {
    this.onClickListener = onClickListener;
  }
  
  public static abstract interface OnClickListener
  {
    public abstract void onclick(int type, String disc);
  }
  
  static class Holder
    extends RecyclerView.ViewHolder
  {
    ImageView id_iv_choice;
    TextView id_tv_name;
    
    public Holder(View view)
    {
      super(view);
      id_iv_choice = ((ImageView)view.findViewById(R.id.id_iv_choice));
      id_tv_name = ((TextView)view.findViewById(R.id.id_tv_name));
    }
  }
}
