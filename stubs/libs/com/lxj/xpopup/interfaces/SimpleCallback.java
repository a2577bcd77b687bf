// Stand-in for XPopup (com.lxj.xpopup), not served by any registry: holds only what this app calls.
package com.lxj.xpopup.interfaces;

/**
 * Popup life-cycle callbacks; override the ones needed. beforeShow runs on every show, after
 * onCreate; onShow once the popup is up; onDismiss after it was removed.
 */
public class SimpleCallback {

    public void beforeShow() {
    }

    public void onShow() {
    }

    public void onDismiss() {
    }
}
