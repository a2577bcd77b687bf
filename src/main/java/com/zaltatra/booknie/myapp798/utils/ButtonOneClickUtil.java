/*
 * Filters out repeated clicks with one static last-click record shared by every caller. A click
 * counts as a repeat only when it has the same id as the last accepted click and arrives within
 * the window, which defaults to 1000 ms.
 */
package com.zaltatra.booknie.myapp798.utils;

public class ButtonOneClickUtil {

    public ButtonOneClickUtil() {
    }

    private final static long DIFF = 1000;

    private static int lastButtonId = -1;
    private static long lastClickTime = 0;

    /**
     * 判断两次点击的间隔，如果小于{@value DIFF}，则认为是快速双击。
     *
     * @return true:是 false:不是
     */
    public static boolean isFastQuickClick() {
        // Callers that don't tell buttons apart all share the id -1.
        return isFastQuickClick(-1, DIFF);
    }

    public static boolean isFastQuickClick(int buttonId) {
        return isFastQuickClick(buttonId, DIFF);
    }

    public static boolean isFastQuickClick(int buttonId, long diff) {
        long currentTime = System.currentTimeMillis();
        long temp = lastClickTime;
        // temp > 0 lets the very first click through, and a click with a different id always
        // passes and becomes the new record.
        if (lastButtonId == buttonId && temp > 0 && currentTime - temp < diff) {
            return true;
        }
        // Only accepted clicks update the record, so the window runs from the last accepted click:
        // id 5 at 1000 ms is accepted, at 1500 ms rejected, and at 2100 ms accepted because 1100
        // is not below 1000.
        lastClickTime = currentTime;
        lastButtonId = buttonId;
        return false;
    }
}
