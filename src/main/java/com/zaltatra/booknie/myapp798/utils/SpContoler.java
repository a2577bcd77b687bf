/*
 * Stores and reads one boolean flag, whether the chapter-buy popup is shown, in the SPUtils store
 * named "yuyubook"; reads default to false until something is stored.
 */
package com.zaltatra.booknie.myapp798.utils;

import com.blankj.utilcode.util.SPUtils;

/**
 * 对SharedPreferences 操作的工具类
 */
public class SpContoler {
    public static void isShowBuyChapterPop(boolean isShow) {
        SPUtils.getInstance("yuyubook").put("isShowBuy", isShow);
    }

    public static boolean getIsShowBuyChapterPop() {
        return SPUtils.getInstance("yuyubook").getBoolean("isShowBuy", false);
    }
}
