/*
 * Shows a bottom sheet for choosing between two sex options and saving the choice to the server.
 * onCreate binds the four text views, reads the stored user and highlights their current value
 * through dealSex, which also sets currentSex. Tapping either option only changes currentSex and
 * the colours. Confirm runs modifySex, which posts userid, nickname and currentSex; on a zero
 * response code it writes the new value into the cached user model, posts an EditNameEvent and
 * calls the optional success callback. Every server reply or network error ends by dismissing the
 * sheet.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.lxj.xpopup.core.BottomPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.event.EditNameEvent;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.LogUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class BottomSexChoicePop extends BottomPopupView implements View.OnClickListener {
    private TextView id_tv_cancel;
    private TextView id_tv_sure;
    private TextView id_tv_woman;
    private TextView id_tv_man;
    /**
     * Pending selection: 0 for the woman option, any other value for man. It is sent to the server
     * only on confirm.
     */
    private int currentSex = 0;
    /**
     * User read in onCreate; this is the object whose sex is updated and stored back after a
     * successful save.
     */
    private UserModel.DataBean user;
    /**
     * Optional listener, notified only after the server accepts the change.
     */
    OnModifySuccessCallback callback;

    public BottomSexChoicePop(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_bottom_sex;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        id_tv_cancel = (TextView) findViewById(R.id.id_tv_cancel);
        id_tv_sure = (TextView) findViewById(R.id.id_tv_sure);
        id_tv_woman = (TextView) findViewById(R.id.id_tv_woman);
        id_tv_man = (TextView) findViewById(R.id.id_tv_man);

        id_tv_cancel.setOnClickListener(this);
        id_tv_sure.setOnClickListener(this);
        id_tv_woman.setOnClickListener(this);
        id_tv_man.setOnClickListener(this);
        user = UserModelCotrol.getUserModel().getData();
        // Seeds currentSex and the highlight from the stored user, so confirming without a tap
        // resends the existing value.
        dealSex(user.getSex());
    }

    /**
     * Keeps currentSex and the colours in step: sex 0 gives the woman label color_333333 and the
     * man label color_b4b4b4, and sex 1 (or any nonzero value) swaps them.
     */
    private void dealSex(int sex) {
        currentSex = sex;
        int man;
        int woman;
        if (sex == 0) {
            man = ContextCompat.getColor(getContext(), R.color.color_b4b4b4);
            woman = ContextCompat.getColor(getContext(), R.color.color_333333);
        } else {
            woman = ContextCompat.getColor(getContext(), R.color.color_b4b4b4);
            man = ContextCompat.getColor(getContext(), R.color.color_333333);
        }
        id_tv_woman.setTextColor(woman);
        id_tv_man.setTextColor(man);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_tv_cancel:
                dismiss();
                break;
            case R.id.id_tv_man:
                dealSex(1);
                break;
            case R.id.id_tv_sure:
                // Repeated taps within the guard's window are ignored, so one confirmation sends
                // one request.
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                modifySex();
                break;
            case R.id.id_tv_woman:
                dealSex(0);
                break;
        }
    }

    private void modifySex() {
        // Reads the user again; with no user data the sheet stays open and nothing is sent.
        UserModel.DataBean user = UserModelCotrol.getUserModel().getData();
        if (user == null) {
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("userid", "" + user.getId());
        param.put("nickname", "" + user.getNickname());
        // Sent as text, e.g. 1 becomes "1".
        param.put("sex", "" + currentSex);
        postFromNetWork(param);
    }

    private void postFromNetWork(HashMap<String, String> param) {
        new HttpPostUtils(Constant.BaseUrl + "chat/app/update_user", param, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                //请求成功执行些什么
                LogUtils.e("=====>" + result);
                // The callback may arrive off the main thread; posting to a view runs the toasts,
                // model update and dismiss on the UI thread.
                id_tv_sure.post(() -> {
                    BaseModel model = new Gson().fromJson(result, BaseModel.class);
                    // Code 0 means success; any other code shows the server message, or a generic
                    // failure text when that message is empty.
                    if(model.getCode() == 0) {
                        ToastUtils.showShort("修改成功");
                        user.setSex(currentSex);
                        UserModel userModel = UserModelCotrol.getUserModel();
                        userModel.setData(user);
                        // Writes the updated model back so later reads through UserModelCotrol see
                        // the new sex before listeners are told.
                        UserModelCotrol.setUserModel(userModel);
                        // Lets other subscribers refresh their user info.
                        EventBus.getDefault().post(new EditNameEvent());
                        if(callback != null) {
                            callback.onModifySuccess();
                        }
                    }else {
                        ToastUtils.showShort(TextUtils.isEmpty(model.getMsg())?"修改失败":model.getMsg());
                    }
                    // The sheet is dismissed on success and failure alike, so a failed save needs
                    // the sheet reopened.
                    dismiss();
                });
            }

            @Override
            public void onError(int code, String errorMessage) {
                id_tv_sure.post(() -> {
                    ToastUtils.showShort("修改失败");
                    dismiss();
                });
            }
        }).execute();
    }
    /**
     * Fired only for a successful save, not for cancel or failure.
     */
    public interface OnModifySuccessCallback {
        //选择点击确定时的返回
        void onModifySuccess();
    }
    public void setCallback(OnModifySuccessCallback callback) {
        this.callback = callback;
    }
}
