/*
 * Centre yes/no popup with an optional message. Confirm calls the registered callback and then
 * closes the popup, while the no button only closes it.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;

public class MakeSurePop extends CenterPopupView {
    private String content;
    OnSureCallback onSureCallback;

    private TextView id_tv_no,id_tv_y,id_tv;
    public MakeSurePop(Context context) {
        super(context);
    }


    /**
     * Call before show: onCreate reads content once and keeps the layout's default text when
     * content is null or empty.
     */
    public void setContent(String content) {
       this.content=content;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        id_tv_no = findViewById(R.id.id_tv_no);
        id_tv_y = findViewById(R.id.id_tv_y);
        id_tv = findViewById(R.id.id_tv);
        id_tv_no.setOnClickListener(v -> {
            dismiss();
        });
        // Unlike cancel, confirm returns early when no callback is set or when the fast-click
        // guard rejects the tap, and the popup then stays open. Otherwise the callback runs before
        // dismiss.
        id_tv_y.setOnClickListener(v -> {
            if(ButtonOneClickUtil.isFastQuickClick())return;
            if(onSureCallback==null)return;
            onSureCallback.onSure();
            dismiss();
        });
        if(!TextUtils.isEmpty(content)){
            id_tv.setText(content);
        }
    }

    public void setOnSureCallback(OnSureCallback onSureCallback) {
        this.onSureCallback = onSureCallback;
    }

    public interface OnSureCallback{
        void onSure();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_is_sure;
    }
}
