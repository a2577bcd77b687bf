/*
 * Shows the signed-in user's messages in a paged list with pull-to-refresh and load-more. The
 * field curpage is the only paging state: a refresh resets it to 1 and a load-more raises it by
 * one. Both gestures then call getDataFromNet, which replaces the list for page 1, appends later
 * pages, and moves curpage back by one when a request fails.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.adapter.MessageAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.http.NetService;
import com.zaltatra.booknie.myapp798.model.remote.MessageModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class MyMessageActivity extends BaseAct implements OnLoadMoreListener, OnRefreshListener, View.OnClickListener {
    private SmartRefreshLayout id_refresh;
    private RecyclerView id_rList_feedback;
    private MessageAdapter messageAdapter;

    private int curpage;
    private ImageView id_iv_back;
    private UserModel.DataBean user;
    private View id_top_view;

    public static void startMyMessageActivity(Context context) {
        Intent intent = new Intent(context, MyMessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        curpage = 1;

        // With no signed-in user the method returns before any view is bound, so no list is set up
        // and no request is made.
        user = UserModelCotrol.getUserModel().getData();
        if (user == null) return;

        id_rList_feedback = (RecyclerView) findViewById(R.id.id_rList_feedback);
        id_top_view = (View) findViewById(R.id.id_top_view);

        id_refresh = (SmartRefreshLayout) findViewById(R.id.id_refresh);
        bar.statusBarView(id_top_view). keyboardEnable(true).statusBarDarkFont(true, 0.9f).init();

        id_iv_back = (ImageView) findViewById(R.id.id_iv_back);
        messageAdapter = new MessageAdapter(this);
        id_rList_feedback.setLayoutManager(new LinearLayoutManager(this));
        id_rList_feedback.setAdapter(messageAdapter);
        // Starts the refresh gesture in code, so the first page is fetched through onRefresh
        // without a pull from the user.
        id_refresh.autoRefresh();

        id_refresh.setOnLoadMoreListener(this);
        id_refresh.setOnRefreshListener(this);
    }

    @Override
    public void initListener() {
        this.id_iv_back.setOnClickListener(this);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page number is raised before the request because getDataFromNet reads curpage to
        // build its query.
        curpage += 1;
        getDataFromNet();
    }

    private void getDataFromNet() {
        // The page number is sent as a decimal string, for example "3".
        NetService.getMessageOfMine(curpage + "", new NetService.OnRequestCallback<MessageModel>() {
            @Override
            public void onSuccess(MessageModel data) {
                List<MessageModel.DataBean.ListBean> localData = data.getData().getList();
                // The refresh or load indicator is stopped before the empty check, so it also ends
                // when an empty page returns early.
                loadFinish(id_refresh);
                if (localData.isEmpty()) return;
                if (curpage == 1) {
                    messageAdapter.setNewInstance(localData);
                } else {
                    messageAdapter.addData(localData);
                }
            }

            @Override
            public void onFail(String reason) {
                // Rolling the page back keeps load-more retrying the same page: if page 3 fails,
                // curpage returns to 2 and the next load-more asks for 3 again. A failed page 1
                // stays at 1.
                if (curpage > 1) curpage--;
                loadFinish(id_refresh);
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        curpage = 1;
        getDataFromNet();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_back:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_my_message;
    }
}
