/*
 * Lists gift price options as selectable cells, each showing the price followed by a unit suffix
 * drawn at half size. Selection is single-choice and is kept in each model's choice flag. A tap
 * clears the flag on every item, sets it on the tapped one and refreshes the list, so colour and
 * background follow the flag on rebind.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.GiveModel;

import java.util.List;

public class GiveListAdapter extends BaseQuickAdapter<GiveModel, BaseViewHolder> {
  public GiveListAdapter() {
    super(R.layout.adapter_give_gift);
  }

  @Override
  protected void convert(BaseViewHolder helper, GiveModel item) {
    TextView textView = helper.getView(R.id.id_tv_price);
    SpannableString spannableString = new SpannableString(item.getPrice() + "金币");
    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5F);
    // The span starts after the price digits, so only the suffix shrinks: a price of 50 gives a
    // four-character text, start 2, and a span covering indexes 2 to 4.
    int start = String.valueOf(item.getPrice()).length();
    spannableString.setSpan(sizeSpan, start, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    textView.setText(spannableString);
    textView.setTextColor(item.isChoice() ? ContextCompat.getColor(getContext(), R.color.white) : ContextCompat.getColor(getContext(), R.color.black));
    textView.setBackgroundResource(item.isChoice() ? R.drawable.shape_login_bg : R.color.transparent);
    textView.setOnClickListener(
        v -> {
          // Clearing every flag before setting the tapped one leaves exactly one choice, and the
          // full refresh rebinds every cell's colours.
          List<GiveModel> data = getData();
          for (int i = 0; i < data.size(); i++) {
            data.get(i).setChoice(false);
          }
          item.setChoice(true);
          notifyDataSetChanged();
        });
  }
}
