/*
 * A centered dialog that edits the join note of a fan-group VIP price. setData must supply the
 * price model before show, because onCreate prefills the input from its note and setNewName reads
 * the yk, jk and nk values from it. Confirm validates the input, then posts the user id, the three
 * price values, the note and a signature to set_vip_price. On code 0 it dismisses the dialog and
 * passes the new note to OnReSetCallback.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.lxj.xpopup.core.CenterPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.model.remote.UserSetFunsGroupPriceModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.MD5Tools;

import java.util.HashMap;

import org.json.JSONException;

public class EditPop extends CenterPopupView {

    private TextView id_tv_y;
    private EditText id_et_name;
    private TextView id_tv_n;
    /**
     * Required before onCreate; if it is still null, onCreate throws a NullPointerException when
     * prefilling the note.
     */
    private UserSetFunsGroupPriceModel mPriceModel;

    /**
     * Receives the saved note text only after the server returns code 0.
     */
    public interface OnReSetCallback {
        void callback(String str);
    }

    OnReSetCallback onReSetCallback;
    private TextView id_tv_org_name;

    public EditPop(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_edit;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        id_et_name = findViewById(R.id.id_et_name);
        id_tv_y = findViewById(R.id.id_tv_y);
        id_tv_n = findViewById(R.id.id_tv_n);
        id_tv_y.setOnClickListener(view -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            setNewName();
        });
        // Prefills the input with the existing note, so confirming unchanged text resends the same
        // note.
        id_et_name.setText(mPriceModel.getData().getVip_price().getNote());
        id_tv_n.setOnClickListener(view -> {
            dismiss();
        });
    }

    private void setNewName() {
        String nameNew = id_et_name.getText().toString();
        if (TextUtils.isEmpty(nameNew)) {
            ToastUtils.showShort("请输入新的入团提示");
            return;
        }
        // A missing user ends the save silently, with no toast.
        if (!UserModelCotrol.isHaveUser()) return;
        UserModel.DataBean user = UserModelCotrol.getUser();
        HashMap<String, String> map = new HashMap();
        map.put("userid", "" + user.getId());
        map.put("yk", "" + mPriceModel.getData().getVip_price().getYk());
        map.put("jk", "" + mPriceModel.getData().getVip_price().getJk());
        map.put("nk", "" + mPriceModel.getData().getVip_price().getNk());
        map.put("note", nameNew);
        // The signature covers the user id and the three price values joined by underscores plus a
        // fixed suffix; the note is not included. For example, user 7 with yk 10, jk 25 and nk 90
        // yields "7_10_25_90_" followed by the suffix, then MD5, lowercased.
        String data =  user.getId() + "_" +
                        mPriceModel.getData().getVip_price().getYk() + "_" +
                        mPriceModel.getData().getVip_price().getJk() + "_" +
                        mPriceModel.getData().getVip_price().getNk() + "_YOUR_SIGN_SALT";
        map.put("sign", MD5Tools.MD5(data).toLowerCase());
        new HttpPostUtils(Constant.BaseUrl + "chat/fans/set_vip_price", map, new NetCallBack() {
            @Override
            public void onComplete(String string) throws JSONException {
                // Runs on the dialog's UI thread. The dialog closes before the callback fires, and
                // a non-zero code leaves it open so the user can retry.
                post(() -> {
                    BaseModel baseModel = new Gson().fromJson(string, BaseModel.class);
                    if (baseModel.getCode() == 0) {
                        ToastUtils.showShort("修改成功");
                        dismiss();
                        if (onReSetCallback == null) return;
                        onReSetCallback.callback(nameNew);
                    } else {
                        ToastUtils.showShort("修改失败");
                    }
                });
            }

            @Override
            public void onError(int statusCode, String error_msq) {
                // A transport error closes the dialog, unlike a server-side non-zero code, which
                // keeps it open.
                post(() -> {
                    ToastUtils.showShort("修改失败");
                    dismiss();
                });
            }
        }).execute();
    }

    public void setOnReSetCallback(OnReSetCallback onReSetCallback) {
        this.onReSetCallback = onReSetCallback;
    }

    /**
     * Only stores the reference; call this before showing so onCreate can read the note.
     */
    public void setData(UserSetFunsGroupPriceModel mPriceModel) {
        this.mPriceModel = mPriceModel;

    }
}
