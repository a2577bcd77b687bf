/*
 * Shows one paged list of posts for a review state passed to newInstance, and lets the reviewer
 * pass or reject each post. Pull-to-refresh and load-more both lead to getReportData, which shares
 * mCurPage with the listeners and steps it back when a request fails. A pass goes through
 * reportPass, which posts a DynamicDelEvent. Each registered instance of this fragment receives
 * that event in onEvent and either reloads or drops the row, depending on its own state. The
 * EventBus registration made in initView is undone in onDestroyView.
 */
package com.zaltatra.booknie.myapp798.fragment;

import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.activity.DynamicDetailActivity;
import com.zaltatra.booknie.myapp798.activity.DynamicRejectActivity;
import com.zaltatra.booknie.myapp798.adapter.DynamicCheckAdapter;
import com.zaltatra.booknie.myapp798.base.BaseFrag;
import com.zaltatra.booknie.myapp798.event.DynamicDelEvent;
import com.zaltatra.booknie.myapp798.http.DefObserver;
import com.zaltatra.booknie.myapp798.http.RetrofitManager;
import com.zaltatra.booknie.myapp798.model.bean.DynamicBean;
import com.zaltatra.booknie.myapp798.model.bean.ListBean;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DynamicCheckFragment extends BaseFrag {

    private SmartRefreshLayout mRefreshView;
    private final DynamicCheckAdapter mAdapter = new DynamicCheckAdapter(R.layout.item_dynamic_check);
    /**
     * This is the 1-based page requested next: refresh resets it to 1, and load-more increments it
     * before the request is sent.
     */
    private int mCurPage = 1;
    /**
     * The review state is sent to the server after Integer.parseInt, so it must stay a numeric
     * string. It also picks the onEvent branch and decides whether rows show edit controls.
     */
    private String mState = "0";

    /**
     * The state is put into the arguments Bundle, which initView reads back, so it survives when
     * the fragment is re-created.
     */
    public static DynamicCheckFragment newInstance(String state) {
        Bundle bundle = new Bundle();
        bundle.putString("state", state);
        DynamicCheckFragment fragment = new DynamicCheckFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        if (getArguments() != null){
            mState = getArguments().getString("state");
        }
        registerEventBus();
        Log.d("DynamicCheckFragment", "mState=" + mState);
        // Only the list for state "2" shows the pass and reject controls in its rows.
        mAdapter.showEdit = "2".equals(mState);
        mRefreshView = view.findViewById(R.id.id_refresh);
        RecyclerView rv_comment = view.findViewById(R.id.rv_comment);
        rv_comment.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_comment.setAdapter(mAdapter);

        mRefreshView.setOnRefreshListener(refreshLayout -> {
            mCurPage = 1;
            getReportData();
        });
        mRefreshView.setOnLoadMoreListener(refreshLayout -> {
            mCurPage++;
            getReportData();
        });

        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            DynamicBean dynamicBean = mAdapter.getItem(position);
            if (dynamicBean == null){
                return;
            }
            DynamicDetailActivity.startDynamicDetailActivity(view1.getContext(), dynamicBean.id);
        });
        mAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            if (view1.getId() == R.id.tv_pass){
                // Each button passes the post id as a string: the pass button sends it to
                // reportPass, and the reject button opens the reject screen, which handles
                // rejection on its own.
                if (mAdapter.getData().get(position) != null){
                    String blogId = String.valueOf(mAdapter.getData().get(position).id);
                    reportPass(blogId);
                }
            }else if (view1.getId() == R.id.tv_reject){
                if (mAdapter.getData().get(position) != null){
                    String blogId = String.valueOf(mAdapter.getData().get(position).id);
                    DynamicRejectActivity.start(getContext(), blogId);
                }
            }
        });

        // autoRefresh fires the refresh listener above, so the first page loads through the same
        // path as a manual pull.
        mRefreshView.autoRefresh();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_dynamic_check;
    }

    @Override
    public void handleArguments() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with registerEventBus in initView, so a destroyed view stops receiving
        // DynamicDelEvent.
        unRegisterEventBus();
    }

    /**
     * mState is mapped to a branch. "0" reloads on event state 0, "2" removes the post whose id
     * matches globId whatever the event state, and "3" reloads on event state 3; "1" or any other
     * value does nothing. For example, passing post 42 posts ("42", 0): the "0" list reloads and
     * the "2" list drops post 42.
     */
    @Subscribe
    public void onEvent(DynamicDelEvent event){
        String globId = event.globId;
        int state = event.state;
        int pos = -1;
        switch (mState){
            case "0":
                pos = 0;
                break;
            case "1":
                pos = -1;
                break;
            case "2":
                pos = 1;
                break;
            case "3":
                pos = 2;
                break;
        }
        switch (pos){
            case 0:
                if (state == 0){
                    mRefreshView.autoRefresh();
                }
                break;
            case 1:
                // Ids are compared as strings because the event carries globId as text. The loop
                // stops at the first match, so at most one row is removed.
                for (int i = 0; i < mAdapter.getData().size(); i++){
                    DynamicBean dynamicBean = mAdapter.getData().get(i);
                    if (globId.equals(String.valueOf(dynamicBean.id))){
                        mAdapter.remove(dynamicBean);
                        break;
                    }
                }
                break;
            case 2:
                if (state == 3){
                    mRefreshView.autoRefresh();
                }
                break;
        }
    }

    /**
     * Requests page mCurPage of posts in state mState for the current user on an io thread, then
     * handles the result on the main thread.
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
                        // The first page replaces the list. A page shorter than pageSize tells the
                        // layout there is nothing more: with pageSize 10 and 7 items returned,
                        // load-more ends after this refresh.
                        if (mCurPage == 1){
                            if (dynamicListModel.getList().isEmpty()){
                                mRefreshView.finishRefresh();
                                mRefreshView.finishLoadMoreWithNoMoreData();
                                // Clearing the data before setting the empty view makes the
                                // adapter show the empty layout instead of stale rows.
                                mAdapter.setNewInstance(null);
                                mAdapter.setEmptyView(R.layout.view_empty);
                                return;
                            }else {
                                mAdapter.setNewInstance(dynamicListModel.getList());
                                mRefreshView.finishRefresh();
                                if (dynamicListModel.getList().size() < dynamicListModel.pageSize){
                                    mRefreshView.finishLoadMoreWithNoMoreData();
                                }
                            }
                        }else {
                            // Later pages are appended; a full page keeps load-more open, and a
                            // short page ends it.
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
                        mRefreshView.finishRefresh();
                        mRefreshView.finishLoadMore();
                        // A failed load-more steps back so the next attempt asks for the same
                        // page: a failure on page 3 leaves mCurPage at 2, and the next load-more
                        // requests 3 again. Page 1 stays at 1.
                        if (mCurPage > 1){
                            mCurPage--;
                        }
                        ToastUtils.showShort(message);
                    }
                });
    }

    /**
     * Sends a pass decision (the 0 argument) with an empty reason for the given post, with a
     * loading pop shown while it runs.
     */
    private void reportPass(String blogId){
        showLoadingPop("");
        UserModel.DataBean userModel = UserModelCotrol.getUserModel().getData();
        RetrofitManager.getInstance().getReqService()
                .reviewBlog(String.valueOf(userModel.getId()), blogId, 0, "")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefObserver<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        super.onSuccess(s);
                        // This list is not edited here directly; the posted event reaches onEvent
                        // in each registered fragment, which reloads or removes the row.
                        EventBus.getDefault().post(new DynamicDelEvent(blogId, 0));
                        dismissLoadingPop();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The pop is also dismissed on completion and on error, so it closes
                        // whichever final callback arrives.
                        dismissLoadingPop();
                    }

                    @Override
                    protected void onError(String message) {
                        super.onError(message);
                        dismissLoadingPop();
                    }
                });
    }
}
