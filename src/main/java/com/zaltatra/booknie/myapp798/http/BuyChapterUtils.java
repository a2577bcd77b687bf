/*
 * Sends a purchase request and refreshes the cached user's gold. start builds form fields (user
 * id, product, optional chapter, name, gold) and posts them through HttpPostUtils to chat/app/buy.
 * The reply is parsed with Gson into a BuyChapterModel. Code 0 overwrites the cached gold and
 * posts an OnVipSuccessMineEvent on the EventBus. getUserGold follows the same pattern against
 * get_user_info, copying gold and author title.
 */
package com.zaltatra.booknie.myapp798.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.event.OnVipSuccessMineEvent;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.BuyChapterModel;
import com.zaltatra.booknie.myapp798.model.remote.UserData;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.LogUtils;
import com.zaltatra.booknie.myapp798.utils.MapConvertTools;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class BuyChapterUtils {


    /**
     * UserModelCotrol.getUserModel() must be non-null, because only getData() is checked. When the
     * data is null the method returns without calling callBack. The callback runs on the
     * HttpPostUtils worker thread.
     */
    public static void start(String productid,String chapterid, String productname,String gold,final OnButChapterCallBack callBack) {
        UserModel.DataBean dataBean = UserModelCotrol.getUserModel().getData();
        if (dataBean == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + dataBean.getId());
        params.put("productid", productid);
        if (!TextUtils.isEmpty(chapterid))
        params.put("chapterid", chapterid);
        params.put("productname", productname);
        params.put("gold", gold);

        NetCallBack netCallBack = new NetCallBack() {
            @Override
            public void onComplete(String r) throws JSONException {
                LogUtils.d("=====>" + r);
                // With a null callBack the reply is not parsed at all, so the cached gold is not
                // updated and no event is posted.
                if (callBack != null) {
                    Gson gson = new Gson();
                    BuyChapterModel model = gson.fromJson(r, BuyChapterModel.class);
                    // callBack runs before the gold update and the event, so inside it the cached
                    // user model still holds the old balance. model.getData() is then stored as
                    // the new gold value.
                    if (model.getCode() == 0) {
                        callBack.onButChapter(model);
                        UserModelCotrol.getUserModel().getData().setGold(model.getData());
                        EventBus.getDefault().post(new OnVipSuccessMineEvent());
                    } else {
                        callBack.onButChapter(model);
                    }

                }
            }

            @Override
            public void onError(int code, String msg) {
                // Transport failures and non-200 replies yield null, so implementations must
                // handle a null model.
                if (callBack != null) callBack.onButChapter(null);

            }
        };
        new HttpPostUtils(Constant.BaseUrl + "chat/app/buy", MapConvertTools.getParams(params), netCallBack).execute();
    }
    /**
     * The cached model and the event are updated only when the reply code is 0; failures are only
     * logged.
     */
    private static void getUserGold(){
        UserModel.DataBean dataBean = UserModelCotrol.getUserModel().getData();
        if (dataBean == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + dataBean.getId());

        NetCallBack netCallBack = new NetCallBack() {
            @Override
            public void onComplete(String r) throws JSONException {
                Gson gson = new Gson();
                UserData userData = gson.fromJson(r, UserData.class);
                if (userData.getCode() == 0) {
                    UserModelCotrol.getUserModel().getData().setGold(userData.getData().getGold());
                    UserModelCotrol.getUserModel().getData().setAuthortitle(userData.getData().getAuthortitle());

                    EventBus.getDefault().post(new OnVipSuccessMineEvent());
                }

            }

            @Override
            public void onError(int code, String msg) {
                com.blankj.utilcode.util.LogUtils.e(msg);
            }
        };
        new HttpPostUtils(Constant.BaseUrl + "chat/app/get_user_info", MapConvertTools.getParams(params), netCallBack).execute();

    }


    /**
     * Receives the parsed BuyChapterModel for any server reply, or null when the request failed.
     */
    public interface OnButChapterCallBack {
        void onButChapter(BaseModel baseModel);
    }
}
