/*
 * Centered XPopup dialog built from pop_open_error. Tapping its content passes the open_error_tips
 * text to ClipBoardUtil.Clipboard, and its skip control opens GlobalSetting's website URL through
 * JumpUtils.goOutBrowser.
 */
package com.zaltatra.booknie.myapp798.manger.line;

import android.content.Context;

import com.lxj.xpopup.core.CenterPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.utils.ClipBoardUtil;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;
import com.zaltatra.booknie.myapp798.utils.JumpUtils;

public class OpenErrorPop extends CenterPopupView {
    public OpenErrorPop(Context context) {
        super(context);
    }
    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_content).setOnClickListener(v->ClipBoardUtil.Clipboard(getContext().getString(R.string.open_error_tips)));
        findViewById(R.id.tv_skip).setOnClickListener(v-> JumpUtils.goOutBrowser(GlobalSetting.getWebsiteUrl()));
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_open_error;
    }
}
