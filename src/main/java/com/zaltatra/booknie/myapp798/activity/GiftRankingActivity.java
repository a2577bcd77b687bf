/*
 * Shows a paged gift ranking list for the id passed as "dynamicId", using pull-to-refresh and
 * load-more. currentpage is the state shared by the refresh and load-more callbacks and the fill
 * step. A refresh resets it to 1 and replaces the adapter's data. A load-more bumps it and appends
 * the new rows. A failed request rolls the bump back.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.adapter.GiftRankingAdapter;
import com.zaltatra.booknie.myapp798.base.BaseCommentTitleActivity;
import com.zaltatra.booknie.myapp798.http.NetService;
import com.zaltatra.booknie.myapp798.model.remote.GiveListModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftRankingActivity extends BaseCommentTitleActivity implements OnRefreshListener, OnLoadMoreListener {

    private SmartRefreshLayout id_refresh;
    private ProgressBar id_pb_load;
    private RecyclerView id_rList;
    private GiftRankingAdapter rankingAdapter;
    /**
     * 1-based page number sent as "curpage"; it is changed before each request so that
     * fillGiftList can tell a replace from an append.
     */
    private int currentpage;
    private int dynamicId;

    public static void startGiftRankingActivity(Context context, int dynamicId) {
        Intent intent = new Intent(context, GiftRankingActivity.class);
        intent.putExtra("dynamicId",dynamicId);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        currentpage = 1;
        if (getIntent() == null){
            finish();
        }
        // A missing extra falls back to 0, which is then sent to the server as the "blogid" value.
        dynamicId = getIntent().getIntExtra("dynamicId",0);
        rankingAdapter = new GiftRankingAdapter(this);
        id_refresh = findViewById(R.id.id_refresh);
        id_pb_load = findViewById(R.id.id_pb_load);
        id_rList = findViewById(R.id.id_rList);
        id_rList.setLayoutManager(new LinearLayoutManager(this));
        id_rList.setAdapter(rankingAdapter);
        // autoRefresh starts a refresh that reaches onRefresh through the listener registered in
        // initListener, loading page 1.
        id_refresh.autoRefresh();
        id_pb_load.setVisibility(View.GONE);
    }

    @Override
    protected int getMainViewLayoutId() {
        return R.layout.activity_gift_ranking;
    }


    @Override
    public void initListener() {
        id_refresh.setOnRefreshListener(this);
        id_refresh.setOnLoadMoreListener(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        currentpage = 1;
        getDataFromNet();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // For example, on page 2 a load-more asks for page 3; if it fails, onFail drops
        // currentpage back to 2.
        currentpage++;
        getDataFromNet();
    }

    private void getDataFromNet() {
        Map<String,String> params = new HashMap<>();
        params.put("curpage",currentpage+"");
        params.put("blogid",dynamicId+"");
        NetService.getDataFromNet(true, "chat/award/query_award", GiveListModel.class, new NetService.OnRequestCallback<GiveListModel>() {
            @Override
            public void onSuccess(GiveListModel data) {
                // The refresh or load-more indicator is stopped on both success and failure,
                // before any data check.
                loadFinish(id_refresh);
                if (data.getData() == null) {
                    return;
                }
                List<GiveListModel.DataBean.ListBean> list = data.getData().getList();
                // A null or empty list leaves the adapter unchanged.
                if (list != null && list.size() != 0){
                    fillGiftList(list);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                loadFinish(id_refresh);
                // Rolls back only above page 1, so a failed refresh stays on page 1 rather than
                // going to 0.
                if (currentpage > 1) {
                    currentpage--;
                }
            }
        },params,false);
    }

    /**
     * 填充数据
     */
    private void fillGiftList(List<GiveListModel.DataBean.ListBean> list) {
        // Page 1 replaces the whole adapter list, so a refresh drops rows from earlier pages; any
        // later page is appended.
        if (currentpage == 1){
            rankingAdapter.setNewInstance(list);
        }else {
            rankingAdapter.addData(list);
        }
    }
}
