/*
 * Shows a centered network-error prompt whose two buttons either ask the caller to retry or open
 * this app's system settings page. onCreate wires both buttons to onClick, which dispatches on the
 * view id. Neither button dismisses the popup, so closing it after a retry is up to whoever
 * handles the callback.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;

public class NetTipPop extends CenterPopupView implements View.OnClickListener {
    /**
     * Set through setOnCallback and may stay null, in which case a retry tap does nothing.
     */
    OnCallback onCallback;

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_net_tip;
    }

    public NetTipPop(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        TextView tvRetry = findViewById(R.id.tvRetry);
        TextView toSetting = findViewById(R.id.toSetting);
        tvRetry.setOnClickListener(this);
        toSetting.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvRetry) {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            if (onCallback == null) {
                return;
            }
            // The callback is read at click time, so it can be set after the popup is shown.
            onCallback.onNetConnect();

        } else if (id == R.id.toSetting) {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            AppUtils.launchAppDetailsSettings();
        }
    }


    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    public interface OnCallback {
        void onNetConnect();
    }
}
