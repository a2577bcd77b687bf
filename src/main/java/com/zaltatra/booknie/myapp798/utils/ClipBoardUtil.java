/*
 * Wraps the system clipboard obtained from the application context: read the first item's text,
 * copy plain text with a success or failure toast, or replace the clip with an empty one.
 */
package com.zaltatra.booknie.myapp798.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.zaltatra.booknie.myapp798.App;

public class ClipBoardUtil {


    public static String paste() {
        ClipboardManager cm = (ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns an empty string whenever there is no manager, no clip or no items; only the
        // first item's text is read.
        if (cm != null && cm.getPrimaryClip() != null && cm.hasPrimaryClip() && cm.getPrimaryClip().getItemCount() > 0) {
            String text = String.valueOf(cm.getPrimaryClip().getItemAt(0).getText());
            if (!TextUtils.isEmpty(text)) {
                return text;
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * @param data 要复制的数据
     */
    public static void Clipboard(String data) {
        try {
            ClipboardManager cmb = (ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Any exception from getting the manager or setting the clip is caught and shown as
            // the failure toast instead of propagating.
            cmb.setPrimaryClip(ClipData.newPlainText("data", data));
            ToastUtils.showShort("复制成功");
        } catch (Exception e) {
            ToastUtils.showShort("复制失败");
            e.printStackTrace();
        }
    }

    public static void clear() {
        ClipboardManager clipboard = (ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null)
            try {
                ClipData current = clipboard.getPrimaryClip();
                clipboard.setPrimaryClip(current);
                // Clearing overwrites the clip with an empty plain-text clip; any failure is only
                // printed.
                clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

}
