/*
 * Centered daily check-in popup that shows the reward grid and the current streak, and lets a user
 * who has not checked in today post a check-in. setData must supply the sign-in state before the
 * popup is created, since onCreate reads it directly. A successful check-in posts
 * SigninSuccessEvent, saves the returned data through GlobalSetting, then fetches user info so
 * that gold and author title are refreshed and OnVipSuccessMineEvent is posted. Both network
 * callbacks switch to the activity's UI thread before touching views or the cached user.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.lxj.xpopup.core.CenterPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.adapter.SignInAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.event.OnVipSuccessMineEvent;
import com.zaltatra.booknie.myapp798.event.SigninSuccessEvent;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.remote.CofigModel;
import com.zaltatra.booknie.myapp798.model.remote.ContentModel;
import com.zaltatra.booknie.myapp798.model.remote.SignInBean;
import com.zaltatra.booknie.myapp798.model.remote.UserData;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;
import com.zaltatra.booknie.myapp798.utils.MapConvertTools;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class SignInPop extends CenterPopupView {
    
    private ImageView id_iv_cancel;
    private TextView id_t_tip;
    private RecyclerView id_rv_sign_in;
    private SignInAdapter signInaAdapter;
    private Button id_btn_sign;
    /**
     * Sign-in state from setData: keepday feeds the streak text, and ischeck decides whether the
     * sign button is active.
     */
    private SignInBean.DataBean mData;
    private final BaseAct activity;

    public SignInPop(@NonNull Context context, BaseAct activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        id_iv_cancel = findViewById(R.id.id_iv_cancel);
        id_t_tip = findViewById(R.id.id_t_tip);
        id_rv_sign_in = findViewById(R.id.id_rv_sign_in);
        id_btn_sign = findViewById(R.id.id_btn_sign);
        // The grid is built first. delRvType may dismiss the popup when the config has no check-in
        // list, but onCreate still goes on to fill the texts below.
        delRvType();

        id_t_tip.setText("已连续签到" + mData.getKeepday() + "天");

        id_iv_cancel.setOnClickListener(view -> dismiss());

        // An ischeck of 1 means today is already done. The button then only changes its text and
        // gets no click handler, so no second check-in can be posted from here.
        if (mData.getIscheck() == 1) {
            id_btn_sign.setText("今日已签到");
        } else {
            id_btn_sign.setText("签到领取");
            id_btn_sign.setOnClickListener(view -> toSignIn());
        }
      
    }

    private void toSignIn() {
        UserModel.DataBean dataBean = UserModelCotrol.getUserModel().getData();
        // No request is sent when there is no cached user data.
        if (dataBean == null) return;
        Map<String, String> parms = new HashMap<>();
        parms.put("userid", dataBean.getId() + "");
        // The raw map is posted here, while getMessage first passes its map through
        // MapConvertTools.getParams.
        new HttpPostUtils(Constant.BaseUrl + "chat/app/checkin", parms, new NetCallBack() {
            @Override
            public void onComplete(String content) throws JSONException {
                activity.runOnUiThread(() -> {
                    LogUtils.e("====content==>" + content);
                    ContentModel contentModel = new Gson().fromJson(content, ContentModel.class);
                    // Code 0 means success. For any other code the server message is shown, or a
                    // default text when that message is empty.
                    if (contentModel.getCode() == 0) {
                        
                        ToastUtils.showShort("签到成功");
                        EventBus.getDefault().post(new SigninSuccessEvent());
                        GlobalSetting.saveSignTime(contentModel.getData());
                        // getMessage runs before dismiss. Its callback uses the stored activity
                        // rather than this popup's views, so it still completes after the popup
                        // closes.
                        getMessage();
                        dismiss();
                    } else {
                        ToastUtils.showShort(TextUtils.isEmpty(contentModel.getMsg()) ? "签到失败" : contentModel.getMsg());
                    }
                });
            }

            @Override
            public void onError(int errId, String errString) {

                activity.runOnUiThread(() -> {
                    ToastUtils.showShort("签到失败");
                });
            }


        }).execute();
    }

    private void getMessage() {
        UserModel.DataBean dataBean = UserModelCotrol.getUserModel().getData();
        if (dataBean == null) return;
        Map<String, String> parms = new HashMap<>();
        parms.put("userid", dataBean.getId() + "");
        new HttpPostUtils(Constant.BaseUrl + "chat/app/get_user_info", MapConvertTools.getParams(parms), new NetCallBack() {
            @Override
            public void onComplete(String content) throws JSONException {
                activity.runOnUiThread(() -> {
                    UserData userModel = new Gson().fromJson(content, UserData.class);
                    if (userModel.getCode() == 0) {
                        // Only gold and author title are copied into the cached user; other fields
                        // of the fetched user are not applied.
                        UserModelCotrol.getUserModel().getData().setGold(userModel.getData().getGold());
                        UserModelCotrol.getUserModel().getData().setAuthortitle(userModel.getData().getAuthortitle());
                        EventBus.getDefault().post(new OnVipSuccessMineEvent());
                    }

                });
            }

            @Override
            public void onError(int errId, String errString) {
                // The failure is only logged; the check-in itself already succeeded, so the user
                // sees no error here.
                LogUtils.e(errString);
            }


        }).execute();
    }

    private void delRvType() {
        // Four grid columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);
        id_rv_sign_in.setLayoutManager(gridLayoutManager);
        signInaAdapter = new SignInAdapter(activity);
        id_rv_sign_in.setAdapter(signInaAdapter);
        // This requires GlobalSetting.M_COFIG_MODEL to be loaded before the popup is created. Only
        // a null data object or an empty check-in list is handled, and both are handled by
        // dismissing.
        CofigModel.DataBean data = GlobalSetting.M_COFIG_MODEL.getData();
        if (data == null) {
            dismiss();
            return;
        }
        String checkinlist = data.getCheckinlist();
        if (TextUtils.isEmpty(checkinlist)) {
            dismiss();
            return;
        }
        // The check-in list is a comma-separated string. For example, "5,10,20" becomes three
        // items, one per grid cell, and the adapter receives them together with the sign-in state.
        List<String> strings = Arrays.asList(checkinlist.split(","));
        signInaAdapter.setData(strings, mData);
    }

    public void setData(SignInBean.DataBean dataBean) {
        this.mData = dataBean;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_singin_in_m;
    }
}
