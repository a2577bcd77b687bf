/*
 * An anchored popup menu offering delete, pin-toggle and tag-edit rows. The caller sets the pin
 * state, video flag, link-type and ownership flags before the popup is created, because onCreate
 * reads those fields once to pick labels and visibility. Each tap passes a fast-click guard,
 * reports a fixed code to OnClickCallBack (0 delete, 1 pin toggle, 2 edit tag) and then dismisses
 * the popup.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.AttachPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;

public class DeleteDynamicPop extends AttachPopupView implements View.OnClickListener {

    private TextView id_btn_del;
    private TextView id_btn_zd;
    private TextView id_edit_tag;
    OnClickCallBack onClickCallBack;
    /**
     * Only 0 selects the "pin video" label; any other value, not just 1, shows the unpin label.
     */
    private int mIsTop;  // 0 未置顶 1 已置顶
    private boolean isVideo;

    private boolean isLinkType;
    private boolean isMine;

    public DeleteDynamicPop(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_del_dynamic;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        id_edit_tag = findViewById(R.id.id_edit_tag);
        id_btn_del = findViewById(R.id.id_btn_del);
        id_btn_zd = findViewById(R.id.id_btn_zd);
        id_btn_del.setOnClickListener(this);
        id_btn_zd.setOnClickListener(this);
        id_edit_tag.setOnClickListener(this);
        if (mIsTop == 0) {
            id_btn_zd.setText("置顶视频");
        } else {
            id_btn_zd.setText("取消置顶");
        }

        // The tag row appears only for videos, but the link-type branch below can still hide it
        // again.
        id_edit_tag.setVisibility(isVideo ? View.VISIBLE : View.GONE);

        // Link type overrides the settings above: the pin and tag rows are hidden. For a
        // non-owner, the delete row is relabelled as a complaint but still reports code 0.
        if (isLinkType) {
            id_btn_zd.setVisibility(View.GONE);
            id_edit_tag.setVisibility(View.GONE);
            if (!isMine) {
                id_btn_del.setText("投诉");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_del:
                if(ButtonOneClickUtil.isFastQuickClick()) return;
                // With no callback set, the tap is swallowed and the popup stays open.
                if (onClickCallBack == null) return;
                onClickCallBack.onClick(0);
                dismiss();
                break;
            case R.id.id_btn_zd:
                if(ButtonOneClickUtil.isFastQuickClick()) return;
                if (onClickCallBack == null) return;
                onClickCallBack.onClick(1);
                dismiss();
                break;
            case R.id.id_edit_tag:
                if(ButtonOneClickUtil.isFastQuickClick()) return;
                if (onClickCallBack == null) return;
                onClickCallBack.onClick(2);
                dismiss();
                break;
        }
    }

    public void setOnClickCallBack(OnClickCallBack onClickCallBack) {
        this.onClickCallBack = onClickCallBack;
    }

    /**
     * Must be called before the popup is shown, since the label is chosen only in onCreate.
     */
    public void setData(int isTop) {
        this.mIsTop = isTop;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }
    public interface OnClickCallBack {
        void onClick(int postion);
    }

    /**
     * Both flags are read only in onCreate, so changes after showing have no effect on the rows.
     */
    public void setIsLinkType(boolean linkType,boolean isMine) {
        isLinkType = linkType;
        this.isMine = isMine;
    }
}
