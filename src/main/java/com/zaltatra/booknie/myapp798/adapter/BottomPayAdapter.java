/*
 * Lists payment methods, choosing each icon from the method's name, and keeps a single selection
 * in the isSel flag of the data items. Tapping a row clears isSel on every item, sets it on the
 * tapped one and redraws the list. Callers therefore read the chosen method from the data.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.PayTypeListModle;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class BottomPayAdapter
  extends BaseQuickAdapter<PayTypeListModle.DataBean, BaseViewHolder>
{
  public BottomPayAdapter()
  {
    super(R.layout.adapter_pay_list);
  }
  
  private Drawable getIcon(String name)
  {
    // Checks run in this order and the first keyword found wins, so a name containing both "支付宝"
    // and "微信" gets the Alipay icon. Names matching none get the generic icon.
    if (name.contains("支付宝")) {
      return ContextCompat.getDrawable(getContext(), R.mipmap.icon_pay_ali);
    }
    if (name.contains("微信")) {
      return ContextCompat.getDrawable(getContext(), R.mipmap.icon_pay_wx);
    }
    if (name.contains("银行卡")) {
      return ContextCompat.getDrawable(getContext(), R.mipmap.icon_pay_card);
    }
    if (name.contains("数字人民币")) {
      return ContextCompat.getDrawable(getContext(), R.mipmap.icon_pay_dcep);
    }
    return ContextCompat.getDrawable(getContext(), R.mipmap.icon_pay_other);
  }
  
  protected void convert(BaseViewHolder holder, final PayTypeListModle.DataBean bean)
  {
    // getIcon calls contains on the name, so a null name throws.
    holder.setImageDrawable(R.id.ivPay, getIcon(bean.getName()));
    holder.setText(R.id.tvContent, bean.getName());
    if (bean.isSel) {
      holder.setImageResource(R.id.ivSel, R.mipmap.pay_yes_sel);
    } else {
      holder.setImageResource(R.id.ivSel, R.mipmap.pay_no_sel);
    }
    holder.getView(R.id.llContainer).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        if (ButtonOneClickUtil.isFastQuickClick()) {
          return;
        }
        // Observable.fromIterable with no scheduler runs forEach on the calling thread, so every
        // flag is cleared before the tapped item is set.
        Observable.fromIterable(BottomPayAdapter.this.getData()).forEach(new Consumer<PayTypeListModle.DataBean>()
        {
          public void accept(PayTypeListModle.DataBean item)
          {
            item.isSel = false;
          }
        });
        bean.isSel = true;
        // Every row is rebound so both the newly selected and the previously selected icons are
        // redrawn.
        notifyDataSetChanged();
      }
    });
  }
}
