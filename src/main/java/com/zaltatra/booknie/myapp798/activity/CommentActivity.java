/*
 * Shows the comment list for one post, passed in as the post's detail data. start serialises that
 * data to JSON in an intent extra, and initView parses it back into mData and sets up the list.
 * initListener wires refresh and load-more and starts the first load. getCommentData requests page
 * mCurPage for mData's id, replaces or appends rows, and ends the refresh or load-more state to
 * match.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.adapter.DynamicCommentAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.http.NetService;
import com.zaltatra.booknie.myapp798.model.remote.CommentListModel;
import com.zaltatra.booknie.myapp798.model.remote.DynamicDetailModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class CommentActivity extends BaseAct {

    private static final String DETAIL_DATA = "DETAIL_DATA";
    private DynamicDetailModel.DataBean mData;
    /**
     * Built from a field initializer with the activity as its argument. On each first-page load it
     * also receives the post data.
     */
    private final DynamicCommentAdapter mCommentAdapter = new DynamicCommentAdapter(this);
    private SmartRefreshLayout mRefreshView;
    private int mCurPage = 1;

    public static void start(Context act, DynamicDetailModel.DataBean data) {
        Intent intent = new Intent(act, CommentActivity.class);
        // The bean travels as a JSON string under DETAIL_DATA and is parsed back in initView.
        intent.putExtra(DETAIL_DATA, GsonUtils.toJson(data));
        act.startActivity(intent);
    }

    @Override
    public void initView() {
        setImmersionBarEdit(findViewById(R.id.id_top_view));
        String detailData = getIntent().getStringExtra(DETAIL_DATA);
        // Without the extra there is nothing to show, so the screen closes at once.
        if (TextUtils.isEmpty(detailData)) {
            finish();
            return;
        }
        findViewById(R.id.id_iv_back).setOnClickListener(v -> finish());
        try {
            mData = GsonUtils.fromJson(detailData, DynamicDetailModel.DataBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        mRefreshView = findViewById(R.id.id_refresh);
        RecyclerView recyclerView = findViewById(R.id.rv_comment);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mCommentAdapter);
    }

    @Override
    public void initListener() {
        // Uses mRefreshView, which initView assigns, so initView must run before this method.
        mRefreshView.setOnRefreshListener(refreshLayout -> {
            mCurPage = 1;
            getCommentData();
        });
        mRefreshView.setOnLoadMoreListener(refreshLayout -> {
            mCurPage++;
            getCommentData();
        });
        mRefreshView.autoRefresh();
    }

    private void getCommentData() {
        NetService.getCommentList(String.valueOf(mData.getId()), String.valueOf(mCurPage), new NetService.OnRequestCallback<CommentListModel>() {
            @Override
            public void onSuccess(CommentListModel commentListModel) {
                List<CommentListModel.DataBean.ListBean> list = commentListModel.getData().getList();
                if (list.isEmpty()) {
                    // stop the refresh / load-more indicator even when nothing came back
                    if (mCurPage == 1) {
                        mRefreshView.finishRefresh();
                    } else {
                        mRefreshView.finishLoadMoreWithNoMoreData();
                    }
                    return;
                }
                if (mCurPage == 1) {
                    // The post data is handed to the adapter only with the first page, and before
                    // its rows.
                    mCommentAdapter.setDynamicData(mData);
                    mCommentAdapter.setNewInstance(list);
                    mRefreshView.finishRefresh();
                } else {
                    mCommentAdapter.addData(list);
                    // Ten rows count as a full page. For example, a load-more that returns 7 rows
                    // ends with no more data, while 10 rows leaves load-more enabled.
                    if (list.size() < 10) {
                        mRefreshView.finishLoadMoreWithNoMoreData();
                    } else {
                        mRefreshView.finishLoadMore();
                    }
                }
            }

            @Override
            public void onFail(String message) {
                if (mCurPage == 1) {
                    mRefreshView.finishRefresh();
                } else {
                    // Rolls back the failed page so the next load-more requests it again.
                    // finishLoadMore(false) ends the indicator as a failure.
                    mCurPage--;
                    mRefreshView.finishLoadMore(false);
                }
                ToastUtils.showShort(message);
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_comment;
    }
}
