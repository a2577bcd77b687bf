/*
 * Lets the signed-in user view and change the coin prices of three tiers, named month, quarter and
 * year in the fields. initView shows a loading view and initData posts to query_vip_price; the
 * reply fills the price labels, the intro text, the three price fields and the option lists built
 * by handleListOfPrice. Tapping a price label opens a SelectPop of that tier's options, and
 * picking one stores it and calls changePrice, which posts all three prices and on success copies
 * them into the cached model. The intro text is edited in EditFunsTipActivity and comes back
 * through onActivityResult.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.FunsPriceModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.model.remote.UserSetFunsGroupPriceModel;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.MD5Tools;
import com.zaltatra.booknie.myapp798.widget.LoadingView;
import com.zaltatra.booknie.myapp798.widget.SelectPop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class PaySettingActivity extends BaseAct implements View.OnClickListener {
    private View id_top_view;
    private ImageView id_iv_back;

    private LinearLayout llEditFuns;
    private TextView tvjinajie;
    private TextView tvYue;
    private TextView tvJi;
    private TextView tvNian;
    /**
     * Last successful query reply; null until initData succeeds, and changePrice writes accepted
     * prices back into its vip price.
     */
    private UserSetFunsGroupPriceModel model;
    private LoadingView loading;


    /**
     * Starts the screen with no extras, so all of its data comes from the query in initData.
     */
    public static void startPaySettingActivity(Context c) {
        Intent i = new Intent(c, PaySettingActivity.class);
        c.startActivity(i);
    }

    @Override
    public void initView() {
        id_top_view = (View)findViewById(R.id.id_top_view);
        llEditFuns = (LinearLayout)findViewById(R.id.llEditFuns);
        tvjinajie = (TextView)findViewById(R.id.tvjinajie);
        tvYue = (TextView)findViewById(R.id.tvYue);
        tvJi = (TextView)findViewById(R.id.tvJi);
        tvNian = (TextView)findViewById(R.id.tvNian);
        loading = (LoadingView)findViewById(R.id.loading);
        bar.statusBarView(id_top_view).statusBarDarkFont(true,0.9f).init();
        id_iv_back = (ImageView) findViewById(R.id.id_iv_back);
        // The spinner runs until a query callback stops it.
        loading.startLoading();

        llEditFuns.setOnClickListener(this);

        initData();
    }

    private void initData() {
        // With no signed-in user nothing is requested, so the loading view keeps spinning and the
        // option lists stay empty.
        if (!UserModelCotrol.isHaveUser())
            return;

        UserModel.DataBean userModel = UserModelCotrol.getUser();
        Map<String, String> maps = new HashMap<>();
        maps.put("userid",""+userModel.getId());

        HttpPostUtils post = new HttpPostUtils(Constant.BaseUrl + "chat/fans/query_vip_price", maps, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                // All view and field updates from the reply are posted to the UI thread.
                runOnUiThread(()->{
                    loading.stop();
                    loading.setVisibility(View.GONE);

                    model = new Gson().fromJson(result,UserSetFunsGroupPriceModel.class);
                    // Any code other than 0 closes the screen, as a network error does below.
                    if (model.getCode() == 0) {
                        // The svalue string is itself JSON and is parsed again; the option lists
                        // it fills are what each tier popup shows.
                        handleListOfPrice(model.getData().getFans_price_list().getSvalue());
                        tvYue.setText(String.format("%d金币",model.getData().getVip_price().getYk()));
                        tvJi.setText(String.format("%d金币",model.getData().getVip_price().getJk()));
                        tvNian.setText(String.format("%d金币",model.getData().getVip_price().getNk()));

                        // Seeding these matters because changePrice always sends all three; until
                        // here they are 0.
                        monthPrice = model.getData().getVip_price().getYk();
                        quarterPrice = model.getData().getVip_price().getJk();
                        yearPrice = model.getData().getVip_price().getNk();
                        tvjinajie.setText(model.getData().getVip_price().getNote());

                    }else {
                        finish();
                    }
                });
            }

            @Override
            public void onError(int errorCode, String msg) {
                runOnUiThread(()->{
                    loading.stop();
                    finish();
                });
            }
        });
        post.execute();
    }

    /**
     * Per-tier choices shown in SelectPop, one string per allowed price; cleared and refilled on
     * each parse.
     */
    private final List<String> monthOptions = new ArrayList<>();
    private final List<String> quarterOptions = new ArrayList<>();
    private final List<String> yearOptions = new ArrayList<>();

    /**
     * Expects a JSON array of at least three entries in the order month, quarter, year, each value
     * a dash-separated list; a value of "10-20-30" gives the options 10, 20 and 30. With fewer
     * than three entries list.get throws.
     */
    private void handleListOfPrice(String price) {
        monthOptions.clear();
        quarterOptions.clear();
        yearOptions.clear();

        Gson gson = new Gson();
        List<FunsPriceModel> list = gson.fromJson(price, new TypeToken<ArrayList<FunsPriceModel>>(){}.getType());
        monthOptions.addAll(Arrays.asList(list.get(0).getValue().split("-")));
        quarterOptions.addAll(Arrays.asList(list.get(1).getValue().split("-")));
        yearOptions.addAll(Arrays.asList(list.get(2).getValue().split("-")));
    }

    @Override
    public void initListener() {
        id_iv_back.setOnClickListener(this);
        tvNian.setOnClickListener(this);
        tvYue.setOnClickListener(this);
        tvJi.setOnClickListener(this);
    }




    @Override
    protected int getLayoutRes() {
        return R.layout.activity_pay_setting;
    }

    /**
     * Popups for the year, quarter and month pickers, kept so each selection listener can dismiss
     * the popup it was opened from.
     */
    private BasePopupView yKFunsPOp,jKFunsPOp,nKFunsPOp;
    /**
     * Current price per tier; a change to one tier resends the other two unchanged.
     */
    private int monthPrice,quarterPrice,yearPrice;

    @Override
    public void onClick(View v) {
        SelectPop selectPop;
        switch (v.getId()) {
            case R.id.id_iv_back:
                finish();
                break;
            case R.id.llEditFuns:
                // The tip editor needs the loaded data, so taps before the query succeeds are
                // ignored.
                if (model == null || model.getData() == null)
                    break;
                EditFunsTipActivity.startEditFunsTipActivity(this,model.getData(),model.getData().getVip_price().getNote());
                break;
            case R.id.tvNian:
                selectPop = new SelectPop(this);
                selectPop.setData(yearOptions);
                selectPop.setOnPopClickListener(option -> {
                    tvNian.setText(option + "金币");
                    // Options come from splitting the server string; parseInt throws
                    // NumberFormatException if one is not a whole number.
                    yearPrice = Integer.parseInt(option);
                    // Label and field change before the server answers; a failure closes the
                    // screen instead of reverting them.
                    changePrice();
                    nKFunsPOp.dismiss();
                });
                nKFunsPOp = new XPopup.Builder(this).atView(tvNian).asCustom(selectPop).show();

                break;
            case R.id.tvJi:
                selectPop = new SelectPop(this);
                selectPop.setData(quarterOptions);
                selectPop.setOnPopClickListener(option -> {
                    tvJi.setText(option + "金币");
                    quarterPrice = Integer.parseInt(option);
                    changePrice();
                    jKFunsPOp.dismiss();
                });
                jKFunsPOp = new XPopup.Builder(this).atView(tvJi).asCustom(selectPop).show();

                break;
            case R.id.tvYue:
                selectPop = new SelectPop(this);
                selectPop.setData(monthOptions);
                selectPop.setOnPopClickListener(option -> {
                    tvYue.setText(option + "金币");
                    monthPrice = Integer.parseInt(option);
                    changePrice();
                    yKFunsPOp.dismiss();
                });
                yKFunsPOp = new XPopup.Builder(this).atView(tvYue).asCustom(selectPop).show();

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);



        // Only request code 100 with an OK result is handled; missing or empty content keeps the
        // old intro text.
        if (resultCode == RESULT_OK && requestCode==100) {
            String content = data.getStringExtra("content");

            if (TextUtils.isEmpty(content))
                return;

            tvjinajie.setText(content);
        }
    }

    /**
     * Sends all three tier prices at once, never only the changed one, with userid and a sign
     * computed from the same four values; with no signed-in user nothing is sent and the new label
     * stays shown.
     */
    private void changePrice() {
        if (!UserModelCotrol.isHaveUser())
            return;
        // This local name shadows the model field, which is why the reply handler reaches the
        // field through PaySettingActivity.this.
        UserModel.DataBean model = UserModelCotrol.getUser();

        Map<String, String> map = new HashMap<>();
        map.put("userid",""+model.getId());
        map.put("yk",monthPrice+"");
        map.put("jk",quarterPrice+"");
        map.put("nk",yearPrice+"");
        // request signature: lowercase MD5 of the joined values plus a salt
        map.put("sign", MD5Tools.MD5(model.getId()+"_"+monthPrice+"_"+quarterPrice+"_"+yearPrice+"_YOUR_SIGN_SALT").toLowerCase());

        HttpPostUtils post = new HttpPostUtils(Constant.BaseUrl + "chat/fans/set_vip_price", map, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                runOnUiThread(()->{
                    BaseModel model = new Gson().fromJson(result,BaseModel.class);
                    if (model.getCode() == 0) {
                        // Updates the cached reply in place so the vip price later handed to
                        // EditFunsTipActivity matches what the server accepted.
                        UserSetFunsGroupPriceModel.DataBean.VipPriceBean price = PaySettingActivity.this.model.getData().getVip_price();
                        price.setYk(monthPrice);
                        price.setJk(quarterPrice);
                        price.setNk(yearPrice);
                        ToastUtils.showShort("价格修改成功");
                    }else {
                        // A rejected change closes the screen, the same as a network error below.
                        ToastUtils.showShort("价格修改失败");
                        finish();
                    }
                });
            }

            @Override
            public void onError(int errorCode, String msg) {
                runOnUiThread(()->{
                    ToastUtils.showShort("价格修改失败");
                    finish();
                });
            }
        });

        post.execute();


    }
}
