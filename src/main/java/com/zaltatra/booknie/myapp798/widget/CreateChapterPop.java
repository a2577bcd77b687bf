/*
 * Centred dialog for entering a chapter name. onCreate focuses the name field and shows the name
 * set through setOrgName as its hint. Confirm passes a non-empty name to OnCallback and closes,
 * and closing hides the keyboard. Both buttons ignore rapid repeat taps.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;

public class CreateChapterPop extends CenterPopupView implements View.OnClickListener {
    private EditText id_et_chapter_name;
    private TextView id_tv_y;
    private TextView id_tv_no;
    OnCallback onCallback;
    /**
     * Read only in onCreate, so setOrgName must be called before the dialog is shown to have any
     * effect.
     */
    private String hintStr;
    private boolean isModify = false;


    public CreateChapterPop(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_create_chapter;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        id_et_chapter_name = (EditText) findViewById(R.id.id_et_chapter_name);
        id_tv_y = (TextView) findViewById(R.id.id_tv_y);
        id_tv_no = (TextView) findViewById(R.id.id_tv_no);

        id_tv_no.setOnClickListener(this);
        id_tv_y.setOnClickListener(this);
        id_et_chapter_name.setFocusable(true);
        id_et_chapter_name.setFocusableInTouchMode(true);
        id_et_chapter_name.requestFocus();
        id_et_chapter_name.setCursorVisible(true);

        // With no name set, the layout's own hint stays.
        if (!TextUtils.isEmpty(hintStr)) {
            id_et_chapter_name.setHint(hintStr);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_tv_no:
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                dismiss();
                break;
            case R.id.id_tv_y:
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                // Confirm does nothing when no callback is set or the field is empty; a name made
                // of spaces still passes.
                if (onCallback == null) return;
                String chapterName = id_et_chapter_name.getText().toString();
                if (TextUtils.isEmpty(chapterName)) return;
                onCallback.choice(chapterName);
                dismiss();
                break;
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Hides the keyboard after closing; the null check covers a dismiss before onCreate has
        // bound the field.
        if (id_et_chapter_name != null) {
            KeyboardUtils.hideSoftInput(id_et_chapter_name);
        }
    }

    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }

    public interface OnCallback {
        //选择点击确定时的返回
        void choice(String chapterName);
    }

    public void setIsModify(boolean isModify) {
        this.isModify = isModify;
    }

    /**
     * Shown only as a hint, so a field left unchanged still counts as empty on confirm.
     */
    public void setOrgName(String orgName) {
        this.hintStr = orgName;
    }
}
