/*
 * Paged list of users the current user has invited, with pull-to-refresh and load-more. Opening
 * the screen calls autoRefresh, which fires onRefresh and loads page 1. Load-more raises
 * currentpage and fetches the next page. The success handler replaces the list for page 1 and
 * appends otherwise, and failures roll the page counter back. Tapping a row opens that user's
 * centre screen.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.adapter.InvateListAdapter;
import com.zaltatra.booknie.myapp798.base.BaseCommentTitleActivity;
import com.zaltatra.booknie.myapp798.http.NetService;
import com.zaltatra.booknie.myapp798.model.remote.InvateUserListModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareListActivity extends BaseCommentTitleActivity implements OnLoadMoreListener, OnRefreshListener, OnItemClickListener {

    private SmartRefreshLayout id_refresh;
    private RecyclerView id_rList;
    private ProgressBar id_pb_load;
    private InvateListAdapter mAdapter;
    /**
     * 1-based page number shared by refresh, load-more and the callbacks; refresh sets it to 1,
     * and load-more raises it.
     */
    private int currentpage;

    public static void startShareListActivity(Context context) {
        Intent intent = new Intent(context, ShareListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected String getCommentTitle() {
        return "邀请记录";
    }

    @Override
    protected int getMainViewLayoutId() {
        return R.layout.activity_share_list;
    }

    @Override
    public void initView() {
        currentpage = 1;
        id_refresh = findViewById(R.id.id_refresh);
        id_pb_load = findViewById(R.id.id_pb_load);
        id_rList = findViewById(R.id.id_rList);
        id_pb_load.setVisibility(View.GONE);
        id_rList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new InvateListAdapter(this);
        id_rList.setAdapter(mAdapter);
        // Starts the refresh animation and fires the refresh listener, which requests page 1.
        id_refresh.autoRefresh();

    }

    @Override
    public void initListener() {
        id_refresh.setOnLoadMoreListener(this);
        id_refresh.setOnRefreshListener(this);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        currentpage++;
        getDataFromNet();
    }

    private void getDataFromNet() {
        Map<String, String> map = new HashMap<>();
        map.put("curpage", "" + currentpage);
        NetService.getDataFromNet(true, "chat/app/query_invite_list", InvateUserListModel.class, new NetService.OnRequestCallback<InvateUserListModel>() {
            @Override
            public void onSuccess(InvateUserListModel inviteModel) {
                List<InvateUserListModel.DataBean.ListBean> list = inviteModel.getData().getList();
                // A null list only stops the indicator; the page counter is left as it is.
                if (list == null) {
                    loadFinish(id_refresh);
                    return;
                }
                // The callback reads currentpage when it runs, so page 1 replaces the data and any
                // later page is appended.
                if (currentpage == 1) {
                    mAdapter.setNewInstance(list);
                } else {
                    mAdapter.addData(list);
                }
                loadFinish(id_refresh);
                // The empty placeholder is set only after a response has been applied, so it
                // doesn't show while the first page is loading.
                mAdapter.setEmptyView(R.layout.view_empty);
            }

            @Override
            public void onFail(String msg) {
                // Undoes a load-more increment so the same page is requested next time; a failed
                // refresh stays on page 1.
                if (currentpage > 1) currentpage--;
                loadFinish(id_refresh);
            }
        }, map, false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        currentpage = 1;
        getDataFromNet();
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        InvateUserListModel.DataBean.ListBean listBean = mAdapter.getData().get(position);
        UserCentreMainActivity.startUserCentreMainActivity(proAct, listBean.getId(), -1);
    }
}
