/*
 * Abstract base for multi-type book adapters that supplies only an intro cleaner. An empty or null
 * intro becomes the "暂无简介" placeholder; otherwise the listed HTML tags, non-breaking space
 * entities and newlines are removed, with no trimming.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public abstract class BookBaseAdapter<T extends MultiItemEntity,K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> {

    protected String startControlIntro(String intro) {
        String disc;
        if (TextUtils.isEmpty(intro)) {
            disc = "暂无简介";
        } else {
            // "&nbsp;" is listed before "&nbsp" so the semicolon is removed along with it.
            disc = intro.replaceAll("<p>|&nbsp;|&nbsp|</br>|<br>|</p>|<br/>|\n", "");
        }
        return disc;
    }
}
