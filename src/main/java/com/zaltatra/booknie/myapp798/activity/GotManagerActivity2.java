/*
 * Runs the recharge flow: it loads a price list into a list view, fetches the payment channels for
 * the price the user taps and shows them in a bottom popup. It then creates an order for the
 * chosen channel and pays either through the Alipay SDK on a pool thread or by opening the
 * returned URL in another app. Back from either path, a confirm dialog asks whether payment
 * finished: "支付完成" starts a polling query of the user's VIP and gold state, and "取消" makes one
 * query. The fields payModel, isToPay, asLoading and currentRequestPos carry state between these
 * steps.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.adapter.GotManagerAdapter2;
import com.zaltatra.booknie.myapp798.adapter.PayAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.event.OnVipSuccessEvent;
import com.zaltatra.booknie.myapp798.event.OnVipSuccessMineEvent;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.remote.PayModel;
import com.zaltatra.booknie.myapp798.model.remote.PayPriceModel;
import com.zaltatra.booknie.myapp798.model.remote.PayResult;
import com.zaltatra.booknie.myapp798.model.remote.PayTypeListModle;
import com.zaltatra.booknie.myapp798.model.remote.UserData;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.MapConvertTools;
import com.zaltatra.booknie.myapp798.utils.ThreadPoolUtils;
import com.zaltatra.booknie.myapp798.widget.BottomPayPop;
import com.zaltatra.booknie.myapp798.widget.LoadingView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 充值列表
 */
public class GotManagerActivity2 extends BaseAct implements View.OnClickListener {

    /**
     * Message code that the Alipay worker thread sends to handler, so handler can tell SDK results
     * apart from other messages.
     */
    private static final int SDK_PAY_FLAG = 1;
    private RecyclerView id_pay_channel;
    private TextView id_tv_vip_time;
    /**
     * Taken from the launching intent and sent unchanged as a create_order parameter.
     */
    private String prodectId;
    private GotManagerAdapter2 typeAdapter;
    private LinearLayoutManager gridLayoutManager;
    /**
     * Snapshot of the logged-in user taken in initView; supplies the userid for the price and
     * channel requests and the header text.
     */
    private UserModel.DataBean user;
    /**
     * Set by each create_order reply; toQueryVipState does nothing unless it holds a non-empty
     * order number.
     */
    private PayModel payModel;
    private PayAdapter payAdapter;
    /**
     * Set only after an external payment app was launched; onResume then shows the completion
     * prompt, and dismissing that prompt clears it so it is asked once per return.
     */
    private boolean isToPay;
    private ImageView id_iv_back;
    private View id_top_view;
    private LoadingView id_view_load;

    /**
     * Created only by toRequestCountsVipState; while it is showing, onBackPressed ignores the back
     * key.
     */
    private LoadingPopupView asLoading;//等待弹窗

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity context.
     */
    public static void startGotVipActivity(Context context, String prodectId) {
        Intent intent = new Intent(context, GotManagerActivity2.class);
        intent.putExtra("prodectId", prodectId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    //查询用户状态
    private int currentRequestPos;
    /**
     * Each failed poll adds one to currentRequestPos, and polling stops once it reaches this
     * value.
     */
    private static final int MAX_REQUEST_COUNT = 5;//最大请求次数
    /**
     * Main-thread driver for the polling retries: every failed query adds one to currentRequestPos
     * and posts message 0 after 2.1 seconds. For example, a first failure sets the counter to 1,
     * the handler queries again and the title shows 4. Queries run at counter values 0 through 4,
     * so there are five requests in all; at 5 the handler gives up and shows the failure dialog.
     */
    private final Handler vipHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                try {
                    if (currentRequestPos < MAX_REQUEST_COUNT) {
                        toQueryVipState(true);
                    } else {
                        // Drops any retry still queued before the failure dialog is shown, and
                        // resets the counter for the next polling run.
                        removeCallbacksAndMessages(null);
                        if (asLoading != null) {
                            asLoading.dismiss();
                        }
                        currentRequestPos = 0;
                        new XPopup.Builder(proAct).asConfirm("失败提示", "充值失败,如遇充值不到账，请3分钟以后重启APP即可", () -> {
                        }).show();
                    }
                    if (asLoading != null) {
                        // Countdown of remaining attempts shown in the loading popup, computed as
                        // MAX_REQUEST_COUNT minus currentRequestPos.
                        asLoading.setTitle("支付结果查询中   " + (MAX_REQUEST_COUNT - currentRequestPos));
                    }
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        }
    };

    /**
     * 查询用户的当前VIP状态
     *
     * @param isRepeat 查询未成功时是否继续重试
     */
    private void toQueryVipState(boolean isRepeat) {

        // With no user data, no order, or an empty order number, the method returns before any
        // request, so no retry is scheduled either.
        UserModel.DataBean data = UserModelCotrol.getUserModel().getData();

        if (data == null) return;

        if (payModel == null) return;

        if (TextUtils.isEmpty(payModel.getData().getOrderno())) return;

        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + data.getId());

        // The response is parsed on the UI thread because it updates views and the shared user
        // model.
        new HttpPostUtils(Constant.BaseUrl + "chat/app/get_user_info", MapConvertTools.getParams(params), new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {

                runOnUiThread(() -> {

                    LogUtils.e("=======>" + result);

                    UserData userData = new Gson().fromJson(result, UserData.class);
                    // On any successful reply the VIP flag, expiry and title are copied into the
                    // shared user model, and the profile event is posted, even if payment has not
                    // landed yet.
                    if (userData.getCode() == 0) {

                        //更新用户会员状态
                        UserModelCotrol.getUserModel().getData().setIsvip(userData.getData().getIsvip());
                        UserModelCotrol.getUserModel().getData().setVipendtime(userData.getData().getVipendtime());
                        UserModelCotrol.getUserModel().getData().setAuthortitle(userData.getData().getAuthortitle());
                        EventBus.getDefault().post(new OnVipSuccessMineEvent());

                        // Payment counts as credited if the server reports VIP or more gold than
                        // held locally. For example, local 100 and server 150 passes; equal values
                        // fall through to the retry branch.
                        if (userData.getData().getIsvip() == 1 || UserModelCotrol.getUserModel().getData().getGold() < userData.getData().getGold()) {

                            // data1 is the same shared user object, so after setGold below the
                            // header shows the new gold value.
                            UserModel.DataBean data1 = UserModelCotrol.getUserModel().getData();

                            UserModelCotrol.getUserModel().getData().setGold(userData.getData().getGold());

                            //更新会员信息显示
                            if(data1.getIsvip() == 0) {
                                id_tv_vip_time.setText("您还不是会员    金币： " + data1.getGold());
                            }else {
                                id_tv_vip_time.setText("会员有效期：" + TimeUtils.millis2String(data1.getVipendtime() * 1000L, "yyyy/MM/dd") + "    金币： " + data1.getGold());
                            }

                            // Only a polling run has queued retries and a loading popup to stop; a
                            // single query has neither.
                            if (isRepeat) {

                                if (vipHandler != null) {
                                    vipHandler.removeCallbacksAndMessages(null);
                                    currentRequestPos = 0;
                                }

                                if (asLoading != null) {
                                    asLoading.dismiss();
                                }
                            }
                            EventBus.getDefault().post(new OnVipSuccessEvent());
                            ToastUtils.showShort("充值成功");
                        }else {

                            // Credit not visible yet: in polling mode, count the attempt and try
                            // again in 2.1 seconds.
                            if (isRepeat) {
                                currentRequestPos++;
                                vipHandler.sendEmptyMessageDelayed(0, 2100);
                            }
                        }

                    } else {
                        //服务器请求没有成功
                        //请求结果失败重新间隔2.1秒请求一遍
                        if (isRepeat) {
                            currentRequestPos++;
                            vipHandler.sendEmptyMessageDelayed(0, 2100);
                        }
                    }
                    LogUtils.e("" + result);
                });
            }

            @Override
            public void onError(int code, String result) {

                runOnUiThread(() -> {
                    LogUtils.e("=========>" + result);
                    //请求结果失败重新间隔2.1秒请求一遍
                    if (isRepeat) {
                        currentRequestPos++;
                        vipHandler.sendEmptyMessageDelayed(0, 2100);

                    } else {
                        ToastUtils.showShort("如遇充值不到账，请三分钟以后重启APP即可");

                    }
                });
            }
        }).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Covers the return from an external payment app, since that path gets no result
            // callback.
            if (isToPay) {
                showRequestTipPop();
            }
        } catch (Exception ignore) {

            ignore.printStackTrace();
        }
    }

    /**
     * The confirm button ("支付完成") starts polling, the cancel button ("取消") runs one query without
     * retries, and the back key cannot close the dialog.
     */
    private void showRequestTipPop() {
        new XPopup.Builder(proAct)
                .dismissOnBackPressed(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss() {
                        super.onDismiss();
                        isToPay = false;
                    }
                })
                .asConfirm("提示", "您是否完成支付？", "取消",
                        "支付完成", () -> toRequestCountsVipState(), () -> {
                            toQueryVipState(false);
                        }, false)
                .show();
    }

    /**
     * 查询促成VIP状态
     */
    private void toRequestCountsVipState() {

        // The loading popup cannot be closed by touch or back, so the user waits until polling
        // succeeds or runs out; the first query is sent at once with the counter at zero.
        asLoading = new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asLoading("支付结果查询中   " + MAX_REQUEST_COUNT);
        asLoading.show();

        toQueryVipState(true);

    }

    @Override
    public void onBackPressed() {

        try {
            // Blocks leaving the screen while payment results are being polled; if the check
            // throws, back behaves normally.
            if (asLoading != null && asLoading.isShow()) {
                return;
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

    @Override
    public void initView() {

        // Without a logged-in user no views or adapter are set up; initListener copes by returning
        // when typeAdapter is null.
        if (!UserModelCotrol.isHaveUser()) {
            return;
        }

        user = UserModelCotrol.getUser();

        prodectId = getIntent().getStringExtra("prodectId");
        id_tv_vip_time = findViewById(R.id.id_tv_vip_time);
        id_pay_channel = findViewById(R.id.id_pay_channel);
        id_view_load = findViewById(R.id.id_view_load);
        // Turning off nested scrolling lets the list scroll together with its parent layout.
        id_pay_channel.setNestedScrollingEnabled(false);
        id_top_view = findViewById(R.id.id_top_view);
        id_iv_back = findViewById(R.id.id_iv_back);


        bar.statusBarView(id_top_view).statusBarDarkFont(true,0.9f).init();

        gridLayoutManager = new LinearLayoutManager(this);
        id_pay_channel.setLayoutManager(gridLayoutManager);

        getPayTypeFromNet();

        currentRequestPos = 0;

        if(user.getIsvip() == 0) {
            id_tv_vip_time.setText("您还不是会员    金币：" + user.getGold());
        }else {
            // The expiry is stored in seconds; multiplying by 1000L gives milliseconds in long
            // arithmetic, so a value such as 1700000000 seconds does not overflow int.
            id_tv_vip_time.setText("会员有效期：" + TimeUtils.millis2String(user.getVipendtime() * 1000L, "yyyy/MM/dd") + "    金币：" + user.getGold());
        }

        typeAdapter = new GotManagerAdapter2();
        id_pay_channel.setAdapter(typeAdapter);
    }

    /**
     * On success, hides the loading view after 500 ms and fills the adapter with the price list;
     * on a non-zero code or a network error, shows the maintenance toast and closes the screen.
     */
    private void getPayTypeFromNet() {

        Map<String, String> map = new HashMap<>();
        map.put("userid", String.valueOf(user.getId()));
        HttpPostUtils netUtil = new HttpPostUtils(Constant.BaseUrl + "chat/app/query_price_list", map, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {

                runOnUiThread(() -> {
                    PayPriceModel payPriceModel = new Gson().fromJson(result, PayPriceModel.class);
                    if (payPriceModel.getCode() == 0) {

                        id_view_load.postDelayed(() -> {
                            id_view_load.setVisibility(View.GONE);
                            id_view_load.stop();
                        }, 500);

                        typeAdapter.setNewInstance(payPriceModel.getData());

                    } else {
                        ToastUtils.showShort("支付通道维护中，请稍后...");
                        finish();

                    }
                });
            }

            @Override
            public void onError(int code, String result) {
                runOnUiThread(() -> {
                    dismissLoadingPop();
                    ToastUtils.showShort("支付通道维护中，请稍后...");
                    finish();
                });
            }
        });
        netUtil.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (vipHandler != null) {
            vipHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void initListener() {
        if (id_iv_back != null) {
            id_iv_back.setOnClickListener(this);
        }

        if (typeAdapter == null) return;

        // The fast-click guard keeps repeated taps from sending duplicate channel requests; the
        // channel reply closes the loading popup.
        typeAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;

            PayPriceModel.DataBean payVip = typeAdapter.getData().get(position);
            loadPayList(payVip);
            showLoadingPop("请稍后...");
        });
    }

    /**
     * Asks for the payment channels of one price item, then shows them in BottomPayPop together
     * with the price and user; picking a channel leads to toPay. Failure closes the screen.
     */
    private void loadPayList(PayPriceModel.DataBean payVip) {

        Map<String, String> map = new HashMap<>();
        map.put("userid", String.valueOf(user.getId()));
        map.put("priceid", "" + payVip.getId());

        HttpPostUtils util = new HttpPostUtils(Constant.BaseUrl + "chat/app/query_pay_business_list", map, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {

                runOnUiThread(() -> {
                    dismissLoadingPop();

                    PayTypeListModle fromJson = new Gson().fromJson(result, PayTypeListModle.class);
                    if (fromJson.getCode() == 0) {
                        List<PayTypeListModle.DataBean> list = fromJson.getData();
                        BottomPayPop popup = new BottomPayPop(proAct);
                        popup.setData(payVip, list, user);

                        new XPopup.Builder(proAct)
                                .asCustom(popup).show();

                        // The chosen channel is paired with the price captured here, so the order
                        // is created for the item the user tapped.
                        popup.setOnChoiceCallback(bean -> {
                            toPay(payVip, bean);
                        });

                    } else {
                        ToastUtils.showShort("支付通道维护中，请稍后...");
                        finish();

                    }
                });
            }

            @Override
            public void onError(int code, String result) {

                runOnUiThread(() -> {
                    dismissLoadingPop();
                    ToastUtils.showShort("支付通道维护中，请稍后...");
                    finish();
                });
            }
        });
        util.execute();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_iv_back) {
            finish();
        }
    }

    /**
     * Creates the order with the user id, price id, channel id and prodectId, then pays by
     * opentype: 2 uses the in-app Alipay SDK, and any other value opens the returned URL.
     */
    private void toPay(PayPriceModel.DataBean bean, PayTypeListModle.DataBean payList) {

        showLoadingPop("");

        int id = bean.getId();
        String channelid = payList.getChannelid();

        Map<String, String> map = new HashMap<>();
        map.put("userid", String.valueOf(UserModelCotrol.getUserModel().getData().getId()));
        map.put("vipid", String.valueOf(id));
        map.put("cid", channelid);
        map.put("prodectId", prodectId);

        HttpPostUtils httpPostUtils = new HttpPostUtils(Constant.BaseUrl + "chat/app/create_order", map, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {

                runOnUiThread(() -> {
                    dismissLoadingPop();

                    // Kept in the field, whatever code the server returns, because the later
                    // status queries read its order number.
                    payModel = new Gson().fromJson(result, PayModel.class);
                    if (payModel.getCode() == 0) {
                        if (payList.getOpentype() == 2) {

                            //类型2：支付宝应用内支付
                            alipay(payModel);

                        } else {

                            outPay(payModel);
                        }

                    } else {
                        // Prefers the server's message and falls back to a generic error if the
                        // message is empty.
                        ToastUtils.showShort(TextUtils.isEmpty(payModel.getMsg()) ? "支付出错，请稍后再试" : payModel.getMsg());
                    }
                });

            }

            @Override
            public void onError(int code, String result) {
                runOnUiThread(() -> {
                    dismissLoadingPop();

                    ToastUtils.showShort("支付出错，请稍后再试");
                });

            }
        });
        httpPostUtils.execute();

    }

    /**
     * Opens the payment URL with ACTION_VIEW; startActivity throws when no app can handle it,
     * which is reported as a missing Alipay or WeChat client.
     */
    private void outPay(PayModel payModel) {

        if (TextUtils.isEmpty(payModel.getData().getUrl())) {
            ToastUtils.showShort("支付失败");
        } else {

            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(payModel.getData().getUrl());
                intent.setData(content_url);
                startActivity(intent);
                // Set only after a successful launch, so onResume shows the prompt only when an
                // external app was actually opened.
                isToPay = true;

            } catch (Exception e) {

                ToastUtils.showShort("请检查是否安装支付宝或者微信客户端");
            }

        }
    }

    /**
     * Gets the Alipay SDK result on the main thread. Whatever the status, the completion prompt
     * appears after 500 ms, and the user's answer decides between polling and a single query.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultStatus();

                    postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            showRequestTipPop();

                        }
                    }, 500);

                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * payV2 blocks until the user finishes in the SDK, so it runs on the pool thread and hands its
     * result map to handler with SDK_PAY_FLAG; passing false tells the SDK not to show its own
     * loading indicator.
     */
    private void alipay(PayModel payModel) {

        final String url = payModel.getData().getUrl();
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(proAct);
            Map<String, String> result = alipay.payV2(url, false);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            handler.sendMessage(msg);
        };

        // 必须异步调用
        ThreadPoolUtils.getInstance().execute(payRunnable);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_got_vip2;
    }

}
