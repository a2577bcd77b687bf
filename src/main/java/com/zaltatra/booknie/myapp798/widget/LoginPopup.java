/*
 * Centre popup for phone-number login with an SMS code, using the chat/app endpoints. The get-code
 * button validates the number, posts a get_code request and starts a 60-second countdown that
 * keeps the button disabled; a failed request resets it through errorCodeGet. The login button
 * validates the number and the code, then posts mobile_login with the current user's id and the
 * Android ID. Network callbacks return to the UI thread through the phone field's post. A
 * successful login stores the number and the credentials and broadcasts OnMainLoginEvent on
 * EventBus.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.KeyboardUtils;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.db.User;
import com.zaltatra.booknie.myapp798.event.OnMainLoginEvent;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.LoginPhoneBean;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.MapConvertTools;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class LoginPopup extends CenterPopupView implements View.OnClickListener {
    private TextView id_tv_get_code;
    private EditText id_et_person,id_et_code;
    private ImageView id_iv_close;
    private TextView id_tv_login;
    private final BaseAct baseAct;
    /**
     * The countdown spans 60 000 ms and ticks every 1 000 ms.
     */
    private static final long TOTAL_TIME = 1000 * 60;
    private static final long ONECE_TIME = 1000;
    private final CountDownTimer countDownTimer = new CountDownTimer(TOTAL_TIME, ONECE_TIME) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59 500 ms left shows as "59 s".
            String s = String.valueOf((int) (millisUntilFinished / 1000));
            id_tv_get_code.setText(s+" s");
        }

        @Override
        public void onFinish() {
            // Restores the idle label and makes the button tappable again once the full minute has
            // passed.
            id_tv_get_code.setText("获取验证码");
            id_tv_get_code.setClickable(true);
        }
    };
    public LoginPopup(Context context, BaseAct baseAct) {
        super(context);
        this.baseAct = baseAct;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_login;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        id_tv_get_code = findViewById(R.id.id_tv_get_code);
        id_et_person = findViewById(R.id.id_et_person);
        id_iv_close = findViewById(R.id.id_iv_close);
        id_tv_login = findViewById(R.id.id_tv_login);
        id_et_code = findViewById(R.id.id_et_code);
        id_tv_get_code.setOnClickListener(this);
        id_tv_login.setOnClickListener(this);
        // Prefills the number saved after the last successful login, read from the "phone"
        // preferences store under "ph", and moves the cursor to its end.
        SPUtils phone = SPUtils.getInstance("phone");
        String ph = phone.getString("ph");
        id_et_person.setText(ph);
        id_et_person.setSelection(id_et_person.getText().length());
        id_iv_close.setOnClickListener(v -> {dismiss();});
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        // Stopping the timer here keeps ticks from writing to the label after the popup has
        // closed; hiding the keyboard is wrapped so an exception there does not escape onDismiss.
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        try {
            KeyboardUtils.hideSoftInput(id_tv_get_code);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons pass through the fast-click guard first, and a tap the guard rejects sends
        // nothing.
        if(v.getId()==R.id.id_tv_login){
            if(ButtonOneClickUtil.isFastQuickClick())return;
            if(!adjustCode())return;
            loginApp();
        }else if(v.getId()==R.id.id_tv_get_code){
            if(ButtonOneClickUtil.isFastQuickClick())return;
            // getCode returns true as soon as the request is sent, not when it succeeds, so the
            // countdown starts and the button locks at once; errorCodeGet undoes both if the
            // server or the network fails.
            if(!getCode())return;
            countDownTimer.start();
            id_tv_get_code.setClickable(false);
        }
    }

    /**
     * Reads both fields without checking them again, so callers run adjustCode first. Returns
     * silently when no user data is loaded, because the request carries that user's id.
     */
    private void loginApp() {
        String phoneNum = id_et_person.getText().toString();
        String code = id_et_code.getText().toString();
        UserModel.DataBean userModel = UserModelCotrol.getUserModel().getData();
        if(userModel==null)return;
        HashMap<String, String> map = new HashMap<>();
        map.put("userid",userModel.getId()+"");
        map.put("mobile",phoneNum);
        map.put("code",code);
        map.put("devid", DeviceUtils.getAndroidID());
        HttpPostUtils httpPostUtils = new HttpPostUtils(Constant.BaseUrl + "chat/app/mobile_login", MapConvertTools.getParams(map), new NetCallBack() {
            @Override
            public void onComplete(String jsonData) throws JSONException {
                // Work is posted to the phone field so that parsing, toasts, preference writes and
                // dismiss run on the UI thread.
                id_et_person.post(() -> {
                    LoginPhoneBean loginPhoneBean = new Gson().fromJson(jsonData, LoginPhoneBean.class);
                    // Code 0 means success. The number saved is the one the user typed, while the
                    // stored credentials come from the response's mobile and password.
                    if(loginPhoneBean.getCode()==0){
                        LoginPhoneBean.DataBean data = loginPhoneBean.getData();
                        if(data==null)return;
                        SPUtils.getInstance("phone").put("ph",phoneNum);
                        User.saveUser(data.getMobile(),data.getPassword());
                        EventBus.getDefault().post(new OnMainLoginEvent());
                    }else {
                        // Falls back to a generic login-failed message when the server sends none.
                        ToastUtils.showShort(TextUtils.isEmpty(loginPhoneBean.getMsg())?"登录失败，请稍后重试":loginPhoneBean.getMsg());
                    }
                    // Closing here also cancels the countdown through onDismiss; a null data block
                    // returns earlier and leaves the popup open.
                    dismiss();
                });
            }
            @Override
            public void onError(int code, String errorMsg) {
                // A transport error shows its message, or the generic failure text when it has
                // none, and closes the popup.
                id_et_person.post(() -> {ToastUtils.showShort(TextUtils.isEmpty(errorMsg)?"登录失败，请稍后重试":errorMsg);dismiss();});
            }
        });
        httpPostUtils.execute();
    }


    /**
     * Login validation requires a non-empty number of exactly 11 characters, so a 10-character
     * number is rejected, and a non-empty code. Each failure shows its own toast and returns
     * false.
     */
    private boolean adjustCode() {
        String phoneNum = id_et_person.getText().toString();
        String code = id_et_code.getText().toString();
        if(TextUtils.isEmpty(phoneNum)){
            ToastUtils.showShort("请输入手机号");
            return false;
        }
        if(phoneNum.length()!=11){
            ToastUtils.showShort("请输入正确的手机号");
            return false;
        }
        if(TextUtils.isEmpty(code)){
            ToastUtils.showShort("请输入验证码");
            return false;
        }
        return true;
    }

    /**
     * 获取验证码
     */
    private boolean getCode() {
        String phoneNum = id_et_person.getText().toString();
        if(TextUtils.isEmpty(phoneNum)){
            ToastUtils.showShort("请输入手机号");
            return false;
        }
        if(phoneNum.length()!=11){
            ToastUtils.showShort("请输入正确的手机号");
            return false;
        }
        // With no user loaded this returns false without a toast, so the countdown never starts.
        UserModel.DataBean userModel = UserModelCotrol.getUserModel().getData();
        if(userModel==null)return false;
        HashMap<String, String> map = new HashMap<>();
        map.put("userid",userModel.getId()+"");
        map.put("mobile",phoneNum);
        new HttpPostUtils(Constant.BaseUrl + "chat/app/get_code", MapConvertTools.getParams(map), new NetCallBack() {
            @Override
            public void onComplete(String jsonData) throws JSONException {
                id_et_person.post(() -> {
                    BaseModel baseModel = new Gson().fromJson(jsonData, BaseModel.class);
                    // On a non-zero code the server message is shown and the countdown is reset,
                    // so the user can request a code again.
                    if(baseModel.getCode()==0){
                        ToastUtils.showShort("验证码已发送，请留意");
                    }else {
                        ToastUtils.showShort(baseModel.getMsg());
                        errorCodeGet();
                    }
                });
            }
            @Override
            public void onError(int code, String errorMsg) {
                id_et_person.post(() -> {ToastUtils.showShort("验证码获取失败，请稍后重试");errorCodeGet();});
            }
        }).execute();
        return true;
    }

    /**
     * Cancels the countdown and restores the idle label and clickability, which is the same end
     * state as onFinish.
     */
    private void errorCodeGet() {
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        id_tv_get_code.setText("获取验证码");
        id_tv_get_code.setClickable(true);
    }
}
