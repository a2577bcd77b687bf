/*
 * Centre popup that edits three contact fields (qq, wx and mobile) and hands them back as a
 * LinkTypeBen. A caller passes existing values with setData(LinkTypeBen) and a receiver with
 * setOnSureCallback before the popup builds its views. onCreate then prefills the non-empty
 * values. The confirm button packs all three fields into a fresh bean for the callback, then
 * dismisses.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.local.LinkTypeBen;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;

public class LinkTypePop extends CenterPopupView {
    private EditText etQQ,etWX,etMB;
    private TextView tvCancel,tvSure;
    OnSureCallback onSureCallback;
    /**
     * Read only once, in onCreate, so a setData call made after the views are built does not
     * change the fields.
     */
    private LinkTypeBen linkTypeBean;

    public LinkTypePop(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        etQQ=findViewById(R.id.etQQ);
        etWX=findViewById(R.id.etWX);
        etMB=findViewById(R.id.etMB);
        tvCancel=findViewById(R.id.tvCancel);
        tvSure=findViewById(R.id.tvSure);
        // The fast-click guard drops a repeated tap without doing anything; otherwise the callback
        // receives the bean before dismiss runs.
        tvSure.setOnClickListener(v -> {
            if(ButtonOneClickUtil.isFastQuickClick())return;
            handleEditContent();
            dismiss();
        });
        tvCancel.setOnClickListener(v -> {
            dismiss();
        });
        if(linkTypeBean!=null){
            if(!TextUtils.isEmpty(linkTypeBean.getQq())){
                setData(linkTypeBean.getQq(), etQQ);
            }
            if(!TextUtils.isEmpty(linkTypeBean.getWx())){
                setData(linkTypeBean.getWx(), etWX);
            }
            if(!TextUtils.isEmpty(linkTypeBean.getMobel())){
                setData(linkTypeBean.getMobel(), etMB);
            }
        }
    }

    /**
     * Prefills a field with its cursor hidden, then shows the cursor on touch and moves the
     * selection to the end of the prefilled text, clamped to the current length: content "12345"
     * edited down to 3 characters gives selection 3, not an out-of-range 5.
     */
    private void setData(String content, EditText editText) {
        editText.setText(content);
        editText.setCursorVisible(false);
        editText.setOnTouchListener((v, event) -> {
            editText.setCursorVisible(true);
            editText.setSelection(Math.min(content.length(), editText.length()));
            // Returning false leaves the touch unconsumed, so the EditText still handles focus and
            // the keyboard as usual.
            return false;
        });
    }

    private void handleEditContent() {
        // Empty fields become empty strings, not null; with no callback set, the bean is simply
        // dropped.
        LinkTypeBen linkTypeBean=new LinkTypeBen(etQQ.getText().toString(),
                etWX.getText().toString(),etMB.getText().toString());
        if(onSureCallback==null)return;
        onSureCallback.onSure(linkTypeBean);
    }

    public void setOnSureCallback(OnSureCallback onSureCallback) {
        this.onSureCallback = onSureCallback;
    }

    public void setData(LinkTypeBen linkTypeBean) {
        this.linkTypeBean = linkTypeBean;
    }

    public interface OnSureCallback{
        void onSure(LinkTypeBen bean);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_link_type;
    }
}
