/*
 * Shows a centered warning popup with text from setContent, a button that opens
 * GotManagerActivity2 with "-1", and a close icon. setContent must be called before the popup is
 * created, since onCreate copies the text only once. Closing notifies the optional OnCloseCallback
 * and then dismisses the popup.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.activity.GotManagerActivity2;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;

public class WarnPop extends CenterPopupView {
    private ImageView ivClose;
    private TextView tvContent;
    private FrameLayout flGoPay;
    OnCloseCallback onCloseCallback;
    private String content;

    public WarnPop(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ivClose = findViewById(R.id.ivClose);
        tvContent = findViewById(R.id.tvContent);
        flGoPay = findViewById(R.id.flGoPay);
        tvContent.setText(content);
        flGoPay.setOnClickListener(v -> {
            // Returns early when ButtonOneClickUtil.isFastQuickClick is true; the popup stays
            // shown after the activity is started.
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }

            GotManagerActivity2.startGotVipActivity(getContext(), "-1");
        });
        ivClose.setOnClickListener(v -> {
            // The callback runs before dismiss, so it runs while the popup is still on screen.
            if (onCloseCallback != null) {
                onCloseCallback.onClose();
            }
            dismiss();
        });
    }

    public void setOnCloseCallback(OnCloseCallback onCloseCallback) {
        this.onCloseCallback = onCloseCallback;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_warn;
    }

    public interface OnCloseCallback {
        void onClose();
    }
}
