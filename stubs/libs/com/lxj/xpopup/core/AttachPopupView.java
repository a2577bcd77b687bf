// Stand-in for XPopup (com.lxj.xpopup), not served by any registry: holds only what this app calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.View;


import com.lxj.xpopup.enums.PopupPosition;

/**
 * A popup placed next to popupInfo.atView: below it (above when there is no room below), its left
 * edge on the view's left edge (right edges aligned when there is no room on the right), or, for
 * PopupPosition.Left, on the view's left side.
 */
public class AttachPopupView extends BasePopupView {

    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected LayoutParams getContentParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View anchor = popupInfo.atView;
        if (anchor == null || getChildCount() == 0) return;
        int[] at = new int[2];
        int[] me = new int[2];
        anchor.getLocationInWindow(at);
        getLocationInWindow(me);
        int ax = at[0] - me[0];
        int ay = at[1] - me[1];
        View box = getChildAt(0);
        int w = box.getMeasuredWidth();
        int h = box.getMeasuredHeight();
        int x;
        int y;
        if (popupInfo.popupPosition == PopupPosition.Left) {
            x = ax - w;
            y = ay;
        } else {
            x = ax + w > getWidth() ? ax + anchor.getWidth() - w : ax;
            y = ay + anchor.getHeight() + h > getHeight() && ay >= h ? ay - h : ay + anchor.getHeight();
        }
        x = Math.max(0, Math.min(x, getWidth() - w));
        y = Math.max(0, Math.min(y, getHeight() - h));
        box.layout(x, y, x + w, y + h);
    }
}
