/*
 * Lists withdrawal requests with their amount, status and how long ago they were created, and lets
 * pending ones be cancelled. convert styles each row by status and wires the cancel button to a
 * confirmation popup. cancelApply sends the cancellation, updates the stored user's gold from the
 * response and posts events so other screens can refresh.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.event.OnApplyMoniEvent;
import com.zaltatra.booknie.myapp798.event.OnVipSuccessMineEvent;
import com.zaltatra.booknie.myapp798.http.NetService;
import com.zaltatra.booknie.myapp798.model.remote.ApplyListModel;
import com.zaltatra.booknie.myapp798.model.remote.ContentModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.MTimeUtils;
import com.zaltatra.booknie.myapp798.widget.MakeSurePop;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ApplyListAdapter extends BaseQuickAdapter<ApplyListModel.DataBean.ListBean, BaseViewHolder> {

    private final Context context;

    public ApplyListAdapter(Context context) {
        super(R.layout.adapter_apply_list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, ApplyListModel.DataBean.ListBean item) {
        holder.setText(R.id.id_tv_num, item.getMoney() + " 元");
        TextView textView = holder.getView(R.id.id_tv_state);
        // Status 0 is pending and shows the cancel button, and 1 is paid out and hides it. Any
        // other value is shown as failed, together with the server's note.
        if (item.getStatus() == 0) {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_58C409));
            textView.setText("提现中");
            holder.setGone(R.id.id_tv_cancel, false);
            // The listener is replaced on each bind, so a recycled row always cancels its current
            // item's id.
            holder.getView(R.id.id_tv_cancel).setOnClickListener(v -> {
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                MakeSurePop makeSurePop = new MakeSurePop(context);
                makeSurePop.setContent("是否取消提现？");
                new XPopup.Builder(context)
                        .asCustom(makeSurePop)
                        .show();
                // The confirm callback is attached right after show, and cancellation is only
                // requested when the user confirms.
                makeSurePop.setOnSureCallback(() -> {
                    cancelApply("" + item.getId());
                });
            });
        } else if (item.getStatus() == 1) {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_0C0C0C));
            textView.setText("提现已到账");
            holder.setGone(R.id.id_tv_cancel, true);
        }else {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF2D2E));
            String note = "提现失败   ( "+item.getNote()+" )";
            SpannableString spannableString = new SpannableString(note);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
            // The span starts at index 5. The four-character failure label and the first of its
            // three spaces keep the red status colour, and everything after, including the
            // bracketed note, is drawn grey.
            spannableString.setSpan(foregroundColorSpan,5,spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.setGone(R.id.id_tv_cancel, true);
            textView.setText(spannableString);
        }
        // createtime is in seconds, and multiplying by 1000L gives milliseconds in long arithmetic
        // before the friendly time span is computed.
        holder.setText(R.id.id_tv_time, MTimeUtils.getFriendlyTimeSpanByNow(item.getCreatetime() * 1000L));
    }

    private void cancelApply(String applyId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("id", applyId);
        NetService.getDataFromNet(true, "chat/withdraw/del_withdraw", ContentModel.class, new NetService.OnRequestCallback<ContentModel>() {
            @Override
            public void onSuccess(ContentModel model) {
                if (UserModelCotrol.isHaveUser()){
                    // The response data is parsed as the user's new gold balance, and
                    // Integer.parseInt throws on a non-numeric string. The balance event needs a
                    // logged-in user, but OnApplyMoniEvent is posted either way.
                    UserModelCotrol.getUser().setGold(Integer.parseInt(model.getData()));
                    EventBus.getDefault().post(new OnVipSuccessMineEvent());
                }

                EventBus.getDefault().post(new OnApplyMoniEvent());
            }

            @Override
            public void onFail(String msg) {

            }
        }, param, false);
    }
}
