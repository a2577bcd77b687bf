/*
 * Checks whether the logged-in user follows another user, then offers that user's paid group apply
 * popup. dealFunsState starts a chain of two requests. The follow check reports its result through
 * OnFunsStateCallback on the UI thread. If that check returns code 0, the helper queries the
 * target's VIP price, and tipApply then shows BottomApplyGroupPop with both results. A single
 * loading popup, built in the constructor, is shown at the start of the chain and shared by every
 * call on the same helper.
 */
package com.zaltatra.booknie.myapp798.helper;

import android.app.Activity;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.remote.FunsAddStateModel;
import com.zaltatra.booknie.myapp798.model.remote.UserSetFunsGroupPriceModel;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.widget.BottomApplyGroupPop;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 关注的处理逻辑通用方法
 */
public class FunsManagerHelper {
    /**
     * This popup is created once per helper and reused across calls, so overlapping calls share
     * one indicator.
     */
    private final LoadingPopupView loadingPopupView;
    private final Activity activity;

    public FunsManagerHelper(Activity activity) {
        this.activity = activity;
        loadingPopupView = new XPopup.Builder(activity).asLoading();
    }

    /**
     * Does nothing, not even calling the callback, when no user is logged in. Otherwise it passes
     * the current user's id as the follower.
     */
    public void dealFunsState(String userIcon, String userName, String funUserId, OnFunsStateCallback onFunsStateCallback) {
        if (!UserModelCotrol.isHaveUser()) {
            return;
        }
        int userId = UserModelCotrol.getUser().getId();
        toGetFunsState(onFunsStateCallback, userIcon, userName, funUserId, userId);
    }

    /**
     * Shows the loading popup, which is dismissed here on error or a non-zero code, or once the
     * price query in getFunsList completes.
     */
    private void toGetFunsState(OnFunsStateCallback onFunsStateCallback, String userIcon, String userName, String funUserId, int userId) {
        loadingPopupView.show();
        HashMap<String, String> parMap = new HashMap<>();
        // userid is the user being checked and fansuserid is the logged-in user, so the query asks
        // whether the current user follows funUserId.
        parMap.put("userid", funUserId);
        parMap.put("fansuserid", "" + userId);
        new HttpPostUtils(Constant.BaseUrl + "chat/fans/is_fans", parMap, new NetCallBack() {
            @Override
            public void onComplete(String jsonStr) throws JSONException {
                // The reply is parsed on the callback's own thread; only the callback and popup
                // calls are sent to the UI thread.
                FunsAddStateModel funsAddStateModel = new Gson().fromJson(jsonStr, FunsAddStateModel.class);
                if (funsAddStateModel.getCode() == 0) {
                    activity.runOnUiThread(() -> {
                        // A null data field means the user does not follow the target, and
                        // anything else means they do. The same test is passed on as isFun to the
                        // price step.
                        if (funsAddStateModel.getData() == null) {
                            if (onFunsStateCallback != null)
                                onFunsStateCallback.notFuns();
                        } else {
                            if (onFunsStateCallback != null)
                                onFunsStateCallback.isFuns();
                        }
                    });
                    // The price query is started directly from this callback thread, right after
                    // the follow result is posted. Any code other than 0 skips it and only
                    // dismisses the loading popup.
                    getFunsList(userName, userIcon, funsAddStateModel.getData() != null, funUserId);
                } else {
                    activity.runOnUiThread(loadingPopupView::dismiss);
                }
                LogUtils.e(jsonStr);

            }

            @Override
            public void onError(int code, String errmsg) {
                activity.runOnUiThread(loadingPopupView::dismiss);
            }
        }).execute();
    }

    /**
     * Returns early if no user is logged in by the time the follow check completes.
     */
    private void getFunsList(String userName, String userIcon, boolean isFun, String userId) {
        if (!UserModelCotrol.isHaveUser()) {
            return;
        }
        HashMap<String, String> parMap = new HashMap<>();
        // Here userId is the target user's id passed down from toGetFunsState, not the logged-in
        // user's id.
        parMap.put("userid", "" + userId);
        new HttpPostUtils(Constant.BaseUrl + "chat/fans/query_vip_price", parMap, new NetCallBack() {
            @Override
            public void onComplete(String jsonStr) throws JSONException {
                activity.runOnUiThread(() -> {
                    UserSetFunsGroupPriceModel userSetFunsGroupPriceModel = new Gson().fromJson(jsonStr, UserSetFunsGroupPriceModel.class);
                    // The loading popup is dismissed in every case; the apply popup is built only
                    // when the price response code is 0.
                    loadingPopupView.dismiss();
                    if (userSetFunsGroupPriceModel.getCode() == 0) {
                        tipApply( userName, userIcon, userId, isFun, userSetFunsGroupPriceModel);
                    }
                });
            }

            @Override
            public void onError(int code, String errmsg) {
                activity.runOnUiThread(loadingPopupView::dismiss);
            }
        }).execute();
    }

    /**
     * Builds and shows a new popup for each successful price query. It receives the target's name,
     * icon and id, the follow state, and the price model.
     */
    private void tipApply( String userName, String userIcon, String userId, boolean isFun, UserSetFunsGroupPriceModel userSetFunsGroupPriceModel) {
        BottomApplyGroupPop bottomApplyGroupPop = new BottomApplyGroupPop(activity);
        bottomApplyGroupPop.setData( userName, userIcon, userId, isFun, userSetFunsGroupPriceModel);
        new XPopup.Builder(activity).hasShadowBg(true).asCustom(bottomApplyGroupPop).show();
    }

    /**
     * For each follow check that returns code 0, exactly one of isFuns or notFuns is called, on
     * the UI thread.
     */
    public interface OnFunsStateCallback {
        void isFuns();

        void notFuns();
    }
}
