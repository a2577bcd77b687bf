// Stand-in for XPopup (com.lxj.xpopup), not served by any registry: holds only what this app calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;


/**
 * A full-width sheet at the bottom of the screen (no drag).
 */
public class BottomPopupView extends BasePopupView {

    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    protected LayoutParams getContentParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }
}
