/*
 * An anchored popup with edit and delete rows for one of the user's books. Each row passes the
 * fast-click guard, reports a code to OnClickCallBack (1 edit, 0 delete) and then dismisses.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.AttachPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;

public class EditMyBookPop extends AttachPopupView implements View.OnClickListener {

    private TextView id_btn_edit;
    private TextView id_btn_del;
    OnClickCallBack onClickCallBack;

    public EditMyBookPop(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_edit_mybook;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        id_btn_edit = findViewById(R.id.id_btn_edit);
        id_btn_del = findViewById(R.id.id_btn_del);
        id_btn_edit.setOnClickListener(this);
        id_btn_del.setOnClickListener(this);
    }

    /**
     * The codes are fixed by row rather than by position: edit sends 1 even though it is bound
     * first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_edit:
                if(ButtonOneClickUtil.isFastQuickClick()) return;
                // Without a callback, the click does nothing and the popup remains visible.
                if (onClickCallBack == null) return;
                onClickCallBack.onClick(1);
                dismiss();
                break;
            case R.id.id_btn_del:
                if(ButtonOneClickUtil.isFastQuickClick()) return;
                if (onClickCallBack == null) return;
                onClickCallBack.onClick(0);
                dismiss();
                break;
        }
    }

    /**
     * Set this before the user can tap, since a null callback silently ignores clicks.
     */
    public void setOnClickCallBack(OnClickCallBack onClickCallBack) {
        this.onClickCallBack = onClickCallBack;
    }
    public interface OnClickCallBack {
        void onClick(int postion);
    }
}
