/*
 * A two-button confirmation dialog. Cancel just dismisses it, while confirm passes the fast-click
 * guard, runs OnClickSureListener and then dismisses.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;

public class ExitDialog extends CenterPopupView {

    private TextView id_tv_n;
    private TextView id_tv_y;
    private OnClickSureListener onClickSureListener;

    public ExitDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_exit_dialog;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        id_tv_n = findViewById(R.id.id_tv_n);
        id_tv_y = findViewById(R.id.id_tv_y);
        id_tv_n.setOnClickListener(view -> {
            dismiss();
        });
        id_tv_y.setOnClickListener(view -> {
            // If no listener is set, confirm does nothing and the dialog stays open.
            if(onClickSureListener==null) return;
            if(ButtonOneClickUtil.isFastQuickClick()) return;
            // The listener runs before dismiss, so its work starts while the dialog is still on
            // screen.
            onClickSureListener.onClickSure();
            dismiss();
        });
    }

    /**
     * Set this before showing; otherwise the confirm button is inert.
     */
    public void setOnClickSureListener(OnClickSureListener onClickSureListener) {
        this.onClickSureListener = onClickSureListener;
    }

    public interface OnClickSureListener {
        void onClickSure();
    }
}
