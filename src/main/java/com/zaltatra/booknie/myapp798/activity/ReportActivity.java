/*
 * Lists the current user's reports in a paged list with pull-down refresh and load-more. Refresh
 * resets the page to 1 and load-more advances it; both call getReportData, whose callback replaces
 * or appends rows and tells the refresh layout whether more pages remain. A DelReportEvent either
 * reloads from page 1 or drops one row locally. Tapping a row opens VideoDetailActivity for that
 * report's video.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.event.DelReportEvent;
import com.zaltatra.booknie.myapp798.http.DefObserver;
import com.zaltatra.booknie.myapp798.http.RetrofitManager;
import com.zaltatra.booknie.myapp798.model.bean.ListBean;
import com.zaltatra.booknie.myapp798.model.bean.ReportBean;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReportActivity extends BaseAct {

    private SmartRefreshLayout mRefreshView;
    /**
     * Each row shows the report's intro, its reason after a fixed prefix, and a cover image loaded
     * through GlideUtils.
     */
    private BaseQuickAdapter<ReportBean, BaseViewHolder> mReportAdapter;
    // 分页是从1开始
    private int mCurPage = 1;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_report;
    }

    @Override
    public void initView() {
        setImmersionBarEdit(findViewById(R.id.id_top_view));
        findViewById(R.id.id_iv_back).setOnClickListener(view -> finish());
        // Registered here and unregistered in onDestroy, so DelReportEvent reaches onEvent only
        // while the activity exists.
        registerEventBus();
        mRefreshView = findViewById(R.id.id_refresh);
        RecyclerView rvComment = findViewById(R.id.rv_comment);
        rvComment.setLayoutManager(new LinearLayoutManager(this));

        mReportAdapter = new BaseQuickAdapter<ReportBean, BaseViewHolder>(R.layout.item_report_video) {
            @Override
            protected void convert(BaseViewHolder helper, ReportBean item) {
                helper.setText(R.id.tv_intro, item.intro)
                        .setText(R.id.tv_reason, "举报原因：" + item.reason);
                ImageView ivCover = helper.getView(R.id.iv_cover);
                GlideUtils.load(getContext(), item.faceUrl, ivCover);
            }
        };
        mReportAdapter.setOnItemClickListener((adapter, view, position) -> {
            ReportBean reportBean = mReportAdapter.getData().get(position);
            if (reportBean == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("reportId", reportBean.id);
            // The report id travels in the bundle under "reportId", next to the video id.
            VideoDetailActivity.start(this, reportBean.videoId, bundle);
        });

        rvComment.setAdapter(mReportAdapter);
    }

    @Override
    public void initListener() {
        mRefreshView.setOnRefreshListener(refreshLayout -> {
            mCurPage = 1;
            getReportData();
        });
        mRefreshView.setOnLoadMoreListener(refreshLayout -> {
            // The page advances before the request; onError steps it back so a retry asks for the
            // same page.
            mCurPage++;
            getReportData();
        });
        //进入页面自动加载数据
        mRefreshView.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DelReportEvent event){
        int id = event.id;
        // An id of -2 reloads from page 1; any other value names one report to remove locally
        // without a request.
        if (id == -2) {
            mCurPage = 1;
            getReportData();
        } else {
            for (ReportBean report :
                    mReportAdapter.getData()) {
                if (report.id == id) {
                    // Only the first matching row is removed; the break also stops iterating over
                    // the list just changed.
                    mReportAdapter.remove(report);
                    break;
                }
            }
        }
    }

    private void getReportData() {
        UserModel.DataBean userBean = UserModelCotrol.getUserModel().getData();
        // The request runs on the io scheduler and its results are observed on the main thread, so
        // the callbacks can touch the views.
        RetrofitManager.getInstance().getReqService().reportList(String.valueOf(userBean.getId()),mCurPage)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefObserver<ListBean<ReportBean>>() {
                    @Override
                    protected void onSuccess(ListBean<ReportBean> listBean) {
                        // An empty page ends loading: on page 1 the list is also cleared and the
                        // refresh closed.
                        if (listBean.getList().isEmpty()) {
                            if (mCurPage == 1) {
                                mRefreshView.finishRefresh();
                                mReportAdapter.setNewInstance(null);
                            }
                            mRefreshView.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        if (mCurPage == 1) {
                            mReportAdapter.setNewInstance(listBean.getList());
                            mRefreshView.finishRefresh();
                            // A short page means the last page: with a pageSize of 20, 20 rows
                            // allow another load while 13 rows mark the end.
                            if (listBean.getList().size() < listBean.pageSize) {
                                mRefreshView.finishLoadMoreWithNoMoreData();
                            }
                        } else {
                            if (listBean.getList().size() < listBean.pageSize) {
                                mRefreshView.finishLoadMoreWithNoMoreData();
                            } else {
                                mRefreshView.finishLoadMore();
                            }
                            mReportAdapter.addData(listBean.getList());
                        }
                    }

                    @Override
                    protected void onError(String s) {
                        super.onError(s);
                        ToastUtils.showShort(s);
                        if (mCurPage == 1) {
                            mRefreshView.finishRefresh();
                        } else {
                            // Undoes the increment from the load-more listener, so the failed page
                            // is requested again next time.
                            mCurPage--;
                            mRefreshView.finishLoadMore(false);
                        }
                    }
                });
    }
}
