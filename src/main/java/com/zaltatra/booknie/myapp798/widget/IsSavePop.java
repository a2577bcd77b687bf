/*
 * Centered yes/no popup, here for the save question, that reports the answer through a single
 * OnCallback and then closes. One click handler serves both buttons by branching on the view id.
 * Taps too close to a previous one are dropped. If no callback is set, the popup neither reports
 * nor dismisses, so setOnCallback belongs before showing it.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;

public class IsSavePop extends CenterPopupView implements View.OnClickListener{
    OnCallback onCallback;
    private TextView id_tv_no;
    private TextView id_tv_y;

    public IsSavePop(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        id_tv_y = findViewById(R.id.id_tv_y);
        id_tv_no = findViewById(R.id.id_tv_no);
        id_tv_no.setOnClickListener(this);
        id_tv_y.setOnClickListener(this);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_is_save_book;
    }

    public void setOnCallback(OnCallback callBack) {
        this.onCallback = callBack;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_tv_no:
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                if (onCallback == null)
                    return;
                // Reports false for no and true for yes; dismissal happens only after the callback
                // returns.
                onCallback.choice(false);
                dismiss();
                break;
            case R.id.id_tv_y:
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                if (onCallback == null)
                    return;
                onCallback.choice(true);
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * is is true when yes was chosen and false when no was chosen.
     */
    public interface OnCallback {
        void choice(boolean is);
    }
}
