/*
 * Bottom input sheet for writing a comment or reply. onCreate focuses the text field, and submit
 * passes non-blank text to OnEditCallBack and closes. Every dismiss hides the soft keyboard for
 * the given activity first.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.BottomPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;

public class CommentSmallDialog extends BottomPopupView implements View.OnClickListener {
    private TextView id_tv_submit_comment;
    private EditText id_et_comment;
    OnEditCallBack onEditCallBack;
    private String toUser;
    private final Activity activity;

    public CommentSmallDialog(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_input;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        id_tv_submit_comment = (TextView) findViewById(R.id.id_tv_submit_comment);
        id_et_comment = (EditText) findViewById(R.id.id_et_comment);
        id_tv_submit_comment.setOnClickListener(this);

        id_et_comment.setFocusable(true);
        id_et_comment.setFocusableInTouchMode(true);
        id_et_comment.requestFocus();
        //获取焦点 光标出现
        id_et_comment.setCursorVisible(true);
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
        id_et_comment.setHint("@" + toUser);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.id_tv_submit_comment:
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                // Without a callback the tap is ignored and the sheet stays open.
                if (onEditCallBack == null) return;
                String s = id_et_comment.getText().toString();
                // Whitespace-only input is rejected with a toast; accepted text is passed on
                // untrimmed.
                if (TextUtils.isEmpty(s.trim())) {
                    ToastUtils.showShort("请输入内容");
                    return;
                }


                onEditCallBack.onEditCall(s);
                dismiss();
                break;
        }
    }

    /**
     * Does nothing before onCreate has bound the field.
     */
    public void cleanEdit() {
        if (id_et_comment == null) return;
        id_et_comment.setText("");
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before the popup closes, covering every close path that goes
        // through dismiss.
        KeyboardUtils.hideSoftInput(activity);
        super.dismiss();
    }

    public interface OnEditCallBack {
        void onEditCall(String content);
    }

    public void setOnEditCallBack(OnEditCallBack onEditCallBack) {
        this.onEditCallBack = onEditCallBack;
    }
}
