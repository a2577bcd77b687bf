/*
 * Lets the user edit a note text that is saved together with the three price values of a passed-in
 * record, and returns the new text to the caller. startEditFunsTipActivity puts the record and the
 * current text into the intent. initView reads them back, fills the field, and closes the screen
 * when no user is stored. A submit posts userid, yk, jk, nk, note and a lowercase MD5 sign to
 * chat/fans/set_vip_price. On code 0 the text goes back under "content" with RESULT_OK.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.app.Activity;
import android.content.Intent;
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

public class EditFunsTipActivity extends BaseAct {
    private ImageView id_iv_back;
    private TextView id_tv_submit;
    private View id_top_view;
    private EditText id_et_name;
    /**
     * Text passed as "orgContent"; it is the field's starting value and is not compared against
     * the input.
     */
    private String mOrgContent;
    private UserModel.DataBean user;
    /**
     * Record from the "dataBean" extra; its vip_price values are sent back unchanged with every
     * submit and also feed the sign.
     */
    private UserSetFunsGroupPriceModel.DataBean dataBean;

    @Override
    public void initView() {
        // The extras are read with the same keys that startEditFunsTipActivity writes, so both
        // places must change together.
        dataBean = (UserSetFunsGroupPriceModel.DataBean) getIntent().getSerializableExtra("dataBean");
        mOrgContent = getIntent().getStringExtra("orgContent");
        id_top_view = findViewById(R.id.id_top_view);
        id_iv_back = (ImageView) findViewById(R.id.id_iv_back);
        id_tv_submit = (TextView) findViewById(R.id.id_tv_submit);
        id_et_name = (EditText) findViewById(R.id.id_et_name);
        bar.statusBarView(id_top_view).statusBarDarkFont(true, 0.9f).init();
        user = UserModelCotrol.getUser();
        // With no stored user the screen closes before the field is filled, so no request can be
        // built.
        if (user == null) {
            finish();
            return;
        }
        id_et_name.setText(mOrgContent);
        // Puts the cursor after the last character, e.g. a 5-character text gets selection index
        // 5.
        id_et_name.setSelection(mOrgContent.length());
    }

    @Override
    public void initListener() {
        id_tv_submit.setOnClickListener(view -> {
            // Ignores a click that comes too soon after the previous one, so one tap cannot post
            // the request twice.
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            setNewName();
        });
        id_iv_back.setOnClickListener(view -> finish());
    }

    private void setNewName() {
        final String nameNew = id_et_name.getText().toString();
        // Empty input stops here with a toast, and no request is sent.
        if (TextUtils.isEmpty(nameNew)) {
            ToastUtils.showShort("请输入新的入团提示");
            return;
        }
        showLoadingPop("请稍后...");
        if (!UserModelCotrol.isHaveUser()) {
            return;
        }
        UserModel.DataBean user = UserModelCotrol.getUser();
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", "" + user.getId());
        map.put("yk", "" + dataBean.getVip_price().getYk());
        map.put("jk", "" + dataBean.getVip_price().getJk());
        map.put("nk", "" + dataBean.getVip_price().getNk());
        map.put("note", nameNew);
        // The sign joins userid and the three price values with underscores plus a fixed suffix,
        // then hashes and lowercases it. The note itself is not part of it, e.g. id 7 with prices
        // 10, 25 and 90 hashes "7_10_25_90_" followed by the suffix.
        map.put("sign", MD5Tools.MD5(user.getId() + "_" + dataBean.getVip_price().getYk() + "_" + dataBean.getVip_price().getJk() + "_" + dataBean.getVip_price().getNk() + "_" + "SIGN_SALT_PLACEHOLDER").toLowerCase());
        new HttpPostUtils(Constant.BaseUrl + "chat/fans/set_vip_price", map, new NetCallBack() {
            @Override
            public void onComplete(String json) throws JSONException {
                // Moves to the UI thread before hiding the loading popup, showing toasts or
                // finishing.
                runOnUiThread(() -> {
                    dismissLoadingPop();
                    BaseModel result = new Gson().fromJson(json, BaseModel.class);
                    // Only code 0 counts as success; any other code keeps the screen open with a
                    // failure toast, so the user can retry.
                    if (result.getCode() == 0) {
                        ToastUtils.showShort("修改成功");
                        Intent intent = new Intent();
                        // The caller reads the saved text from the "content" extra in its
                        // onActivityResult.
                        intent.putExtra("content", nameNew);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtils.showShort("修改失败");
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                // A network error hides the loading popup and keeps the input, so submitting again
                // resends the same values.
                runOnUiThread(() -> {
                    dismissLoadingPop();
                    ToastUtils.showShort("修改失败");
                });
            }
        }).execute();
    }


    public static void startEditFunsTipActivity(Activity mContext, UserSetFunsGroupPriceModel.DataBean dataBean, String orgContent) {
        Intent intent = new Intent(mContext, EditFunsTipActivity.class);
        intent.putExtra("orgContent", orgContent);
        intent.putExtra("dataBean", dataBean);
        // Request code 100 is the value the calling activity receives back in onActivityResult for
        // this screen.
        mContext.startActivityForResult(intent, 100);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_edit_funs;
    }
}
