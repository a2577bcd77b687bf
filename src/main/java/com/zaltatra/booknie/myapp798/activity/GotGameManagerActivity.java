/*
 * Shows a screen for topping up a game balance: it loads the user's balance and a list of price
 * options, then a list of pay channels for the chosen price. It creates an order, then pays it
 * either through the Alipay SDK or by opening the order URL in another app. After payment the user
 * confirms in a dialog, and a three-step countdown runs before the balance is fetched again. If
 * the new balance is above the one recorded at start, the top-up counts as done. Network callbacks
 * are moved to the main thread before they touch views, and both handlers are cleared in
 * onDestroy.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.adapter.GotGameMoneyAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.http.SecurityUtils;
import com.zaltatra.booknie.myapp798.model.remote.PayModel;
import com.zaltatra.booknie.myapp798.model.remote.PayPriceModel;
import com.zaltatra.booknie.myapp798.model.remote.PayResult;
import com.zaltatra.booknie.myapp798.model.remote.PayTypeListModle;
import com.zaltatra.booknie.myapp798.model.remote.SimpleModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.MD5Utils;
import com.zaltatra.booknie.myapp798.utils.ThreadPoolUtils;
import com.zaltatra.booknie.myapp798.widget.BottomPayPop;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Screen state is split between the price adapter, the baseline balance orgMoney, the isToPay flag
 * that onResume reads, and the countdown counter used by vipHandler.
 */
public class GotGameManagerActivity extends BaseAct implements View.OnClickListener {
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_got_game_b;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a Context that is not an
     * Activity.
     */
    public static void starGotGameManagerActivity(Context context) {
        Intent starter = new Intent(context, GotGameManagerActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    UserModel.DataBean user;

    /**
     * When isToPay is set, the user has just come back from an external pay app opened by outPay,
     * so the "did you finish paying" dialog is shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (isToPay) {
                showRequestTipPop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Removing pending messages stops a delayed pay prompt or countdown tick from running
        // against a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        vipHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Set only after outPay has started the external pay app, and cleared when the confirm dialog
     * closes, so the prompt appears once per return.
     */
    private boolean isToPay;
    private ImageView id_iv_back;
    private LoadingPopupView asLoading;

    /**
     * With no stored user this returns at once, so no views are bound and no requests are sent.
     */
    @Override
    public void initView() {
        if (!UserModelCotrol.isHaveUser()) {
            return;
        }
        user = UserModelCotrol.getUser();
        id_top_view = findViewById(R.id.id_top_view);
        tv_price = findViewById(R.id.tv_price);
        tv_tip = findViewById(R.id.tv_tip);
        tvLog = findViewById(R.id.tvLog);
        bar.statusBarView(id_top_view)
                .keyboardEnable(true)
                .statusBarDarkFont(true, 0.9f)
                .init();

        id_iv_back = findViewById(R.id.id_iv_back);
        rvList = findViewById(R.id.rvList);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(gotGameMoneyAdapter = new GotGameMoneyAdapter());
        // The first balance fetch passes false, so its result becomes orgMoney, the baseline that
        // a later paid check compares against.
        getGoldOfMine(false);
        //请求提交的余额列表
        getPayTypeFromNet();


        // Tapping a price marks only that row as chosen, then asks the server which pay channels
        // exist for that price before showing the pay sheet.
        gotGameMoneyAdapter.setOnItemClickListener((adapter, view, position) -> {
            PayPriceModel.DataBean chooseBean = gotGameMoneyAdapter.getData().get(position);
            //先置为全false
            Observable.fromIterable(gotGameMoneyAdapter.getData()).forEach(data -> data.isChoice = false);
            chooseBean.isChoice = true;
            gotGameMoneyAdapter.notifyDataSetChanged();
            showLoadingPop("请稍后...");
            loadPayList(chooseBean);
        });

        handleSpannerTip();
    }

    /**
     * Makes the part of the tip text from the first "【" to the end clickable, opening the feedback
     * screen. The text must contain that character; otherwise indexOf returns -1 and setSpan
     * throws.
     */
    private void handleSpannerTip() {
        String tipStr = tv_tip.getText().toString();
        SpannableString ss = new SpannableString(tipStr);
        ss.setSpan(new ClickableSpan() {//去掉文本下划线

            @Override
            public void onClick(@NonNull View widget) {
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                FdbackActivity.startFeedbackActivity(proAct);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The span is drawn in a fixed orange with no underline, instead of the default
                // link style.
                ds.setColor(Color.parseColor("#F7662C"));
                ds.setUnderlineText(false);
            }
        }, tipStr.indexOf("【"), tipStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_tip.setText(ss);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan.
        tv_tip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Sends the user id and the chosen price id, and shows a bottom sheet of channels on success.
     * Any non-zero code or network error closes the whole screen after a toast.
     */
    private void loadPayList(PayPriceModel.DataBean priceDataBean) {
        Map<String, String> paramsMap = new HashMap();
        paramsMap.put("userid", String.valueOf(user.getId()));
        paramsMap.put("priceid", "" + priceDataBean.getId());
        new HttpPostUtils(Constant.BaseUrl + "chat/app/query_pay_business_list", paramsMap, new NetCallBack() {

            @Override
            public void onComplete(final String res) throws JSONException {
                runOnUiThread(() -> {
                    // Dismissed first so the loading popup from the item click is gone whatever
                    // the response.
                    dismissLoadingPop();

                    PayTypeListModle payTypeListModle = new Gson().fromJson(res, PayTypeListModle.class);
                    if (payTypeListModle.getCode()==0) {
                        List<PayTypeListModle.DataBean> data = payTypeListModle.getData();
                        BottomPayPop pop = new BottomPayPop(proAct);
                        pop.setData(priceDataBean, data, user);
                        pop.setIsShowTitle(false);
                        new XPopup.Builder(proAct)
                                .setPopupCallback(new SimpleCallback() {
                                    // Closing the pay sheet, whether or not a channel was picked,
                                    // clears the highlighted price row.
                                    @Override
                                    public void onDismiss() {
                                        super.onDismiss();
                                        if (gotGameMoneyAdapter != null) {
                                            //先置为全false
                                            Observable.fromIterable(gotGameMoneyAdapter.getData()).forEach(bean -> bean.isChoice = false);
                                            gotGameMoneyAdapter.notifyDataSetChanged();
                                        }
                                    }
                                })
                                .asCustom(pop)
                                .show();
                        // Picking a channel in the sheet starts order creation for the same price.
                        pop.setOnChoiceCallback(payTypeBean -> {
                            toPay(priceDataBean, payTypeBean);
                        });
                    } else {
                        ToastUtils.showShort("支付通道维护中，请稍后...");
                        finish();
                    }
                });
            }

            @Override
            public void onError(int resId, String msg) {
                runOnUiThread(() -> {
                    dismissLoadingPop();
                    ToastUtils.showShort("支付通道维护中，请稍后...");
                    finish();
                });

            }
        }).execute();
    }

    /**
     * Despite its name, this fetches the price list with iswlgame set to 1 and fills the adapter
     * with it. On a non-zero code or an error, the screen finishes.
     */
    private void getPayTypeFromNet() {
        Map<String, String> paramsMap = new HashMap();
        paramsMap.put("userid", String.valueOf(user.getId()));
        paramsMap.put("iswlgame", "1");
        new HttpPostUtils(Constant.BaseUrl + "chat/app/query_price_list", paramsMap, new NetCallBack() {

            @Override
            public void onComplete(final String res) throws JSONException {
                runOnUiThread(() -> {
                    PayPriceModel payPriceModel = new Gson().fromJson(res, PayPriceModel.class);
                    if (payPriceModel.getCode() == 0) {
                        gotGameMoneyAdapter.setNewInstance(payPriceModel.getData());
                    } else {
                        ToastUtils.showShort("支付通道维护中，请稍后...");
                        finish();
                    }
                });
            }

            @Override
            public void onError(int resId, String msg) {
                runOnUiThread(() -> {
                    dismissLoadingPop();
                    ToastUtils.showShort("支付通道维护中，请稍后...");
                    finish();
                });

            }
        }).execute();
    }

    @Override
    public void initListener() {
        this.id_iv_back.setOnClickListener(this);
        tvLog.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_back:
                finish();
                break;
            case R.id.tvLog:
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                MyMoneyGameActivity.startMyMoneyGameActivity(this);
                break;
        }
    }

    /**
     * Creates an order on the server for the price id (sent as vipid) and the channel id (sent as
     * cid). The channel's opentype then picks the payment path: 2 uses the Alipay SDK, and any
     * other value opens the returned URL.
     */
    final void toPay(PayPriceModel.DataBean vipBean, PayTypeListModle.DataBean payTypeBean) {
        showLoadingPop("");
        int id = vipBean.getId();
        String payType = payTypeBean.getChannelid();
        //prodectId(默认是""), int vipid(套餐id),
        // String userid(用户id), String cid(第三方平台标识)
        Map<String, String> paramsMap = new HashMap();
        // The user id is read again from UserModelCotrol here, not from the user field cached in
        // initView.
        paramsMap.put("userid", String.valueOf(UserModelCotrol.getUserModel().getData().getId()));
        paramsMap.put("vipid", String.valueOf(id));
        paramsMap.put("cid", payType);
        paramsMap.put("prodectId", "");
        new HttpPostUtils(Constant.BaseUrl + "chat/app/create_order", paramsMap, new NetCallBack() {
            @Override
            public void onComplete(String res) throws JSONException {
                runOnUiThread(() -> {
                    dismissLoadingPop();
                    // The parsed order is kept in the payModel field as well as passed on.
                    payModel = new Gson().fromJson(res, PayModel.class);
                    if (payModel.getCode() == 0) {
                        if (payTypeBean.getOpentype() == 2) {
                            alipay(payModel);
                        } else {
                            outPay(payModel);
                        }
                    } else {
                        // The server message is shown when present, and a generic error text
                        // otherwise.
                        ToastUtils.showShort(TextUtils.isEmpty(payModel.getMsg()) ? "支付出错，请稍后再试" : payModel.getMsg());
                    }
                });
            }

            @Override
            public void onError(int resId, String msg) {
                runOnUiThread(() -> {
                    dismissLoadingPop();
                    ToastUtils.showShort("支付出错，请稍后再试");
                });
            }
        }).execute();
    }

    /**
     * Opens the order URL with ACTION_VIEW so a browser or pay app can handle it. If no app can
     * handle it, startActivity throws and a toast is shown.
     */
    private void outPay(PayModel payModel) {
        if (TextUtils.isEmpty(payModel.getData().getUrl())) {
            ToastUtils.showShort("支付失败");
        } else {
            try {
                {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(payModel.getData().getUrl());
                    intent.setData(content_url);
                    startActivity(intent);
                    // Set only after startActivity returns, so a failed launch does not trigger
                    // the prompt in onResume.
                    isToPay = true;
                }
            } catch (Exception e) {
                ToastUtils.showShort("请检查是否安装支付宝或者微信客户端");
            }

        }
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a pool thread. Its result map is sent
     * to handler on the main thread.
     */
    private void alipay(PayModel payModel) {
        Runnable payRunnable = () -> {
            PayTask aliPay = new PayTask(proAct);
            Map<String, String> res = aliPay.payV2(payModel.getData().getUrl(), false);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = res;
            handler.sendMessage(msg);
        };
        ThreadPoolUtils.getInstance().execute(payRunnable);
    }

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Runs on the main looper, so the dialog it schedules is created on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The cast is unchecked because msg.obj carries the map returned by payV2.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /*
                      对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    // Whatever the SDK status, the confirm dialog opens 500 ms later, and the
                    // final answer comes from the balance check.
                    postDelayed(() -> {
                        showRequestTipPop();
                    }, 500);

                    break;
                }

            }
        }
    };

    /**
     * The dialog cannot be closed with Back. The "paid" button starts the countdown check; cancel
     * re-reads the balance with isPayed false, which resets the baseline.
     */
    private void showRequestTipPop() {
        new XPopup.Builder(proAct)
                .dismissOnBackPressed(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss() {
                        super.onDismiss();
                        // Clearing the flag on any dismissal keeps onResume from showing the
                        // dialog again.
                        isToPay = false;
                    }
                })
                .asConfirm("提示", "您是否完成支付？", "取消", "支付完成", () -> {
                    toRequestCountsVipState();
                }, () -> getGoldOfMine(false), false).show();
    }

    /**
     * Number of countdown steps, each 1100 ms apart, before the balance is checked.
     */
    private static final int MAX_REQUEST_COUNT = 3;
    /**
     * Counts ticks of the countdown. It is reset to 0 when the countdown ends.
     */
    private int currentRequestPos;


    /**
     * Shows a loading popup that cannot be cancelled and starts the countdown. Trace: the counter
     * goes 0 to 1 and the first tick comes after 1100 ms. Tick 1 shows 2 and sets the counter to
     * 2, tick 2 shows 1 and sets it to 3, and tick 3 closes the popup and checks the balance,
     * about 3.3 s after the start.
     */
    private void toRequestCountsVipState() {
        asLoading = new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asLoading("支付结果查询中   " + MAX_REQUEST_COUNT);
        asLoading.show();
        currentRequestPos++;
        vipHandler.sendEmptyMessageDelayed(0, 1100);
    }

    private final Handler vipHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                try {
                    // On reaching the maximum, leftover messages are dropped and the counter is
                    // reset, so a later payment starts its countdown from zero again.
                    if (currentRequestPos == MAX_REQUEST_COUNT) {
                        removeCallbacksAndMessages(null);
                        if (asLoading != null) {
                            asLoading.dismiss();
                        }

                        currentRequestPos = 0;
                        getGoldOfMine(true);
                    } else {
                        if (asLoading != null) {
                            // The title shows the remaining steps: with the counter at 1 it reads
                            // 3 - 1 = 2.
                            asLoading.setTitle("支付结果查询中   " + (MAX_REQUEST_COUNT - currentRequestPos));
                        }
                        currentRequestPos++;
                        sendEmptyMessageDelayed(0, 1100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private PayModel payModel;
    GotGameMoneyAdapter gotGameMoneyAdapter;
    private RecyclerView rvList;
    private TextView tv_price;
    /**
     * The balance before payment, taken from fetches made with isPayed false. It stays 0 until the
     * first such fetch succeeds.
     */
    private float orgMoney;
    private View id_top_view;
    private TextView tv_tip;
    private TextView tvLog;

    /**
     * Sends the user id both encoded by SecurityUtils and as a 32-character MD5 of "userid=<id>"
     * plus a fixed suffix. With isPayed false the returned balance becomes the baseline; with true
     * it is compared with that baseline.
     */
    private void getGoldOfMine(boolean isPayed) {
        // Reads the user from UserModelCotrol each time and does nothing when there is none.
        UserModel.DataBean user = UserModelCotrol.getUserModel().getData();
        if (user == null) {
            return;
        }
        Map<String, String> paramsMap = new HashMap();
        paramsMap.put("p", SecurityUtils.encode(String.format("userid=%d", user.getId())));
        paramsMap.put("sign", MD5Utils.strToMd5By32(String.format("userid=%d", user.getId()) + "_YOUR_SIGN_SALT"));

        new HttpPostUtils(Constant.BaseUrl + "chat/wl_game/get_balance", paramsMap, new NetCallBack() {
            @Override
            public void onComplete(String res) throws JSONException {
                // Posting through tv_price runs the parsing and view updates on the main thread.
                tv_price.post(() -> {
                    SimpleModel model = new Gson().fromJson(res, SimpleModel.class);
                    if (model.getCode() == 0) {
                        tv_price.setText(model.getData());
                        if (isPayed) {
                            // Success means the balance has strictly grown. For example, with a
                            // baseline of 10.0, a new value of 15.0 shows a success toast and
                            // closes the screen, while 10.0 shows the failure dialog.
                            if (Float.parseFloat(model.getData()) > orgMoney) {
                                ToastUtils.showLong("充值 成功");
                                GotGameManagerActivity.this.finish();
                            } else {
                                new XPopup.Builder(proAct)
                                        .asConfirm("失败提示","充值失败,如遇充值不到账，请3分钟以后重启APP即可", () -> {

                                        }).show();
                            }
                        } else {
                            orgMoney = Float.parseFloat(model.getData());
                        }
                    } else {
                        ToastUtils.showShort(model.getMsg());
                    }
                });
            }

            // Network errors are ignored here, so the shown balance and orgMoney keep their
            // previous values.
            @Override
            public void onError(int resId, String msg) {
            }
        }).execute();
    }
}
