/*
 * Lists the collected posts of the user whose id arrives in the intent, paged through
 * NetService.getCollectionDyList. Refresh resets currentPage to 1 and load-more advances it.
 * getData replaces the adapter's list for page 1, appends for later pages, and steps the page back
 * on failure. Tapping a post opens its detail screen, and when the adapter reports a cancelled
 * collection, the matching post is taken out of the list.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.adapter.CommunityContentAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.http.NetService;
import com.zaltatra.booknie.myapp798.model.remote.CommunityDataModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class CollectionDyListActivity extends BaseAct implements OnLoadMoreListener, OnRefreshListener, OnItemClickListener, View.OnClickListener, CommunityContentAdapter.OnCancelCollectionCallback {


    private RecyclerView id_rList;
    private View id_top_view;
    private CommunityContentAdapter contentAdapter;
    /**
     * Page number sent to the server as a string. It is 1 after initView and after each refresh.
     */
    private int currentPage;
    /**
     * Passed to the request as it is; null if the intent lacks the extra.
     */
    private String userId;
    private SmartRefreshLayout id_refresh;
    private ImageView id_iv_back;
    private ProgressBar id_pb_load;

    public static void startCollectionDyListActivity(Context context, String userId) {
        Intent intent = new Intent(context, CollectionDyListActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.act_collection_dy;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        if (intent == null) return;
        currentPage = 1;
        userId = intent.getStringExtra("userId");
        id_pb_load = findViewById(R.id.id_pb_load);
        // The progress bar is hidden from the start, and nothing in this class shows it again.
        id_pb_load.setVisibility(View.GONE);
        id_refresh = findViewById(R.id.id_refresh);
        id_rList = findViewById(R.id.id_rList);
        id_iv_back = findViewById(R.id.id_iv_back);
        id_top_view = findViewById(R.id.id_top_view);
        contentAdapter = new CommunityContentAdapter(false,this);
        id_rList.setAdapter(contentAdapter);
        setImmersionBar(id_top_view);
        id_rList.setLayoutManager(new LinearLayoutManager(this));
        // Starts the first page load through the refresh layout's onRefresh callback.
        id_refresh.autoRefresh();
        id_refresh.setOnLoadMoreListener(this);
        id_refresh.setOnRefreshListener(this);
        contentAdapter.setOnItemClickListener(this);
        contentAdapter.setOnCancelCollectionCallback(this);
    }


    @Override
    public void initListener() {
        id_iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_iv_back) {
            finish();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        currentPage++;
        getData();
    }

    private void getData() {
        NetService.getCollectionDyList(userId, currentPage + "", new NetService.OnRequestCallback<CommunityDataModel>() {
            @Override
            public void onSuccess(CommunityDataModel communityDataModel) {
                loadFinish(id_refresh);
                // The empty layout is attached only once a response arrives, so it is not shown
                // before the first page has loaded.
                contentAdapter.setEmptyView(R.layout.view_empty);
                CommunityDataModel.DataBean data = communityDataModel.getData();
                // A null data block ends the indicator but leaves the list unchanged.
                if (data == null) return;
                if (currentPage == 1) {
                    contentAdapter.setNewInstance(data.getList());
                } else {
                    contentAdapter.addData(data.getList());
                }
            }

            @Override
            public void onFail(String message) {
                // Rolls back a failed load-more so that the next one asks for the same page. Page
                // 1 stays at 1.
                if (currentPage > 1) currentPage--;
                loadFinish(id_refresh);
                ToastUtils.showShort(message);
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        currentPage = 1;
        getData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        CommunityDataModel.DataBean.ListBean listBean = contentAdapter.getData().get(position);
        // Opens the detail screen for the tapped post's id.
        DynamicDetailActivity.startDynamicDetailActivity(proAct, listBean.getId());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Removes from the adapter each post whose id matches the cancelled collection. removeAt
     * shifts the later rows up by one.
     */
    @Override
    public void onCancelCollection(int id) {

        List<CommunityDataModel.DataBean.ListBean> list = contentAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                contentAdapter.removeAt(i);
            }
        }
    }
}
