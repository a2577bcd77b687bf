/*
 * Renders a ranking of gift givers, one row per entry, with avatar, nickname and gold amount. The
 * first three places are marked by medal images and later places by a numeric label. Tapping the
 * avatar opens that user's centre page, with rapid repeat taps filtered by ButtonOneClickUtil.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.activity.UserCentreMainActivity;
import com.zaltatra.booknie.myapp798.model.remote.GiveListModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;

public class GiftRankingAdapter extends BaseQuickAdapter<GiveListModel.DataBean.ListBean, BaseViewHolder> {
  private final Activity activity;

  public GiftRankingAdapter(Activity activity) {
    super(R.layout.adapter_gift_ranking);
    this.activity = activity;
  }

  @Override
  protected void convert(BaseViewHolder helper, GiveListModel.DataBean.ListBean item) {
    ImageView view = helper.getView(R.id.id_iv_icon);
    // Falls back to a bundled avatar when the image URL is null or empty.
    if (TextUtils.isEmpty(item.getImg())) {
      view.setImageResource(R.mipmap.timg_man);
    } else {
      GlideUtils.loadUserImage(activity, item.getImg(), view);
    }
    // The listener is set again on every bind and captures this item, so a recycled row opens the
    // user it now shows.
    view.setOnClickListener(
        v -> {
          if (!ButtonOneClickUtil.isFastQuickClick()) {
            UserCentreMainActivity.startUserCentreMainActivity(activity, item.getUserid(), -1);
          }
        });
    helper.setText(R.id.id_tv_name, item.getNickname());
    helper.setText(R.id.id_tv_gold, item.getGold() + "金币");
    // The rank comes from the item's position in the adapter data, not from a field on the item:
    // index 0 to 2 gets a medal, while index 4, for example, shows the text 5.
    int index = getItemPosition(item);
    TextView view1 = helper.getView(R.id.id_tv_rank_num);
    ImageView view2 = helper.getView(R.id.id_iv_rank);
    // Both views are set on every bind so that a recycled row never shows a medal and a number at
    // once.
    view2.setVisibility(index > 2 ? View.GONE : View.VISIBLE);
    view1.setVisibility(index > 2 ? View.VISIBLE : View.GONE);
    switch (index) {
      case 0:
        view2.setImageResource(R.mipmap.rank_1);
        break;
      case 1:
        view2.setImageResource(R.mipmap.rank_2);
        break;
      case 2:
        view2.setImageResource(R.mipmap.rank_3);
        break;
      default:
        view1.setText(String.valueOf(index + 1));
        break;
    }
  }
}
