/*
 * Shows the user's game-money balance and a paged list of withdrawal applications, with buttons
 * that open the feedback, manager and apply screens. initView starts two independent requests:
 * getGoldOfMine fills the balance text and getApplyList fills the adapter. Each request encodes a
 * plain query string into parameter "p" and signs the same string, plus a fixed suffix, with a
 * 32-character MD5 into "sign". Each response is parsed and applied on the main thread. Only
 * load-more is enabled, so currentPage only rises through onLoadMore and falls back when a page
 * fails.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.adapter.MyMoneyGameAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.http.SecurityUtils;
import com.zaltatra.booknie.myapp798.model.remote.GameApplyListModel;
import com.zaltatra.booknie.myapp798.model.remote.SimpleModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.MD5Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class MyMoneyGameActivity extends BaseAct implements View.OnClickListener, OnLoadMoreListener {
    private TextView tv_money;

    private TextView tv_pay;


    private TextView tv_get;
    private RecyclerView rvList;
    /**
     * The value is 1-based. onLoadMore increments it before requesting, and the failure paths
     * decrement it only while it is above 1.
     */
    private int currentPage = 1;
    private View inflate;
    private MyMoneyGameAdapter myMoneyGameAdapter;
    private ImageView id_iv_back;
    private TextView id_tv_kf;
    private View id_top_view;
    private SmartRefreshLayout id_refresh;

    public static void startMyMoneyGameActivity(Context self) {
        Intent intent = new Intent(self, MyMoneyGameActivity.class);
        self.startActivity(intent);
    }


    @Override
    public void initView() {
        this.id_top_view = (View) findViewById(R.id.id_top_view);
        bar.statusBarView(id_top_view).keyboardEnable(true).statusBarDarkFont(true, 0.9f).init();

        this.tv_money = (TextView) findViewById(R.id.tv_money);
        this.tv_pay = (TextView) findViewById(R.id.tv_pay);
        this.tv_get = (TextView) findViewById(R.id.tv_get);
        this.id_tv_kf = (TextView) findViewById(R.id.id_tv_kf);
        this.id_iv_back = (ImageView) findViewById(R.id.id_iv_back);
        this.id_refresh = (SmartRefreshLayout) findViewById(R.id.id_refresh);
        // Pull-to-refresh is off, so page 1 is loaded only once, from initView; later pages come
        // only from the load-more gesture.
        id_refresh.setEnableRefresh(false);
        id_refresh.setEnableLoadMore(true);
        this.rvList = (RecyclerView) findViewById(R.id.rvList);

        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(myMoneyGameAdapter = new MyMoneyGameAdapter());
        // Each request reads the current user itself and silently does nothing if there is none.
        getGoldOfMine();
        getApplyList();
    }

    @Override
    public void initListener() {
        this.tv_pay.setOnClickListener(this);
        this.tv_get.setOnClickListener(this);
        this.id_iv_back.setOnClickListener(this);
        this.id_tv_kf.setOnClickListener(this);
        this.id_refresh.setOnLoadMoreListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_back:
                finish();
                break;
            case R.id.id_tv_kf:
                // When ButtonOneClickUtil reports a quick repeat tap, the tap is dropped, so a
                // double tap opens only one screen. The same guard is used for the other two
                // buttons.
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                FdbackActivity.startFeedbackActivity(this);
                break;
            case R.id.tv_pay:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                GotGameManagerActivity.starGotGameManagerActivity(this);
                break;
            case R.id.tv_get:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                ApplyGameMonyActivity.startApplyGameMonyActivity(this);
                break;
            default:
                break;
        }
    }

    private void getApplyList() {
        UserModel.DataBean data = UserModelCotrol.getUserModel().getData();
        if (data == null) return;
        HashMap<String, String> maps = new HashMap<>();
        // For example, user 42 on page 2 gives "userid=42&curpage=2". The same plain text is both
        // encoded into "p" and hashed into "sign".
        String formatStr = String.format("userid=%d&curpage=%d", data.getId(), currentPage);
        maps.put("p", SecurityUtils.encode(formatStr));
        maps.put("sign", MD5Utils.strToMd5By32(formatStr + "SIGN_SALT_PLACEHOLDER"));

        new HttpPostUtils(Constant.BaseUrl + "chat/wl_game/query_withdraw_list", maps, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                // The response handling is posted through tv_money onto the main thread, because
                // it changes the adapter and the refresh layout.
                tv_money.post(()->{
                    GameApplyListModel data = new Gson().fromJson(result, GameApplyListModel.class);
                    if (data.getCode() == 0) {
                        GameApplyListModel.DataBean listModel = data.getData();
                        List<GameApplyListModel.DataBean.ListBean> list = listModel.getList();
                        // Page 1 replaces the list and needs no finishLoadMore, since it comes
                        // from initView rather than a gesture. Later pages append and close the
                        // load-more indicator.
                        if (currentPage == 1) {
                            myMoneyGameAdapter.setNewInstance(list);
                        } else {
                            myMoneyGameAdapter.addData(list);
                            id_refresh.finishLoadMore();
                        }
                    } else {
                        // A non-zero code rolls the page back so the next load-more asks for the
                        // same page again: a failed page 3 returns currentPage to 2.
                        if (currentPage > 1) currentPage -= 1;
                        id_refresh.finishLoadMore();
                    }
                    // The empty view is set after every response, so it appears whenever the
                    // adapter ends up with no items.
                    myMoneyGameAdapter.setEmptyView(R.layout.view_empty);
                });
            }

            @Override
            public void onError(int statusCode, String reason) {
                // A transport error gets the same rollback and indicator handling on the main
                // thread, and still installs the empty view.
                runOnUiThread(() -> {
                    if (currentPage > 1) currentPage -= 1;
                    myMoneyGameAdapter.setEmptyView(R.layout.view_empty);
                    id_refresh.finishLoadMore();
                });
            }
        }).execute();
    }


    private void getGoldOfMine() {
        UserModel.DataBean data = UserModelCotrol.getUserModel().getData();
        if (data == null) return;

        HashMap<String, String> maps = new HashMap<>();
        // Here the plain text is just "userid=<id>", for example "userid=42", and both "p" and
        // "sign" are built from it in the same way as in getApplyList.
        maps.put("p", SecurityUtils.encode(String.format("userid=%d", data.getId())));
        maps.put("sign", MD5Utils.strToMd5By32(String.format("userid=%d", data.getId()) + "SIGN_SALT_PLACEHOLDER"));
        new HttpPostUtils(Constant.BaseUrl + "chat/wl_game/get_balance", maps, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                tv_money.post(()->{
                    SimpleModel simpleModel = new Gson().fromJson(result, SimpleModel.class);
                    if (simpleModel.getCode() == 0) {
                        // On code 0 the data string is shown as the balance exactly as received.
                        // Any other code shows the server's message in a toast and leaves the text
                        // unchanged.
                        tv_money.setText(simpleModel.getData());
                        return;
                    }
                    ToastUtils.showShort(simpleModel.getMsg());
                });
            }

            // Errors are ignored, so the balance keeps whatever text the layout gave it.
            @Override
            public void onError(int statusCode, String reason) {

            }
        }).execute();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.act_my_money_game;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is raised first because getApplyList builds its query from currentPage, and it
        // is rolled back there if the request fails.
        currentPage += 1;
        getApplyList();
    }
}
