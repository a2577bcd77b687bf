package com.zaltatra.booknie.myapp798.utils.ad;

import android.graphics.Bitmap;

/**
 * Receives image load and click events for one ad view. All three methods default to doing
 * nothing, so implementers override only what they need.
 */
public interface ADLoadCallBack {

    /**
     * 加载成功
     * @param resource 图片资源
     */
    default void onLoadSuccess(Bitmap resource) {

    }

    /**
     * 加载失败
     */
    default void onLoadError() {

    }

    /**
     * 点击了广告
     */
    default void onClickAd() {

    }
}
