package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;

/**
 * Centered popup with buy and cancel buttons: cancel only closes it, while buy calls the optional
 * OnSureCallback and then closes it. Both taps are ignored when they follow another too quickly.
 */
public class LimitLookVideoPop extends CenterPopupView {


    private TextView id_tv_buy;
    private TextView id_tv_cancel;
    OnSureCallback onSureCallback;
    public LimitLookVideoPop(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        id_tv_buy = findViewById(R.id.id_tv_buy);
        id_tv_cancel = findViewById(R.id.id_tv_cancel);
        id_tv_cancel.setOnClickListener(view -> {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            dismiss();
        });
        id_tv_buy.setOnClickListener(view -> {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            // Unlike the yes/no popups, buy still dismisses when no callback is set, so the popup
            // closes either way.
            if (onSureCallback!=null){
                onSureCallback.onSure();
            }
            dismiss();
        });
    }
    public void setOnSureCallback(OnSureCallback callback) {
        this.onSureCallback = callback;
    }
    /**
     * Implemented by the host to act on the buy choice; it runs before the popup is dismissed.
     */
    public interface OnSureCallback{
        void onSure();
    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_limit_look_video;
    }
}
