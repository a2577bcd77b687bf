/*
 * Shows the user's submitted feedback as a paged list with pull-to-refresh and load-more, and
 * opens FeedbackPop to add an entry. curpage is the page counter shared by every path. Refresh
 * resets it to 1, load-more raises it before the request, and a failed later page steps it back.
 * Page 1 replaces the adapter contents, while later pages append. The activity is registered on
 * EventBus from initView until onDestroy, and an OnUploadSuccessEvent triggers a fresh refresh so
 * a new entry shows up.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.adapter.FeedbackAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.event.OnUploadSuccessEvent;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.remote.FeedbackModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.widget.FeedbackPop;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 意见反馈
 */
public class FdbackActivity extends BaseAct implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private ImageView id_iv_back;
    private ImageView id_iv_add;
    private RecyclerView id_rList_feedback;
    private FeedbackAdapter adapter;
    private SmartRefreshLayout id_refresh;
    private View id_top_view;
    private UserModel.DataBean user;
    /**
     * One-based page of the latest request; the response handler reads it to choose between
     * replacing and appending.
     */
    private int curpage;

    public static void startFeedbackActivity(Context mContext) {
        Intent intent = new Intent(mContext, FdbackActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void initView() {
        curpage = 1;
        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        user = UserModelCotrol.getUserModel().getData();
        // Without a user it returns before the views, adapter and listeners are set, so nothing
        // loads.
        if (user == null) return;
        adapter = new FeedbackAdapter(this);
        id_rList_feedback = findViewById(R.id.id_rList_feedback);
        id_top_view = findViewById(R.id.id_top_view);
        id_refresh = findViewById(R.id.id_refresh);
        bar.statusBarView(id_top_view).keyboardEnable(true).statusBarDarkFont(true, 0.9f).init();
        id_iv_back = findViewById(R.id.id_iv_back);
        id_iv_add = findViewById(R.id.id_iv_add);
        id_rList_feedback.setLayoutManager(new LinearLayoutManager(this));
        id_rList_feedback.setAdapter(adapter);
        // The first load comes from this automatic refresh, which goes through onRefresh and asks
        // for page 1.
        id_refresh.autoRefresh();
        id_refresh.setOnLoadMoreListener(this);
        id_refresh.setOnRefreshListener(this);
    }

    /**
     * 获取反馈列表
     */
    private void getFeedbackDataFromNet() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", String.valueOf(user.getId()));
        map.put("curpage", String.valueOf(curpage));
        HttpPostUtils httpPostUtils = new HttpPostUtils(Constant.BaseUrl + "chat/app/query_suggest", map, new NetCallBack() {
            @Override
            public void onComplete(String json) throws JSONException {
                runOnUiThread(() -> {
                    loadFinish(id_refresh);
                    FeedbackModel result = new Gson().fromJson(json, FeedbackModel.class);
                    if (result.getCode() == 0) {
                        // Page 1 replaces the list; e.g. after a refresh, load-more sets curpage
                        // to 2 and those rows are appended.
                        if (curpage == 1) {
                            adapter.setNewInstance(result.getData().getList());
                        } else {
                            adapter.addData(result.getData().getList());
                        }
                    }
                    // The empty view is set only after a response arrives, so it does not flash
                    // before the first data.
                    adapter.setEmptyView(R.layout.view_empty);
                });
            }

            @Override
            public void onError(int code, String msg) {
                runOnUiThread(() -> {
                    // Undoes the increment from onLoadMore: a failed move from 2 to 3 returns to
                    // 2, so the next load-more asks for 3 again. Page 1 never drops below 1.
                    if (curpage > 1) {
                        curpage--;
                    }
                    // Ends the refresh or load-more animation on failure too; otherwise the
                    // indicator would keep spinning.
                    loadFinish(id_refresh);
                });
            }
        });
        httpPostUtils.execute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadSuccessEvent(OnUploadSuccessEvent event) {
        // Reloads from page 1 through the normal refresh path, so the list starts over.
        id_refresh.autoRefresh();
    }

    @Override
    public void initListener() {
        id_iv_back.setOnClickListener(this);
        id_iv_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_back:
                finish();
                break;
            case R.id.id_iv_add:
                // A quick repeat tap is ignored, so only one popup opens.
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                FeedbackPop popupView = new FeedbackPop(this);
                new XPopup.Builder(this)
                        .dismissOnTouchOutside(true)
                        .asCustom(popupView)
                        .show();
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        curpage = 1;
        getFeedbackDataFromNet();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The counter is raised before the request; onError lowers it again if that page fails.
        curpage++;
        getFeedbackDataFromNet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from holding and calling this finished activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_feedback;
    }
}
