/*
 * Centered yes/no popup that reports the user's answer through a single OnCallback and then
 * closes. Both buttons share one click handler that branches on the view id. A tap is ignored if
 * it comes too soon after another. If no callback is set, a tap neither reports nor dismisses, so
 * setOnCallback must be called before showing.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;

public class IsPayPop extends CenterPopupView implements View.OnClickListener {
    private TextView id_tv_no;
    private TextView id_tv_y;
    OnCallback onCallback;

    public IsPayPop(@NonNull Context context) {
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_tv_no:
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                if (onCallback == null)
                    return;
                // The no button reports false and the yes button reports true. The callback runs
                // before the popup is dismissed.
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

    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_is_pay_book;
    }

    /**
     * is is true when the user chose yes and false when the user chose no.
     */
    public interface OnCallback {
        void choice(boolean is);
    }
}
