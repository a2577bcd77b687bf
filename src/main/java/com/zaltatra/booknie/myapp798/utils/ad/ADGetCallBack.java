/*
 * Receives the result of an ad list request; only onSuccess must be implemented, because errors
 * are ignored by default.
 */
package com.zaltatra.booknie.myapp798.utils.ad;

import com.zaltatra.booknie.myapp798.model.bean.AdBean;

import java.util.List;

public interface ADGetCallBack {

    /**
     * 成功
     */
    void onSuccess(List<AdBean> data);

    /**
     * 错误
     */
    default void onError(String errorMsg) {

    }
}
