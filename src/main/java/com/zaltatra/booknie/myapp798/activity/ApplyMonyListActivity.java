/*
 * Shows the user's gold and level and a paged list of earlier payout requests, and gates entry to
 * ApplyMonyActivity. SmartRefreshLayout drives the list. Pull-down resets currentPage to 1 and
 * replaces the adapter data, pull-up increments it and appends, and a failed load rolls the page
 * back. The screen registers on EventBus in initView and unregisters in onDestroy. While it is
 * alive, an OnApplyMoniEvent posted after a successful request reloads the balance and the list.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.adapter.ApplyListAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.event.OnApplyMoniEvent;
import com.zaltatra.booknie.myapp798.http.NetService;
import com.zaltatra.booknie.myapp798.model.remote.ApplyListModel;
import com.zaltatra.booknie.myapp798.model.remote.CofigModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApplyMonyListActivity extends BaseAct implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private TextView id_tv_my_moni;
    private ImageView id_iv_back;
    private TextView id_tv_add;
    private TextView id_tv_rate;
    private TextView id_tv_kan;
    private TextView id_tv_tip;
    private View id_top_view;
    private SmartRefreshLayout id_refresh;
    private RecyclerView id_rList;
    private ProgressBar id_pb_load;

    private ApplyListAdapter listAdapter;
    /**
     * This 1-based page is sent as curpage. The success callback reads it when the response
     * arrives to choose between replacing and appending.
     */
    private int currentPage;

    public static void startApplyMonyActivity(Context context) {
        Intent intent = new Intent(context, ApplyMonyListActivity.class);
        context.startActivity(intent);

    }

    @Override
    public void initView() {
        currentPage = 1;
        registerEventBus();
        id_tv_my_moni = (TextView) findViewById(R.id.id_tv_my_moni);
        id_top_view = findViewById(R.id.id_top_view);
        id_refresh = (SmartRefreshLayout) findViewById(R.id.id_refresh);
        id_pb_load = (ProgressBar) findViewById(R.id.id_pb_load);
        id_iv_back = (ImageView) findViewById(R.id.id_iv_back);
        id_tv_add = (TextView) findViewById(R.id.id_tv_add);
        id_tv_rate = (TextView) findViewById(R.id.id_tv_rate);
        id_tv_kan = (TextView) findViewById(R.id.id_tv_kan);

        id_rList = (RecyclerView) findViewById(R.id.id_rList);
        id_tv_tip = (TextView) findViewById(R.id.id_tv_tip);

        id_rList.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new ApplyListAdapter(this);
        id_rList.setAdapter(listAdapter);

        // The progress bar starts hidden; loading feedback comes from the refresh header and
        // footer.
        id_pb_load.setVisibility(View.GONE);
        setImmersionBar(id_top_view);
        // autoRefresh triggers the first load through onRefresh, the same path as a manual
        // pull-down.
        id_refresh.autoRefresh();

        refreshGoldState();


    }


    /**
     * MAIN thread mode delivers the event on the UI thread, so the views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApplyMoniEvent(OnApplyMoniEvent moniEvent) {
        refreshGoldState();
        //列表刷新
        id_refresh.autoRefresh();
    }

    private void refreshGoldState() {
        if (!UserModelCotrol.isHaveUser()) {
            return;
        }
        UserModel.DataBean user = UserModelCotrol.getUser();
        // The balance shows the cached user's gold, which ApplyMonyActivity updates before posting
        // the event.
        id_tv_my_moni.setText(user.getGold() + " 金币");
        if (GlobalSetting.M_COFIG_MODEL == null) {
            return;
        }
        CofigModel.DataBean cofigModel = GlobalSetting.M_COFIG_MODEL.getData();
        cofigModel.getWith_draw_rate();//费率
        //显示我的等级
        id_tv_rate.setText("我的等级：" + UserModelCotrol.getUser().getAuthortitle());

        id_tv_kan.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        // Re-registered on every refresh; each call replaces the earlier listener, so one tap
        // opens PicActivity only once.
        id_tv_kan.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            PicActivity.startSettingActivity(proAct);
        });
    }

    @Override
    public void initListener() {
        id_tv_add.setOnClickListener(this);
        id_iv_back.setOnClickListener(this);
        id_refresh.setOnRefreshListener(this);
        id_refresh.setOnLoadMoreListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_back:
                finish();
                break;
            case R.id.id_tv_add: {
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                if (!UserModelCotrol.isHaveUser()) {
                    return;
                }
                //申请判断
                if (!isLegal()) {
                    return;
                }
                ApplyMonyActivity.startApplyMonyActivity(this);
                break;
            }

        }
    }

    //申请判断
    private boolean isLegal() {
        if (GlobalSetting.M_COFIG_MODEL == null) return false;
        CofigModel.DataBean configModel = GlobalSetting.M_COFIG_MODEL.getData();
        if (configModel == null) return false;
        String moneys = configModel.getWith_draw_gold_list();
        // The first list entry is the minimum. "100,500" and "100" both give 100, so a user
        // holding 80 gold is stopped with a toast.
        int applyMinMoni = Integer.parseInt(moneys.split(",")[0]);//获取第一个
        boolean unEnough = UserModelCotrol.getUser().getGold() < applyMinMoni;
        if (unEnough) {
            ToastUtils.showShort("拥有金币数大于" + applyMinMoni + "金币才可提现");
            return false;
        }
        // The config's ismonday flag decides whether requests are open. It is checked after the
        // gold rule, so a user short of gold sees that message first.
        if (!configModel.isIsmonday()) {//周一才可申请
            ToastUtils.showShort("开放提现时间为周一");
            return false;
        }
        return true;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes the success callback replace the list instead of appending to it.
        currentPage = 1;
        getDataFromNet();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is advanced before the request; onFail undoes this so the next pull-up asks for
        // the same page again.
        currentPage++;
        getDataFromNet();
    }

    private void getDataFromNet() {
        HashMap<String, String> map = new HashMap<>();
        map.put("curpage", currentPage + "");

        NetService.getDataFromNet(true, "chat/withdraw/query_withdraw_list", ApplyListModel.class, new NetService.OnRequestCallback<ApplyListModel>() {
            @Override
            public void onSuccess(ApplyListModel d) {
                // The refresh or load animation is finished first, so it ends even when the list
                // comes back null.
                loadFinish(id_refresh);

                List<ApplyListModel.DataBean.ListBean> data = d.getData().getList();
                if (data == null) {
                    return;
                }
                // Page 1 replaces the adapter contents; later pages are appended after the items
                // already shown.
                if (currentPage == 1) {
                    listAdapter.setNewInstance(data);
                } else {
                    listAdapter.addData(data);
                }

                if (listAdapter == null) {
                    return;
                }
                List<ApplyListModel.DataBean.ListBean> source = listAdapter.getData();
                // The tip appears only when the adapter holds at least one record, counting all
                // pages loaded so far.
                id_tv_tip.setVisibility(source.size() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(String msg) {
                // A failed first page leaves currentPage at 1; only later pages are rolled back.
                if (currentPage > 1) {
                    currentPage--;
                }
                loadFinish(id_refresh);
            }
        }, map, false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching this screen after it is destroyed.
        unRegisterEventBus();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_apply_mony_list;
    }
}
