/*
 * Lists line choices by name, taking each TextView's selected state from the bean's isSelect flag.
 * The selector background and colour state list set in convert then draw selected and unselected
 * rows differently.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.manger.line.LineBean;

public class ChangeLineAdapter
  extends BaseQuickAdapter<LineBean, BaseViewHolder>
{
  public ChangeLineAdapter()
  {
    super(R.layout.adapter_line_change);
  }
  
  protected void convert(BaseViewHolder holder, LineBean bean)
  {
    TextView textView = (TextView)holder.getView(R.id.tvLineName);
    textView.setSelected(bean.isSelect);
    textView.setText(bean.name);
    // Background and colours are set on every bind; setSelected above decides which selector state
    // is drawn.
    textView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sel_change_line));
    textView.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.selector_line));
  }
}
