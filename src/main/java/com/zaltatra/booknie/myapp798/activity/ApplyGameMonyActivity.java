/*
 * Lets a signed-in user request a payout of a game balance by typing an amount that must be a
 * multiple of 100 and at least 100. initView restores the last account and name from the "applyM"
 * preferences store and, when the global config is loaded, shows its tip and card-title labels.
 * The confirm button runs toSubmit, which validates the input and builds one query-style string.
 * It sends that string encoded and signed to the with_draw endpoint, and on response code 0 saves
 * the account and name and closes. The log text opens MyMoneyGameActivity instead.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.http.SecurityUtils;
import com.zaltatra.booknie.myapp798.model.remote.CofigModel;
import com.zaltatra.booknie.myapp798.model.remote.SimpleModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;
import com.zaltatra.booknie.myapp798.utils.MD5Utils;

import java.util.HashMap;

import org.json.JSONException;

public class ApplyGameMonyActivity extends BaseAct implements View.OnClickListener {
    private ImageView id_iv_back;
    private TextView id_tv_sure;
    private TextView tv_apply;
    private TextView tvAccountTip;
    private EditText id_et_account;
    private EditText id_et_name, tv_money;
    private TextView id_tv_mote;
    private View id_top_view;
    /**
     * Set only by relexNum, so it stays null when the global config was absent at initView;
     * toSubmit checks it for null before reading the card title.
     */
    private CofigModel.DataBean configData;
    private TextView tvLog;


    /**
     * Plain launcher that passes no extras; the screen reads all of its state from preferences and
     * global config.
     */
    public static void startApplyGameMonyActivity(Context context) {
        Intent intent = new Intent(context, ApplyGameMonyActivity.class);
        context.startActivity(intent);

    }

    @Override
    public void initView() {
        id_et_account = (EditText) findViewById(R.id.id_et_account);
        id_iv_back = (ImageView) findViewById(R.id.id_iv_back);
        tvAccountTip = (TextView) findViewById(R.id.tvAccountTip);
        id_tv_sure = (TextView) findViewById(R.id.id_tv_sure);
        id_et_name = (EditText) findViewById(R.id.id_et_name);
        id_top_view = findViewById(R.id.id_top_view);
        id_tv_mote = (TextView) findViewById(R.id.id_tv_mote);
        tv_apply = (TextView) findViewById(R.id.tv_apply);
        tv_money = (EditText) findViewById(R.id.tv_money);
        tvLog = (TextView) findViewById(R.id.tvLog);
        setImmersionBar(id_top_view);
        // ApplyMonyActivity uses the same "applyM" store, but this screen reads its own gamezfb
        // keys, so the two forms remember separate payout details.
        String account = SPUtils.getInstance("applyM").getString("gamezfbaccount", "");
        String name = SPUtils.getInstance("applyM").getString("gamezfbname", "");
        if (!TextUtils.isEmpty(account)) {
            id_et_account.setText(account);
        }
        if (!TextUtils.isEmpty(name)) {
            id_et_name.setText(name);
        }


        // Without the config, the tip and labels keep their layout defaults and configData stays
        // null.
        if (GlobalSetting.M_COFIG_MODEL == null) {
            return;
        }
        relexNum();

    }

    private void relexNum() {
        configData = GlobalSetting.M_COFIG_MODEL.getData();
        // The config tip is parsed as HTML in legacy mode, so markup such as line breaks or bold
        // in the config text renders instead of showing as tags.
        id_tv_mote.setText(HtmlCompat.fromHtml(configData.getWl_with_draw_tip(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        // The labels are replaced only for a signed-in user; otherwise the layout text remains.
        if (!UserModelCotrol.isHaveUser()) {
            return;
        }
        setTextToView();//提现资料填写
    }

    private void setTextToView() {
        // For a card title T, the label becomes "T账号" and the hint "请填写T".
        tvAccountTip.setText(String.format("%s账号", configData.getCard_title_2()));
        id_et_account.setHint(String.format("请填写%s", configData.getCard_title_2()));
        tv_apply.setText(configData.getCard_title_2());
    }


    @Override
    public void initListener() {
        id_iv_back.setOnClickListener(this);
        id_tv_sure.setOnClickListener(this);
        tvLog.setOnClickListener(this);

    }

    //提交申请
    private void toSubmit() {
        // Without a cached user there is no id to send, so the tap does nothing and shows no
        // message.
        if (UserModelCotrol.getUserModel() == null) {
            return;
        }
        UserModel.DataBean userModel = UserModelCotrol.getUserModel().getData();
        if (userModel == null) {
            return;
        }
        // An empty amount field also returns silently, with no toast.
        if (TextUtils.isEmpty(tv_money.getText().toString())) {
            return;
        }
        int money = Integer.parseInt(tv_money.getText().toString());
        // Worked cases: 50 fails this minimum, 250 passes it but fails the next check because 250
        // % 100 = 50, and 300 passes both.
        if (money < 100) {
            ToastUtils.showShort("提现金额不能少于100");
            return;
        }
        if (money % 100 != 0) {
            ToastUtils.showShort("提现金额必须是100的倍数");
            return;
        }


        // Declared final so the response callback can store these exact values after a success.
        final String account = id_et_account.getText().toString();
        final String name = id_et_name.getText().toString();

        if (TextUtils.isEmpty(account)) {
            ToastUtils.showShort(String.format("请输入%s账号", configData == null ? "" : configData.getCard_title_2()));
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("请输入真实姓名");
            return;
        }
        // The loading popup opens before the request, and both callbacks dismiss it.
        showLoadingPop("提交中，请稍后...");

        KeyboardUtils.hideSoftInput(this);//关闭输入法
        //拼装参数
        HashMap<String, String> params = new HashMap<>();
        // Example: user 7 asking for 300 produces "userid=7&credit=300&account=a&name=b". This one
        // string is both encoded as p and hashed for sign, so both must come from the same
        // content.
        String content = String.format("userid=%d&credit=%d&account=%s&name=%s", userModel.getId(),
                money,
                account,
                name);
        params.put("p", SecurityUtils.encode(content));
        // The sign is the 32-character MD5 of the content plus a fixed suffix, which lets the
        // receiver recompute it from the decoded p and compare.
        params.put("sign", MD5Utils.strToMd5By32(content + "_SIGN_SALT_PLACEHOLDER"));

        new HttpPostUtils(Constant.BaseUrl + "chat/wl_game/with_draw", params, new NetCallBack() {
            @Override
            public void onComplete(String resp) throws JSONException {
                // Posted to the UI thread so the popup, toast and finish run there, whatever
                // thread delivers the callback.
                runOnUiThread(() -> {
                    SimpleModel simpleModel = new Gson().fromJson(resp, SimpleModel.class);
                    dismissLoadingPop();
                    // Code 0 counts as success. The details are saved only then, so a rejected
                    // attempt never overwrites the remembered account and name.
                    if (simpleModel.getCode() == 0) {
                        SPUtils.getInstance("applyM").put("gamezfbaccount", account);
                        SPUtils.getInstance("applyM").put("gamezfbname", name);
                        // The server's message is preferred; the built-in text is used only when
                        // that message is empty.
                        ToastUtils.showShort(TextUtils.isEmpty(simpleModel.getMsg()) ? "提现申请成功，请等待到账" : simpleModel.getMsg());

                        finish();
                    } else {
                        ToastUtils.showShort(TextUtils.isEmpty(simpleModel.getMsg()) ? "提现申请失败，请稍后重试" : simpleModel.getMsg());
                    }
                });

            }

            @Override
            public void onError(int code, String msg) {
                runOnUiThread(() -> {
                    dismissLoadingPop();
                    ToastUtils.showShort("提现申请失败，请稍后重试");
                });
            }
        }).execute();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_back:
                finish();
                break;
            case R.id.id_tv_sure: {
                // Taps arriving within ButtonOneClickUtil's interval are dropped, so a double tap
                // cannot send two requests.
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                toSubmit();
                break;
            }
            case R.id.tvLog: {
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                MyMoneyGameActivity.startMyMoneyGameActivity(this);
                break;
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_apply_game_money;
    }
}
