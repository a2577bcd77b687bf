/*
 * Read-only centre popup showing three contact values (qq, wx and mobile), with a copy button
 * beside each. setContent stores the values before the views exist, and onCreate writes only the
 * non-empty ones into the text views. Each copy button puts that view's current text on the
 * clipboard and shows a confirmation toast.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.local.LinkTypeBen;
import com.zaltatra.booknie.myapp798.utils.ClipBoardUtil;

public class LookLinkShowPop extends CenterPopupView {
    private TextView etQQ,etWX,etMB;
    private ImageView ivCopyQQ,ivCopyWX,ivCopyMB;
    private TextView tvCancel;
    private LinkTypeBen linkTypeBean;
    private String qq,wx,mobile;

    public LookLinkShowPop(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        etQQ=findViewById(R.id.etQQ);
        etWX=findViewById(R.id.etWX);
        etMB=findViewById(R.id.etMB);
        ivCopyQQ=findViewById(R.id.ivCopyQQ);
        ivCopyWX=findViewById(R.id.ivCopyWX);
        ivCopyMB=findViewById(R.id.ivCopyMB);
        tvCancel=findViewById(R.id.tvCancel);
        // An empty or null value leaves the layout's own text in place, and the copy button would
        // then copy that text.
        if(!TextUtils.isEmpty(qq)){
            etQQ.setText(qq);
        }
        if(!TextUtils.isEmpty(wx)){
            etWX.setText(wx);
        }
        if(!TextUtils.isEmpty(mobile)){
            etMB.setText(mobile);
        }
        tvCancel.setOnClickListener(v -> {
            dismiss();
        });
        ivCopyQQ.setOnClickListener(v -> {
            clipboard(etQQ.getText().toString());
        });
        ivCopyWX.setOnClickListener(v -> {
            clipboard(etWX.getText().toString());
        });
        ivCopyMB.setOnClickListener(v -> {
            clipboard(etMB.getText().toString());
        });
    }

    /**
     * Copies and shows the confirmation even when content is empty; ClipBoardUtil performs the
     * actual clipboard write.
     */
    private void clipboard(String content) {
        ClipBoardUtil.Clipboard(content);
        ToastUtils.showShort("复制成功");
    }

    /**
     * Must be called before the popup is shown, because the values are read only in onCreate.
     */
    public void setContent(String qq,String wx,String mobile) {
        this.qq=qq;
        this.wx=wx;
        this.mobile=mobile;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_look_link_show;
    }
}
