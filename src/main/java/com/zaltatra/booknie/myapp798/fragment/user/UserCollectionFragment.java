/*
 * Lists the posts collected by one user, paged through NetService.getCollectionDyList. initView
 * requests page 1 directly, onRefresh resets the shared currentpage to 1, and onLoadMore advances
 * it before each request. Page 1 replaces the rows and later pages append to them. When the
 * adapter reports that a collection was cancelled, onCancelCollection drops the matching rows, and
 * a row click opens the post's detail screen.
 */
package com.zaltatra.booknie.myapp798.fragment.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.activity.DynamicDetailActivity;
import com.zaltatra.booknie.myapp798.adapter.CommunityContentAdapter;
import com.zaltatra.booknie.myapp798.base.BaseFrag;
import com.zaltatra.booknie.myapp798.http.NetService;
import com.zaltatra.booknie.myapp798.model.remote.CommunityDataModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 用户收藏帖子
 */
public class UserCollectionFragment extends BaseFrag implements OnLoadMoreListener, OnItemClickListener, OnRefreshListener, CommunityContentAdapter.OnCancelCollectionCallback {
    private int userId;
    /**
     * Page number of the last request. A failure rolls it back so that the next load-more asks for
     * the same page again.
     */
    private int currentpage;
    private RecyclerView id_rList;
    private SmartRefreshLayout id_refresh;
    private ProgressBar id_pb_load;
    private CommunityContentAdapter bookAdapter;

    public static UserCollectionFragment newInstance(int userId) {
        UserCollectionFragment userCollectionFragment = new UserCollectionFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("userId",userId);
        userCollectionFragment.setArguments(bundle);
        userCollectionFragment.setArguments(bundle);
        return userCollectionFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null){
            // A missing key yields 0.
            userId = getArguments().getInt("userId");
        }
    }

    @Override
    public void handleArguments() {

    }


    @Override
    public void initView() {
        currentpage = 1;
        id_refresh = view.findViewById(R.id.id_refresh);
        id_pb_load = view.findViewById(R.id.id_pb_load);
        id_rList = view.findViewById(R.id.id_rList);
        id_rList.setLayoutManager(new LinearLayoutManager(mAct));
        bookAdapter = new CommunityContentAdapter(false, mAct);
        // This fragment receives the adapter's cancel-collection callbacks, which are handled in
        // onCancelCollection.
        bookAdapter.setOnCancelCollectionCallback(this);
        id_refresh.setOnLoadMoreListener(this);
        id_refresh.setOnRefreshListener(this);
        id_rList.setAdapter(bookAdapter);
        bookAdapter.setOnItemClickListener(this);
        // The first page is requested directly rather than through autoRefresh, and the progress
        // bar is hidden once it succeeds or fails.
        getDataFromNet();
    }

    private void getDataFromNet() {
        // The user id and the page number are both sent as strings.
        NetService.getCollectionDyList(userId + "", String.valueOf(currentpage), new NetService.OnRequestCallback<CommunityDataModel>() {

            @Override
            public void onSuccess(CommunityDataModel data) {
                loadFinish(id_refresh);
                CommunityDataModel.DataBean data1 = data.getData();
                List<CommunityDataModel.DataBean.ListBean> list = data1.getList();
                // On page 1, the result replaces any earlier rows, and an empty result also shows
                // the empty view. Later pages are always appended, even when empty.
                if (currentpage == 1) {
                    bookAdapter.setNewInstance(list);
                    if (list.isEmpty()) {
                        bookAdapter.setEmptyView(R.layout.view_empty);
                    }
                } else {
                    bookAdapter.addData(list);
                }
                // The progress bar is hidden on every successful response, including ones that add
                // no rows.
                id_pb_load.setVisibility(View.GONE);
            }

            @Override
            public void onFail(String errorMsg) {
                id_refresh.post(() -> {
                    // Undoes the increment from onLoadMore, and page 1 is never taken below 1.
                    if (currentpage > 1) {
                        currentpage = currentpage - 1;
                    }
                    id_pb_load.setVisibility(View.GONE);
                    loadFinish(id_refresh);
                });

            }
        });
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is advanced before the request and is restored if the request fails.
        currentpage = currentpage + 1;
        getDataFromNet();
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // position indexes the adapter's current data, so a row removed by onCancelCollection is
        // no longer reachable here.
        CommunityDataModel.DataBean.ListBean listBean = bookAdapter.getData().get(position);
        int id = listBean.getId();
        DynamicDetailActivity.startDynamicDetailActivity(mAct,id);
    }



    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        currentpage = 1;
        getDataFromNet();
    }

    @Override
    protected int getLayoutRes() {
        // Uses the same layout as UserDynaFragment, which supplies id_refresh, id_pb_load and
        // id_rList.
        return R.layout.view_refresh;
    }

    @Override
    public void onCancelCollection(int dynamicId) {
        List<CommunityDataModel.DataBean.ListBean> data = bookAdapter.getData();
        // Each row whose id equals dynamicId is passed to removeAt, which also updates the list on
        // screen.
        for (int i = 0; i < data.size(); i++) {
            CommunityDataModel.DataBean.ListBean listBean = data.get(i);
            int id = listBean.getId();
            if (id == dynamicId) {
                bookAdapter.removeAt(i);
            }
        }
    }
}
