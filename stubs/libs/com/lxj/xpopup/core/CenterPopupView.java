// Stand-in for XPopup (com.lxj.xpopup), not served by any registry: holds only what this app calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;


/**
 * A popup in the middle of the screen, at most 86% of the window width.
 */
public class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    protected LayoutParams getContentParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    @Override
    protected int getMaxWidth() {
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.86f);
    }
}
