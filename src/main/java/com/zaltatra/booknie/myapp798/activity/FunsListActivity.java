/*
 * Pages through the fans list of the user whose id arrives as the "userId" extra, loading each
 * page with NetService.getFansList and showing rows through FollowAdapter. currentPage is the
 * shared counter: refresh resets it to 1, load-more raises it before requesting, and a failed
 * later page lowers it again. Page 1 replaces the rows while later pages append. Tapping a row
 * opens UserCentreMainActivity for that entry's id.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.adapter.FollowAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.http.NetService;
import com.zaltatra.booknie.myapp798.model.remote.FlowListModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class FunsListActivity extends BaseAct implements OnLoadMoreListener, OnRefreshListener, View.OnClickListener, OnItemClickListener {
    private View id_top_view;
    private ImageView id_iv_back;
    private RecyclerView id_rList;
    private FollowAdapter followAdapter;
    private SmartRefreshLayout id_refresh;
    private String userId;
    /**
     * One-based page of the latest request, read in the success handler to pick between replace
     * and append.
     */
    private int currentPage;
    private ProgressBar id_pb_load;

    public static void startFunsListActivity(Context mContext, String userId) {
        Intent intent = new Intent(mContext, FunsListActivity.class);
        intent.putExtra("userId", userId);
        mContext.startActivity(intent);
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // Without an intent it returns before views and listeners exist, so no list is loaded.
        if (intent == null) {
            return;
        }
        currentPage = 1;
        userId = intent.getStringExtra("userId");
        id_pb_load = findViewById(R.id.id_pb_load);
        // The progress bar is hidden; the refresh layout's indicator shows the loading instead.
        id_pb_load.setVisibility(View.GONE);
        id_refresh = findViewById(R.id.id_refresh);
        id_rList = findViewById(R.id.id_rList);
        id_iv_back = findViewById(R.id.id_iv_back);
        id_top_view = findViewById(R.id.id_top_view);
        followAdapter = new FollowAdapter(this);
        id_rList.setAdapter(followAdapter);
        setImmersionBar(id_top_view);
        id_rList.setLayoutManager(new LinearLayoutManager(this));
        // The initial load runs through the refresh path, which ends in onRefresh asking for page
        // 1.
        id_refresh.autoRefresh();
        id_refresh.setOnLoadMoreListener(this);
        id_refresh.setOnRefreshListener(this);
        followAdapter.setOnItemClickListener(this);
    }

    @Override
    public void initListener() {
        id_iv_back.setOnClickListener(this);
    }

    private void getData() {
        // The page goes out as a string, e.g. page 2 is sent as "2".
        NetService.getFansList(userId, currentPage + "", new NetService.OnRequestCallback<FlowListModel>() {
            @Override
            public void onSuccess(FlowListModel model) {
                loadFinish(id_refresh);
                // Set after a successful response, so the empty layout appears only when the list
                // really has no rows.
                followAdapter.setEmptyView(R.layout.view_empty);
                FlowListModel.DataBean data = model.getData();
                // A response without data keeps the existing rows and leaves the counter where it
                // is.
                if (data == null) return;
                if (currentPage == 1) {
                    followAdapter.setNewInstance(data.getList());
                } else {
                    followAdapter.addData(data.getList());
                }
            }

            @Override
            public void onFail(String msg) {
                loadFinish(id_refresh);
                // Rolls back a failed later page, e.g. 4 returns to 3, so the next load-more asks
                // for 4 again. Page 1 stays at 1.
                if (currentPage > 1) currentPage--;
                ToastUtils.showShort(msg);
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Raised before the request; onFail lowers it again when the page fails.
        currentPage++;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        currentPage = 1;
        getData();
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
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The position indexes the adapter's current rows, which are FlowListModel list entries.
        FlowListModel.DataBean.ListBean listBean = (FlowListModel.DataBean.ListBean) followAdapter.getData().get(position);
        // Opens the tapped user's profile with 0 as the third argument.
        UserCentreMainActivity.startUserCentreMainActivity(FunsListActivity.this, listBean.getId(), 0);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_funs_list;
    }

}
