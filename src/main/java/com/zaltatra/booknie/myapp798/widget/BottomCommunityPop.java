/*
 * Shows a bottom menu of four publish choices and a close button. Each choice reports an int tag
 * to the optional OnChoiceCallBack and then dismisses: id_tv_dt gives 0, id_tv_xs 1, id_tv_video 2
 * and id_tv_jy 3. Close dismisses without calling the callback.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;

/**
 * Description: 发布的popWindow选择弹窗
 */
public class BottomCommunityPop extends BottomPopupView implements View.OnClickListener {

    private ImageView id_iv_close;
    private TextView id_tv_video;
    private TextView id_tv_xs;
    private TextView id_tv_dt;
    private TextView id_tv_jy;
    /**
     * Optional; when it is null a choice only dismisses the popup.
     */
    OnChoiceCallBack onChoiceCallBack;

    public BottomCommunityPop(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_bottom_community;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        id_iv_close = (ImageView) findViewById(R.id.id_iv_close);
        id_tv_video = (TextView) findViewById(R.id.id_tv_video);
        id_tv_xs = (TextView) findViewById(R.id.id_tv_xs);
        id_tv_dt = (TextView) findViewById(R.id.id_tv_dt);
        id_tv_jy = (TextView) findViewById(R.id.id_tv_jy);
        id_iv_close.setOnClickListener(this);
        id_tv_xs.setOnClickListener(this);
        id_tv_video.setOnClickListener(this);
        id_tv_dt.setOnClickListener(this);
        id_tv_jy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_tv_dt:
                // A fast repeat tap returns before the callback and leaves the popup open; the
                // close button has no such check.
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                if (onChoiceCallBack != null) {
                    onChoiceCallBack.onChoice(0);
                }
                dismiss();
                break;
            case R.id.id_iv_close:
                dismiss();
                break;
            case R.id.id_tv_jy:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                if (onChoiceCallBack != null){
                    onChoiceCallBack.onChoice(3);
                }
                dismiss();
                break;
            case R.id.id_tv_video:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                if (onChoiceCallBack != null) {
                    onChoiceCallBack.onChoice(2);
                }
                dismiss();
                break;
            case R.id.id_tv_xs:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                if (onChoiceCallBack != null) {
                    onChoiceCallBack.onChoice(1);
                }
                dismiss();
                break;

        }
    }

    public void setOnChoiceCallBack(OnChoiceCallBack onChoiceCallBack) {
        this.onChoiceCallBack = onChoiceCallBack;
    }

    /**
     * Receives the tag of the chosen entry, from 0 to 3 as mapped in onClick.
     */
    public interface OnChoiceCallBack {
        void onChoice(int tag);
    }

}
