/*
 * A centered dialog for changing the nickname. onCreate shows the stored user's current nickname
 * and wires confirm and cancel. Confirm, behind the fast-click guard, posts the user id and new
 * nickname to the update_user endpoint. Both network callbacks go back through id_et_name.post, so
 * the log and toast run on the view's UI thread.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;

import java.util.HashMap;

import org.json.JSONException;

public class EditNamePop extends CenterPopupView {

    private TextView id_tv_y;
    private EditText id_et_name;
    private TextView id_tv_n;
    private TextView id_tv_org_name;
    private final BaseAct activity;

    public EditNamePop(Context context, BaseAct activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_edit_name;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        id_tv_org_name = findViewById(R.id.id_tv_org_name);
        id_et_name = findViewById(R.id.id_et_name);
        id_tv_y = findViewById(R.id.id_tv_y);
        id_tv_n = findViewById(R.id.id_tv_n);
        // This reads the user model directly, so a logged-in user must exist before the dialog is
        // shown.
        UserModel.DataBean userModel = UserModelCotrol.getUserModel().getData();
        id_tv_org_name.setText("原名："+userModel.getNickname());
        id_tv_y.setOnClickListener(view -> {
            if(ButtonOneClickUtil.isFastQuickClick()) return;
            setNewName();
        });
        id_tv_n.setOnClickListener(view -> {
            dismiss();
        });
    }

    private void setNewName() {
        String nameNew = id_et_name.getText().toString();
        // TextUtils.isEmpty checks only for zero length, so whitespace-only input is still sent.
        if (TextUtils.isEmpty(nameNew)) {
            ToastUtils.showShort("请输入新的昵称");
            return;
        }
        UserModel.DataBean mUser = UserModelCotrol.getUserModel().getData();
        // Without user data, the request is skipped with no message to the user.
        if (mUser == null) return;
        HashMap<String, String> map = new HashMap();
        map.put("userid", "" + mUser.getId());
        map.put("nickname", "" + nameNew);
        // The dialog stays open after sending; onError shows a failure toast.
        new HttpPostUtils(Constant.BaseUrl + "chat/app/update_user", map, new NetCallBack() {
            @Override
            public void onComplete(String string) throws JSONException {
                // A reply is only logged: the stored user model and the shown original name are
                // not updated here, and the response code is not checked.
                id_et_name.post(() -> LogUtils.e("====>"+string));
            }

            @Override
            public void onError(int statusCode, String error_msq) {
                id_et_name.post(() -> ToastUtils.showShort("修改失败"));
            }
        }).execute();
    }
}
