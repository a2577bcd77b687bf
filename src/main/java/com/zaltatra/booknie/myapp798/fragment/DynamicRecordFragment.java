/*
 * Lists the current user's posts for one review state, with pull-to-refresh and paged load-more
 * sharing mCurPage through getReportData. It uses the same request, layout and paging rules as the
 * review list. It has no pass or reject actions and no EventBus listener, so it changes only when
 * refreshed or paged.
 */
package com.zaltatra.booknie.myapp798.fragment;

import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.adapter.DynamicRecordAdapter;
import com.zaltatra.booknie.myapp798.base.BaseFrag;
import com.zaltatra.booknie.myapp798.http.DefObserver;
import com.zaltatra.booknie.myapp798.http.RetrofitManager;
import com.zaltatra.booknie.myapp798.model.bean.DynamicBean;
import com.zaltatra.booknie.myapp798.model.bean.ListBean;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DynamicRecordFragment extends BaseFrag {

    private SmartRefreshLayout mRefreshView;
    private final DynamicRecordAdapter mAdapter = new DynamicRecordAdapter(R.layout.item_dynamic_record);
    private int mCurPage = 1;
    /**
     * This numeric state string is parsed with Integer.parseInt for the request, and the value "3"
     * turns on the adapter's showNode display.
     */
    private String mState = "0";

    public static DynamicRecordFragment newInstance(String state) {
        Bundle bundle = new Bundle();
        bundle.putString("state", state);
        DynamicRecordFragment fragment = new DynamicRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        if (getArguments() != null){
            mState = getArguments().getString("state");
        }

        Log.d("DynamicRecordFragment", "mState=" + mState);
        mAdapter.showNode = "3".equals(mState);
        mRefreshView = view.findViewById(R.id.id_refresh);
        RecyclerView rv_comment = view.findViewById(R.id.rv_comment);
        rv_comment.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_comment.setAdapter(mAdapter);
        // The refresh layout gets a light grey background behind the rows.
        mRefreshView.setBackgroundColor(ContextCompat.getColor(rv_comment.getContext(), R.color.color_f2f2f2));

        mRefreshView.setOnRefreshListener(refreshLayout -> {
            mCurPage = 1;
            getReportData();
        });
        mRefreshView.setOnLoadMoreListener(refreshLayout -> {
            mCurPage++;
            getReportData();
        });

        // Fires the refresh listener, which resets to page 1 and loads it.
        mRefreshView.autoRefresh();
    }

    @Override
    protected int getLayoutRes() {
        // Reuses the review list's layout, which supplies the id_refresh and rv_comment views
        // found in initView.
        return R.layout.fragment_dynamic_check;
    }

    @Override
    public void handleArguments() {

    }

    /**
     * Fetches page mCurPage for mState on an io thread and applies it on the main thread: page 1
     * replaces the data, and later pages are appended.
     */
    private void getReportData(){
        UserModel.DataBean userModel = UserModelCotrol.getUserModel().getData();
        RetrofitManager.getInstance().getReqService()
                .getReviewBlog(String.valueOf(userModel.getId()), Integer.parseInt(mState), mCurPage)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefObserver<ListBean<DynamicBean>>() {
                    @Override
                    protected void onSuccess(ListBean<DynamicBean> dynamicListModel) {
                        if (mCurPage == 1){
                            // An empty first page clears the list, shows the empty view and closes
                            // load-more.
                            if (dynamicListModel.getList().isEmpty()){
                                mRefreshView.finishRefresh();
                                mRefreshView.finishLoadMoreWithNoMoreData();
                                mAdapter.setNewInstance(null);
                                mAdapter.setEmptyView(R.layout.view_empty);
                                return;
                            }else {
                                mAdapter.setNewInstance(dynamicListModel.getList());
                                mRefreshView.finishRefresh();
                                // A page with fewer items than pageSize ends paging; for example,
                                // 4 items with a pageSize of 10 marks no more data.
                                if (dynamicListModel.getList().size() < dynamicListModel.pageSize){
                                    mRefreshView.finishLoadMoreWithNoMoreData();
                                }
                            }
                        }else {
                            if (dynamicListModel.getList().size() < dynamicListModel.pageSize){
                                mRefreshView.finishLoadMoreWithNoMoreData();
                            }else {
                                mRefreshView.finishLoadMore();
                            }
                            mAdapter.addData(dynamicListModel.getList());
                        }
                    }

                    @Override
                    protected void onError(String message) {
                        super.onError(message);
                        ToastUtils.showShort(message);
                        // Only the running animation is finished. A failed load-more decrements
                        // mCurPage so the same page is requested again, e.g. a failure on page 2
                        // returns mCurPage to 1.
                        if (mCurPage == 1){
                            mRefreshView.finishRefresh();
                        }else {
                            mCurPage--;
                            mRefreshView.finishLoadMore();
                        }
                    }
                });
    }
}
