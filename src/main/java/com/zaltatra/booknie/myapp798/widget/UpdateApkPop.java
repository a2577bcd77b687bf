/*
 * Shows a centered update popup with HTML-formatted text from setContent, and passes taps on its
 * two buttons and close icon to an OnClickCallback. setContent must be called before the popup is
 * created, because onCreate reads the field once to fill the text view. The callback can be set at
 * any time, since onClick reads it on every tap. No click dismisses the popup here, so closing it
 * is left to the callback.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.zaltatra.booknie.R;

/**
 * 版本更新弹窗
 */
public class UpdateApkPop extends CenterPopupView implements View.OnClickListener {
    private OnClickCallback onClickCallback;
    private String content;

    public UpdateApkPop(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ImageView ivClose = findViewById(R.id.ivClose);
        TextView tvContent = findViewById(R.id.tvContent);
        TextView id_tv_y = findViewById(R.id.id_tv_y);
        TextView id_tv_n = findViewById(R.id.id_tv_n);
        // The stored string is parsed as HTML, so tags in the text become styling; this is the
        // only place the field is read.
        tvContent.setText(Html.fromHtml(content));
        id_tv_y.setOnClickListener(this);
        id_tv_n.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // id_tv_y maps to onLeft, id_tv_n to onRight and ivClose to onClose; with no callback set,
        // each tap does nothing.
        if (viewId == R.id.id_tv_y) {
            if (onClickCallback == null) {
                return;
            }
            onClickCallback.onLeft();
        } else if (viewId == R.id.id_tv_n) {
            if (onClickCallback == null) {
                return;
            }
            onClickCallback.onRight();
        } else if (viewId == R.id.ivClose) {
            if (onClickCallback == null) {
                return;
            }
            onClickCallback.onClose();
        }
    }


    public void setContent(String content) {
        this.content = content;
    }

    public void setOnClickCallback(OnClickCallback onClickCallback) {
        this.onClickCallback = onClickCallback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_update_apk;
    }

    public interface OnClickCallback {
        void onLeft();

        void onRight();

        void onClose();
    }
}
