/*
 * Runs a purchase screen: it loads price options and payment channels from the server, creates an
 * order for the chosen pair, and pays the returned URL either through the Alipay SDK or by opening
 * it in another app. When payment returns, a confirm popup asks whether the user paid. "Payment
 * done" starts a repeated check of the user-info endpoint, driven by vipHandler, with up to
 * MAX_REQUEST_COUNT attempts. "Cancel" runs one check. payModel links order creation to the
 * checks. The adapters write the selected beans, toPay reads them, and the polling path and
 * onBackPressed share currentRequestPos and asLoading.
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
import com.zaltatra.booknie.myapp798.adapter.PayAdapter;
import com.zaltatra.booknie.myapp798.adapter.PayTypeAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.event.OnVipSuccessEvent;
import com.zaltatra.booknie.myapp798.event.OnVipSuccessMineEvent;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.remote.PayModel;
import com.zaltatra.booknie.myapp798.model.remote.PayResult;
import com.zaltatra.booknie.myapp798.model.remote.PayTypeModel;
import com.zaltatra.booknie.myapp798.model.remote.UserData;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.MapConvertTools;
import com.zaltatra.booknie.myapp798.utils.ThreadPoolUtils;
import com.zaltatra.booknie.myapp798.widget.LoadingView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class GotManagerActivity extends BaseAct implements View.OnClickListener {

    /**
     * Tags the message that the alipay worker posts, so handleMessage picks out the SDK result.
     */
    private static final int SDK_PAY_FLAG = 0x01;

    // 支付宝SDK支付结果回调
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper. For an SDK result it wraps the returned map in PayResult and
        // shows the "did you pay?" prompt 500 ms later. The user's answer there starts the
        // server-side check.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SDK_PAY_FLAG) {
                // The cast is unchecked because msg.obj is typed Object; alipay stores the Map
                // returned by payV2 in it.
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResultStatus();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showRequestTipPop();
                    }
                }, 500);
            }
        }
    };
    private TextView id_tv_go;
    private PayAdapter payAdapter;
    private PayTypeAdapter typeAdapter;
    /**
     * Selected payment channel. It starts as the first entry and changes through PayAdapter's
     * choice listener; toPay reads its channelid and opentype.
     */
    private PayTypeModel.DataBean.BusinssListBean mBusinssListBean;
    /**
     * Selected price option, whose id is sent as vipid. It stays null if the price list was empty,
     * and then toPay does nothing.
     */
    private PayTypeModel.DataBean.PriceListBean mPriceListBean;
    private RecyclerView id_pay_channel;
    private RecyclerView id_rv_pay_type;
    private UserModel.DataBean user;
    private TextView id_tv_pay;
    /**
     * Last create_order response. toQueryVipState sends nothing until this holds a non-empty order
     * number.
     */
    private PayModel payModel;
    private View view;
    private ImageView id_iv_back;
    private TextView id_tv_vip_time;
    /**
     * Set after a payment URL is opened in another app, so onResume shows the prompt on return.
     * Dismissing that prompt clears it, so later resumes do not prompt again.
     */
    private boolean isToPay;
    private LoadingView id_view_load;
    /**
     * Taken from the launch intent and forwarded unchanged as a create_order parameter.
     */
    private String prodectId;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
     * Activity.
     */
    public static void startGotVipActivity(Context context,String prodectId) {
        Intent intent = new Intent(context, GotManagerActivity.class);
        intent.putExtra("prodectId",prodectId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Caps one polling round. Queries run at currentRequestPos 0 to 4, so 5 queries about 2.1 s
     * apart. After the fifth failure the counter is 5 and the handler gives up.
     */
    private static final int MAX_REQUEST_COUNT = 5;
    /**
     * Failed attempts in the current polling round. It is reset to 0 on success, on giving up, and
     * in initView.
     */
    private int currentRequestPos;
    /**
     * Blocking loading popup shown while polling. onBackPressed ignores back while it is showing.
     */
    private LoadingPopupView asLoading;

    // 主线程handler
    private final Handler vipHandler   = new Handler(Looper.getMainLooper()) {
        // Each delayed message is one retry. Below the cap it queries again; at the cap it clears
        // pending messages, closes the popup, resets the counter and shows a failure notice.
        // Either way it then updates the popup title with the attempts left. For example, after
        // two failures the title shows 3.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                try {
                    if (currentRequestPos < MAX_REQUEST_COUNT) {
                        toQueryVipState(true);
                    } else {
                        removeCallbacksAndMessages(null);
                        if (null != asLoading ){
                            asLoading.dismiss();
                        }
                        currentRequestPos = 0;
                        // The confirm action is empty; the dialog only tells the user to restart
                        // the app after three minutes if the top-up has not arrived.
                        new XPopup.Builder(proAct).asConfirm("失败提示", "充值失败,如遇充值不到账，请3分钟以后重启APP即可", () -> {
                        }).show();
                    }
                    if (null != asLoading) {
                        asLoading.setTitle("支付结果查询中   " + (MAX_REQUEST_COUNT - currentRequestPos));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Posts userid to get_user_info and copies isvip, vipendtime and authortitle into the cached
     * user on any code-0 reply. It counts as success when the server says VIP or its gold exceeds
     * the cached gold. For example, cached 100 and server 150 succeeds, while 150 and 150 for a
     * non-VIP does not. isRepeat selects polling mode, where failures schedule another attempt, or
     * single mode, where only errors show a toast.
     */
    private void toQueryVipState(boolean isRepeat) {
        final UserModel.DataBean userBean = UserModelCotrol.getUserModel().getData();
        if (null == userBean) return;
        if (payModel == null) return;
        // Needs a user and an order from toPay; without them no request is sent.
        if (TextUtils.isEmpty(payModel.getData().getOrderno())) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", userBean.getId() + "");
        new HttpPostUtils(Constant.BaseUrl + "chat/app/get_user_info", MapConvertTools.getParams(map), new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                // Moves to the UI thread before touching views, the cached user and vipHandler.
                GotManagerActivity.this.runOnUiThread(() -> {
                    LogUtils.e("=======>" + result);
                    UserData userData = new Gson().fromJson(result, UserData.class);
                    if (userData.getCode() == 0) {
                        UserModelCotrol.getUserModel().getData().setIsvip(userData.getData().getIsvip());
                        UserModelCotrol.getUserModel().getData().setVipendtime(userData.getData().getVipendtime());
                        UserModelCotrol.getUserModel().getData().setAuthortitle(userData.getData().getAuthortitle());
                        EventBus.getDefault().post(new OnVipSuccessMineEvent());
                        // Gold is written to the cache only here, so the comparison is against the
                        // value from before this reply.
                        if (userData.getData().getIsvip() == 1 || UserModelCotrol.getUserModel().getData().getGold() < userData.getData().getGold()) {
                            UserModel.DataBean userDataTemp = UserModelCotrol.getUserModel().getData();
                            UserModelCotrol.getUserModel().getData().setGold(userData.getData().getGold());
                            if (userDataTemp.getIsvip() == 0) {
                                id_tv_vip_time.setText("您还不是会员    金币： " + userDataTemp.getGold());
                            } else {
                                // vipendtime is in seconds. Multiplying by 1000L does the
                                // arithmetic in long, because seconds times 1000 for a current
                                // timestamp exceeds the int range.
                                id_tv_vip_time.setText("会员有效期：" + TimeUtils.millis2String(userDataTemp.getVipendtime() * 1000L, "yyyy/MM/dd") + "    金币： " + userDataTemp.getGold());
                            }
                            // Only polling mode owns the timer and popup, so only it stops them
                            // and resets the counter for a later round.
                            if (isRepeat) {
                                if (null != vipHandler) {
                                    vipHandler.removeCallbacksAndMessages(null);
                                    currentRequestPos = 0;
                                }
                                if (null != asLoading) {
                                    asLoading.dismiss();
                                }
                            }
                            EventBus.getDefault().post(new OnVipSuccessEvent());
                            ToastUtils.showShort("充值成功");
                        } else {
                            if (isRepeat) {
                                currentRequestPos++;
                                vipHandler.sendEmptyMessageDelayed(0, 2100);
                            }
                        }
                    } else {
                        // A non-zero reply code counts as one failed attempt, like an unconfirmed
                        // result.
                        if (isRepeat) {
                            currentRequestPos++;
                            vipHandler.sendEmptyMessageDelayed(0, 2100);
                        }
                    }
                    LogUtils.e("" + result);
                });
            }

            @Override
            public void onError(int errorCode, String str) {
                GotManagerActivity.this.runOnUiThread(() -> {
                    LogUtils.e("=========>" + str);
                    // In polling mode a network error uses up one attempt; a single check tells
                    // the user to restart the app after three minutes.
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
            // Returning from the external payment app lands here, and the prompt appears only if
            // outPay actually launched something.
            if (isToPay) {
                showRequestTipPop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back cannot close the prompt, so the user must choose. onDismiss clears isToPay after either
     * button. "Payment done" starts polling and "Cancel" runs one check.
     */
    private void showRequestTipPop() {
        new XPopup.Builder(proAct).dismissOnBackPressed(false).setPopupCallback(new SimpleCallback() {
            @Override
            public void onDismiss() {
                super.onDismiss();
                isToPay = false;
            }
        }).asConfirm("提示", "您是否完成支付？", "取消", "支付完成", () -> {
            toRequestCountsVipState();
        }, () -> {
            toQueryVipState(false);
        }, false).show();
    }


    /**
     * The popup cannot be dismissed, and its initial title of 5 matches MAX_REQUEST_COUNT. The
     * first query runs at once; later ones come through vipHandler.
     */
    private void toRequestCountsVipState() {
        asLoading = new XPopup.Builder(this).dismissOnTouchOutside(false).dismissOnBackPressed(false).asLoading("支付结果查询中   5");
        asLoading.show();
        toQueryVipState(true);
    }
    /**
     * Back is ignored while the polling popup is up, so the user cannot leave mid-check. If the
     * check throws, it falls back to the default behaviour.
     */
    @Override
    public void onBackPressed() {
        try {
            if (null != asLoading && asLoading.isShow()) {
                return;
            }
            super.onBackPressed();
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

    @Override
    public void initView() {
        // Without a logged-in user nothing is bound or loaded; every later step uses user.
        if (!UserModelCotrol.isHaveUser()) return;
        user = UserModelCotrol.getUser();
        prodectId = getIntent().getStringExtra("prodectId");
        id_tv_vip_time = (TextView) findViewById(R.id.id_tv_vip_time);
        id_pay_channel = (RecyclerView) findViewById(R.id.id_pay_channel);
        id_view_load = (LoadingView) findViewById(R.id.id_view_load);
        id_tv_go = (TextView) findViewById(R.id.id_tv_go);
        id_rv_pay_type = (RecyclerView) findViewById(R.id.id_rv_pay_type);
        id_pay_channel.setNestedScrollingEnabled(false);
        id_rv_pay_type.setNestedScrollingEnabled(false);
        view = findViewById(R.id.id_top_view);
        id_iv_back = findViewById(R.id.id_iv_back);
        id_tv_pay = findViewById(R.id.id_tv_pay);

        bar.statusBarView(view).statusBarDarkFont(true, 0.9f).init();
        id_rv_pay_type.setLayoutManager(new LinearLayoutManager(this));
        id_pay_channel.setLayoutManager(new LinearLayoutManager(this));

        // The request runs while the label below is filled from the cached user; a later
        // toQueryVipState success overwrites that label.
        getPayTypeFromNet();

        currentRequestPos = 0;
        if (user.getIsvip() == 0) {
            id_tv_vip_time.setText("您还不是会员    金币：" + user.getGold());
        } else {
            id_tv_vip_time.setText("会员有效期：" + TimeUtils.millis2String(user.getVipendtime() * 1000L, "yyyy/MM/dd") + "    金币：" + user.getGold());
        }
        // This listener is set here, while back and pay are wired in initListener.
        id_tv_go.setOnClickListener(this);
    }

    /**
     * On a code-0 reply it hides the loading view after 500 ms and builds both lists. On a
     * non-zero code or an error it shows a "channels under maintenance" toast and closes the
     * screen.
     */
    private void getPayTypeFromNet() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", String.valueOf(user.getId()));
        new HttpPostUtils(Constant.BaseUrl + "chat/app/price_business_list", map, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                GotManagerActivity.this.runOnUiThread(() -> {
                    PayTypeModel payTypeModel = new Gson().fromJson(result, PayTypeModel.class);
                    if (payTypeModel.getCode() == 0) {
                        id_view_load.postDelayed(() -> {
                            id_view_load.setVisibility(View.GONE);
                            id_view_load.stop();
                        }, 500);
                        dealPayView(payTypeModel.getData());
                    } else {
                        ToastUtils.showShort("支付通道维护中，请稍后...");
                        finish();
                    }
                });
            }

            @Override
            public void onError(int errorCode, String str) {
                GotManagerActivity.this.runOnUiThread(() -> {
                    dismissLoadingPop();
                    ToastUtils.showShort("支付通道维护中，请稍后...");
                    finish();
                });
            }
        }).execute();
    }

    /**
     * Drops pending poll messages so no query runs after the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != vipHandler) {
            vipHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Channels go into id_rv_pay_type and prices into id_pay_channel.
     */
    private void dealPayView(PayTypeModel.DataBean data) {
        dealPayTypeView(data.getBusinss_list());
        dealPayNumView(data.getPrice_list());
    }

    /**
     * The first price is preselected, with isChoice set before the adapter gets the list, so a pay
     * tap works without any choice. An empty list leaves no adapter and no selection.
     */
    private void dealPayNumView(List<PayTypeModel.DataBean.PriceListBean> priceListBeans) {
        if (priceListBeans.isEmpty()) {
            return;
        }
        typeAdapter = new PayTypeAdapter(this);
        mPriceListBean = priceListBeans.get(0);
        mPriceListBean.isChoice = true;
        typeAdapter.setListBeans(priceListBeans);
        id_pay_channel.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(bean -> {
            mPriceListBean = bean;
        });
    }

    /**
     * Preselects the first channel the same way. A negative position from the listener is ignored
     * and keeps the previous choice.
     */
    private void dealPayTypeView(List<PayTypeModel.DataBean.BusinssListBean> businssListBeans) {
        if (businssListBeans.isEmpty()) {
            return;
        }
        payAdapter = new PayAdapter(this);
        id_rv_pay_type.setAdapter(payAdapter);
        mBusinssListBean = businssListBeans.get(0);
        mBusinssListBean.isChoice = true;
        payAdapter.setNewInstance(businssListBeans);
        payAdapter.setOnChoiceChangeListener(position -> {
            if (position < 0){
                return;
            }
            mBusinssListBean = payAdapter.getData().get(position);
        });
    }

    @Override
    public void initListener() {
        id_iv_back.setOnClickListener(this);
        id_tv_pay.setOnClickListener(this);
    }

    /**
     * Taps on go and pay that ButtonOneClickUtil reports as too quick are dropped, which stops
     * duplicate orders or screens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_back:
                finish();
                break;
            case R.id.id_tv_go:
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                FdbackActivity.startFeedbackActivity(proAct);
                break;
            case R.id.id_tv_pay:
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                toPay();
                break;
        }
    }

    /**
     * Needs both selections. It posts userid, vipid, cid and prodectId to create_order and stores
     * the reply in payModel for later checks. Opentype 2 goes through the Alipay SDK and any other
     * value opens the URL externally. A non-zero code shows the server's msg, or a default text
     * when msg is empty.
     */
    private void toPay() {
        if (null == mPriceListBean) {
            return;
        }
        if (null == mBusinssListBean) {
            return;
        }
        showLoadingPop("");
        int id = mPriceListBean.getId();
        String channelid = mBusinssListBean.getChannelid();
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", String.valueOf(UserModelCotrol.getUserModel().getData().getId()));
        map.put("vipid", String.valueOf(id));
        map.put("cid", channelid);
        map.put("prodectId", prodectId);
        new HttpPostUtils(Constant.BaseUrl + "chat/app/create_order", map, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                GotManagerActivity.this.runOnUiThread(() -> {
                    dismissLoadingPop();
                    payModel = new Gson().fromJson(result, PayModel.class);
                    if (payModel.getCode() == 0) {
                        if (mBusinssListBean.getOpentype() == 2) {
                            alipay(payModel);
                        } else {
                            outPay(payModel);
                        }
                    } else {
                        ToastUtils.showShort(TextUtils.isEmpty(payModel.getMsg()) ? "支付出错，请稍后再试" : payModel.getMsg());
                    }
                });
            }

            @Override
            public void onError(int errorCode, String str) {
                GotManagerActivity.this.runOnUiThread(() -> {
                    dismissLoadingPop();
                    ToastUtils.showShort("支付出错，请稍后再试");
                });
            }
        }).execute();
    }

    /**
     * isToPay is set only after startActivity returns, so a failed launch, such as no app handling
     * the URL, shows the install hint and skips the resume prompt.
     */
    private void outPay(PayModel payModel) {
        if (TextUtils.isEmpty(payModel.getData().getUrl())) {
            ToastUtils.showShort("支付失败");
        } else {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(payModel.getData().getUrl());
                intent.setData(content_url);
                startActivity(intent);
                isToPay = true;
            } catch (Exception e) {
                ToastUtils.showShort("请检查是否安装支付宝或者微信客户端");
            }
        }
    }

    /**
     * payV2 is called off the main thread, as the existing note requires. Its result map is handed
     * back to handler, which shows the prompt itself, so this path does not set isToPay.
     */
    private void alipay(PayModel payModel) {
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(proAct);
            Map<String, String> result = alipay.payV2(payModel.getData().getUrl(), false);

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            handler.sendMessage(msg);
        };

        // 必须异步调用
        ThreadPoolUtils.getInstance().execute(payRunnable);
    }

    /**
     * Layout resource for this screen, returned to BaseAct.
     */
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_got_vip;
    }
}
