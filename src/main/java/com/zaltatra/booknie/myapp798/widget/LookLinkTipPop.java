/*
 * Centre tip popup that shows a message set through setData. Confirm closes the popup and then
 * calls an optional no-argument callback; cancel only closes it.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;

public class LookLinkTipPop extends CenterPopupView {
    private TextView tvCancel,tvSure;
    OnSureCallback onSureCallback;
    private TextView tvContent;
    private String content;

    public LookLinkTipPop(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvContent=findViewById(R.id.tvContent);
        tvCancel=findViewById(R.id.tvCancel);
        tvSure=findViewById(R.id.tvSure);
        // Dismiss runs before the callback here, so anything the callback opens appears after this
        // popup has started closing. A fast click the guard rejects does neither.
        tvSure.setOnClickListener(v -> {
            if(ButtonOneClickUtil.isFastQuickClick())return;
            dismiss();
            if(onSureCallback==null)return;
            onSureCallback.onSure();
        });
        tvCancel.setOnClickListener(v -> {
            dismiss();
        });
        // content is read once, when the views are built, so setData must be called before the
        // popup is shown.
        tvContent.setText(content);
    }

    public void setOnSureCallback(OnSureCallback onSureCallback) {
        this.onSureCallback = onSureCallback;
    }

    public void setData(String content) {
        this.content=content;
    }

    public interface OnSureCallback{
        void onSure();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_look_link;
    }
}
