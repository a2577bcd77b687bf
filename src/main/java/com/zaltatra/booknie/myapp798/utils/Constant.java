package com.zaltatra.booknie.myapp798.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.zaltatra.booknie.myapp798.manger.line.LineBean;

import java.io.File;

public class Constant {
    /** The current line's address ending in "/"; paths such as "chat/app/..." are appended directly. */
    public static String BaseUrl = getCurLine();

    /** Chapter files, one folder per book (see BookManager). */
    public static String BOOK_CACHE_PATH = Utils.getApp().getFilesDir().getAbsolutePath()
            + File.separator + "book_cache" + File.separator;

    /** The line LineManger.setCurLine stored (SP "LineManger", key "cur_line_data"), or "" when none. */
    public static String getCurLine() {
        String json = SPUtils.getInstance("LineManger").getString("cur_line_data");
        if (TextUtils.isEmpty(json)) return "";
        try {
            LineBean bean = GsonUtils.fromJson(json, LineBean.class);
            if (bean == null || TextUtils.isEmpty(bean.address)) return "";
            return bean.address.endsWith("/") ? bean.address : bean.address + "/";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
