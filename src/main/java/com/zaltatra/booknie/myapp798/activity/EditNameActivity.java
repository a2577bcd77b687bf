/*
 * Lets the stored user change their nickname. initView takes the user from UserModelCotrol,
 * remembers the current nickname and shows it only as a hint. Submit rejects empty or unchanged
 * text, then posts userid, nickname and the current sex to chat/app/update_user. On code 0 it
 * writes the new name into the stored user, posts EditNameEvent and finishes with RESULT_OK.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.event.EditNameEvent;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class EditNameActivity extends BaseAct implements View.OnClickListener{
    private ImageView id_iv_back;
    private TextView id_tv_submit;
    private View id_top_view;
    private EditText id_et_name;
    /**
     * Nickname at the time the screen opened; a submit with exactly this text is rejected as no
     * change.
     */
    private String orgName;
    private UserModel.DataBean user;

    @Override
    public void initView() {
        id_top_view = findViewById(R.id.id_top_view);
        id_iv_back = (ImageView) findViewById(R.id.id_iv_back);
        id_tv_submit = (TextView) findViewById(R.id.id_tv_submit);
        id_et_name = (EditText) findViewById(R.id.id_et_name);
        bar.statusBarView(id_top_view).statusBarDarkFont(true, 0.9f).init();
        user = UserModelCotrol.getUserModel().getData();
        orgName = user.getNickname();
        // The hint keeps the field itself empty, so the user types the whole new name.
        id_et_name.setHint(user.getNickname());
    }

    @Override
    public void initListener() {
        id_tv_submit.setOnClickListener(this);
        id_iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_back:
                finish();
                break;
            case R.id.id_tv_submit:
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                setNewName();
                break;
        }
    }

    private void setNewName() {
        final String nameNew = id_et_name.getText().toString();
        // The match is exact and case-sensitive, e.g. "Tom" to "tom" counts as a change. Empty or
        // identical text only shows a toast.
        if (TextUtils.isEmpty(nameNew) || orgName.equals(nameNew)) {
            ToastUtils.showShort("请输入新的昵称");
            return;
        }
        UserModel.DataBean data = UserModelCotrol.getUserModel().getData();
        if (data == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", "" + data.getId());
        map.put("nickname", "" + nameNew);
        // Sex is re-sent from the stored user, so the request carries the current value alongside
        // the new nickname.
        map.put("sex", "" + user.getSex());
        new HttpPostUtils(Constant.BaseUrl + "chat/app/update_user", map, new NetCallBack() {
            @Override
            public void onComplete(String json) throws JSONException {
                // Posting through the EditText runs the result handling on the main thread, where
                // toasts and finish are allowed.
                id_et_name.post(() -> {
                    BaseModel result = new Gson().fromJson(json, BaseModel.class);
                    if (result.getCode() == 0) {
                        ToastUtils.showShort("昵称修改成功");
                        // The local copy changes only after the server accepts. It is written back
                        // through setUserModel, so later getUserModel calls see the new name.
                        user.setNickname(nameNew);
                        UserModel userModel = UserModelCotrol.getUserModel();
                        userModel.setData(user);
                        UserModelCotrol.setUserModel(userModel);
                        // Posted after the store is updated, so subscribers that read the user get
                        // the new nickname.
                        EventBus.getDefault().post(new EditNameEvent());
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // Prefers the server's message and falls back to a generic failure text
                        // when it is empty.
                        ToastUtils.showShort(TextUtils.isEmpty(result.getMsg()) ? "昵称修改失败" : result.getMsg());
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                // On a network error only a toast appears; the typed name stays, so the user can
                // submit again.
                id_et_name.post(() -> ToastUtils.showShort("昵称修改失败"));
            }
        }).execute();

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_edit_name;
    }
}
