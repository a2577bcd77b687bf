/*
 * Collects a tag text and a top flag in a centered dialog, hands both to the caller's
 * OnClickCallBack, then closes. onCreate wires the close icon, the top toggle and the confirm
 * button to the one onClick handler, which switches on the view id. The isTop flag lives only in
 * this popup instance. It starts false and flips on each accepted tap of the toggle, and the
 * toggle's image mirrors it.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;

public class AddTagsPop extends CenterPopupView implements View.OnClickListener {
    private ImageView ivClose;
    private TextView tvButton;
    private ImageView ivTop;
    private EditText etTag;
    private boolean isTop = false;
    OnClickCallBack onClickCallBack;

    public AddTagsPop(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_add_tags;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ivClose = findViewById(R.id.ivClose);
        tvButton = findViewById(R.id.tvButton);
        ivTop = findViewById(R.id.ivTop);
        etTag = findViewById(R.id.etTag);
        ivClose.setOnClickListener(this);
        ivTop.setOnClickListener(this);
        tvButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.ivTop:
                // Fast repeated taps are filtered by ButtonOneClickUtil, so a quick double tap
                // flips the flag only once.
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                isTop = !isTop;
                ivTop.setImageResource(isTop ? R.mipmap.dui_yes : R.mipmap.dui_no);
                break;
            case R.id.tvButton:
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                // Empty text shows a toast asking for input and keeps the dialog open; text made
                // only of spaces is not empty and passes this check.
                if (etTag.getText().toString().isEmpty()) {
                    ToastUtils.showShort("请输入内容");
                    return;
                }
                // With no callback set, the button returns early and the dialog stays open,
                // because the dismiss below is never reached.
                if (onClickCallBack == null) {
                    return;
                }
                onClickCallBack.onClick(etTag.getText().toString(), isTop);
                dismiss();
                break;
        }
    }

    public void setOnClickCallBack(OnClickCallBack onClickCallBack) {
        this.onClickCallBack = onClickCallBack;
    }

    public interface OnClickCallBack {
        void onClick(String content, boolean isTop);
    }
}
