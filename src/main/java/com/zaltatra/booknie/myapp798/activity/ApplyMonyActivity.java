/*
 * Collects a payout request priced in gold, where the amount is picked from one or two radio
 * buttons labelled from the config's comma-separated gold list. initView restores the account and
 * name under the zfb keys of "applyM". relexNum then sets the tip, labels and buttons when both
 * config and user exist. toSubmit sends the chosen label with the account and name through
 * NetService. On success it stores the details, writes the returned balance into the cached user,
 * posts events so listeners refresh, and finishes.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.event.OnApplyMoniEvent;
import com.zaltatra.booknie.myapp798.event.OnVipSuccessMineEvent;
import com.zaltatra.booknie.myapp798.http.NetService;
import com.zaltatra.booknie.myapp798.model.remote.CofigModel;
import com.zaltatra.booknie.myapp798.model.remote.ContentModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ApplyMonyActivity extends BaseAct implements View.OnClickListener {
    private ImageView id_iv_back;
    private TextView id_tv_sure;
    private TextView tvPayType;
    private TextView tvAccountTip;
    private EditText id_et_account;
    private EditText id_et_name;
    private TextView id_tv_mote;
    private View id_top_view;
    /**
     * Filled by relexNum. toSubmit reads getCard_title from it without a null check, unlike the
     * game screen.
     */
    private CofigModel.DataBean configData;
    private RadioGroup id_rg;
    private RadioButton id_rb_1, id_rb_2;


    public static void startApplyMonyActivity(Context context) {
        Intent intent = new Intent(context, ApplyMonyActivity.class);
        context.startActivity(intent);

    }

    @Override
    public void initView() {
        id_et_account = (EditText) findViewById(R.id.id_et_account);
        id_iv_back = (ImageView) findViewById(R.id.id_iv_back);
        tvAccountTip = (TextView) findViewById(R.id.tvAccountTip);
        id_tv_sure = (TextView) findViewById(R.id.id_tv_sure);
        id_et_name = (EditText) findViewById(R.id.id_et_name);
        tvPayType = (TextView) findViewById(R.id.tvPayType);
        id_top_view = findViewById(R.id.id_top_view);
        id_tv_mote = (TextView) findViewById(R.id.id_tv_mote);
        id_rg = (RadioGroup) findViewById(R.id.id_rg);
        id_rb_1 = (RadioButton) findViewById(R.id.id_rb_1);
        id_rb_2 = (RadioButton) findViewById(R.id.id_rb_2);
        setImmersionBar(id_top_view);
        String account = SPUtils.getInstance("applyM").getString("zfbaccount", "");
        String name = SPUtils.getInstance("applyM").getString("zfbname", "");
        if (!TextUtils.isEmpty(account)) {
            id_et_account.setText(account);
        }
        if (!TextUtils.isEmpty(name)) {
            id_et_name.setText(name);
        }


        // Without the config, the buttons keep their layout state and no option is checked.
        if (GlobalSetting.M_COFIG_MODEL == null) {
            return;
        }
        relexNum();

    }

    private void relexNum() {
        configData = GlobalSetting.M_COFIG_MODEL.getData();
        id_tv_mote.setText(HtmlCompat.fromHtml(configData.getWith_draw_note(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        // Without a user, the tip is shown but the labels, buttons and default selection are all
        // skipped.
        if (!UserModelCotrol.isHaveUser()) {
            return;
        }
        setTextToView();//提现资料填写
        handleButton(configData);//按钮的显示
        // Checks the first option so toSubmit always finds a selection. With nothing checked,
        // getCheckedRadioButtonId returns -1 and the else branch would send the second button's
        // text.
        id_rg.check(R.id.id_rb_1);//默认选中第一个
    }

    private void setTextToView() {
        tvPayType.setText(configData.getCard_title());
        tvAccountTip.setText(String.format("%s账号", configData.getCard_title()));
        id_et_account.setHint(String.format("请填写%s", configData.getCard_title()));
    }

    private void handleButton(CofigModel.DataBean configData) {
        // For a list like "100,500", the first two entries become the button labels and any
        // further entries are ignored.
        String moneys = configData.getWith_draw_gold_list();
        if (moneys.contains(",")) {
            String[] moneysSet = moneys.split(",");
            id_rb_1.setVisibility(View.VISIBLE);
            id_rb_2.setVisibility(View.VISIBLE);
            id_rb_1.setText(moneysSet[0]);
            id_rb_2.setText(moneysSet[1]);
            //根据金币数判断是否显示第二个
            UserModel.DataBean user = UserModelCotrol.getUser();
            // Example: a user with 300 gold and the list "100,500" gets 300 < 500, so the second
            // button is hidden and only 100 can be chosen.
            int showType = user.getGold() >= Integer.parseInt(moneysSet[1]) ? View.VISIBLE : View.GONE;
            id_rb_2.setVisibility(showType);

        } else {
            //只有1个按钮
            id_rb_1.setVisibility(View.VISIBLE);
            id_rb_2.setVisibility(View.GONE);
            id_rb_1.setText(moneys);
        }
    }


    @Override
    public void initListener() {
        id_iv_back.setOnClickListener(this);
        id_tv_sure.setOnClickListener(this);

    }

    //提交申请
    private void toSubmit() {
        final String account = id_et_account.getText().toString();
        final String name = id_et_name.getText().toString();

        // The amount is not validated here because it can only be one of the button labels.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showShort(String.format("请输入%s账号", configData.getCard_title()));
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("请输入真实姓名");
            return;
        }
        showLoadingPop("提交中，请稍后...");

        KeyboardUtils.hideSoftInput(this);//关闭输入法
        //拼装参数
        int checkId = id_rg.getCheckedRadioButtonId();
        // The request carries three parameters: gold (the chosen label), zfbaccount and zfbname.
        HashMap<String, String> map = new HashMap<>();
        if (checkId == R.id.id_rb_1) {
            map.put("gold", id_rb_1.getText().toString());
        } else {
            map.put("gold", id_rb_2.getText().toString());
        }
        map.put("zfbaccount", account);
        map.put("zfbname", name);

        NetService.getDataFromNet(true, "chat/withdraw/insert_withdraw", ContentModel.class, new NetService.OnRequestCallback<ContentModel>() {
            @Override
            public void onSuccess(ContentModel d) {
                dismissLoadingPop();
                SPUtils.getInstance("applyM").put("zfbaccount", account);
                SPUtils.getInstance("applyM").put("zfbname", name);
                ToastUtils.showShort(TextUtils.isEmpty(d.getMsg()) ? "提现申请成功，请等待到账" : d.getMsg());
                if (UserModelCotrol.isHaveUser()) {
                    UserModel.DataBean user = UserModelCotrol.getUser();
                    // The response data is parsed as the user's new gold balance and written into
                    // the cached user, so other screens read the updated value.
                    user.setGold(Integer.parseInt(d.getData()));//金豆
                    // OnVipSuccessMineEvent is posted only when a user is cached. OnApplyMoniEvent
                    // is always posted, and ApplyMonyListActivity listens for it to reload its
                    // balance and list.
                    EventBus.getDefault().post(new OnVipSuccessMineEvent());
                }
                EventBus.getDefault().post(new OnApplyMoniEvent());
                finish();
            }

            @Override
            public void onFail(String msg) {
                dismissLoadingPop();
                // Shows the failure message from NetService, or a generic line when it is empty;
                // the form stays open for a retry.
                ToastUtils.showShort(TextUtils.isEmpty(msg) ? "提现申请失败，请稍后重试" : msg);
            }
        }, map, true);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_back:
                finish();
                break;
            case R.id.id_tv_sure: {
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                toSubmit();
                break;
            }

        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_apply_money;
    }
}
