/*
 * Shows a user's books in a three-column grid, loaded one page at a time from the server. initView
 * builds the list and sends the first request. Pull-to-refresh resets the shared page counter to
 * 1, and load-more increments it before each request. When a response arrives, the handler reads
 * that same counter to decide whether to replace the list or append to it. Tapping a book opens
 * its introduction screen with the book id.
 */
package com.zaltatra.booknie.myapp798.fragment.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.activity.ReadIntroduceActivity;
import com.zaltatra.booknie.myapp798.adapter.UserBookAdapter;
import com.zaltatra.booknie.myapp798.base.BaseFrag;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.remote.MyBookListModel;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class UserMyBookFragment extends BaseFrag implements OnLoadMoreListener, OnItemClickListener
        , OnRefreshListener {

    private SmartRefreshLayout id_refresh;
    private RecyclerView id_rList;
    private UserBookAdapter bookAdapter;
    private int userId;
    /**
     * This is the 1-based page number sent as curpage. The request builder and both callbacks
     * share it, so its value at the moment a response arrives decides between replacing and
     * appending.
     */
    private int currentpage;
    private ProgressBar id_pb_load;

    /**
     * Stores the user id in the arguments bundle so it survives the fragment being recreated.
     * onCreate reads it back, and userId stays 0 when no arguments were set.
     */
    public static UserMyBookFragment newInstance(int userId) {
        UserMyBookFragment fragment = new UserMyBookFragment();
        Bundle args = new Bundle();
        args.putInt("userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getInt("userId");
        }
    }

    @Override
    public void initView() {
        // Starting at page 1 makes the first request below replace the list rather than append to
        // it.
        currentpage = 1;
        id_refresh = (SmartRefreshLayout) view.findViewById(R.id.id_refresh);
        id_pb_load = (ProgressBar) view.findViewById(R.id.id_pb_load);
        id_rList = (RecyclerView) view.findViewById(R.id.id_rList);
        id_rList.setLayoutManager(new GridLayoutManager(mAct, 3));
        bookAdapter = new UserBookAdapter(mAct);
        id_refresh.setOnLoadMoreListener(this);
        id_refresh.setOnRefreshListener(this);
        id_rList.setAdapter(bookAdapter);
        bookAdapter.setOnItemClickListener(this);
        // This runs after the adapter and listeners are attached, so the first response always has
        // an adapter to fill.
        getDataFromNet();
    }

    @Override
    public void handleArguments() {

    }

    private void getDataFromNet() {
        HashMap<String, String> parMap = new HashMap<>();
        // Both values are sent as strings; for example, user 42 on page 2 sends userid "42" and
        // curpage "2".
        parMap.put("userid", userId + "");
        parMap.put("curpage", currentpage + "");
        new HttpPostUtils(Constant.BaseUrl + "chat/product/query_user_product_list", parMap, new NetCallBack() {
            @Override
            public void onError(int code, String errmsg) {
                // Work is posted to the refresh layout so that the view changes run on the UI
                // thread.
                id_refresh.post(() -> {
                    // Rolls back a failed load-more so the next one asks for the same page again.
                    // A failure on page 3 leaves the counter at 2, and the next load-more requests
                    // 3 again. Page 1 is never rolled back.
                    if (currentpage > 1) currentpage--;
                    id_pb_load.setVisibility(View.GONE);
                    loadFinish(id_refresh);
                });
            }

            @Override
            public void onComplete(String jsonStr) throws JSONException {
                id_refresh.post(() -> {
                    LogUtils.e("========>" + jsonStr);
                    MyBookListModel model = new Gson().fromJson(jsonStr, MyBookListModel.class);
                    loadFinish(id_refresh);
                    // The empty view is set only once a response arrives, so it does not appear
                    // while the first request is still in flight.
                    bookAdapter.setEmptyView(R.layout.view_empty);
                    id_pb_load.setVisibility(View.GONE);
                    // A non-zero code leaves the list untouched; only the progress bar and the
                    // refresh state change.
                    if (model.getCode() == 0) {
                        if (currentpage == 1) {
                            List<MyBookListModel.DataBean.ListBean> list = model.getData().getList();
                            bookAdapter.setNewInstance(list);
                        } else {
                            bookAdapter.addData(model.getData().getList());
                        }
                    }
                });
            }
        }).execute();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        currentpage++;
        getDataFromNet();
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
        // The position indexes the adapter's current data, and the book id is passed on as a
        // string.
        MyBookListModel.DataBean.ListBean listBean = (MyBookListModel.DataBean.ListBean) bookAdapter.getData().get(i);
        ReadIntroduceActivity.startReadIntroduceActivity(mAct,listBean.getId()+"");
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        currentpage = 1;
        getDataFromNet();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_refresh;
    }
}
