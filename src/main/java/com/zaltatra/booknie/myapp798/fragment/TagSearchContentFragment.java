/*
 * Shows a paged list of posts that match one tag, loaded from the query_blog_by_tag endpoint and
 * optionally narrowed by category and author. Arguments from newInstance are read in onCreate, and
 * initView then builds the list and starts the first load through the refresh layout. onRefresh
 * and onLoadMore both set the shared currentPage and call getDataFromNet, whose response replaces
 * the rows on page 1 and appends them on later pages. Praise and gift events posted elsewhere on
 * EventBus update the counters of a matching row in place, between the registration in initView
 * and the unregistration in onDestroyView.
 */
package com.zaltatra.booknie.myapp798.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.activity.DynamicDetailActivity;
import com.zaltatra.booknie.myapp798.adapter.CommunityContentAdapter;
import com.zaltatra.booknie.myapp798.base.BaseFrag;
import com.zaltatra.booknie.myapp798.event.OnDynamicPraiseSuccessEvent;
import com.zaltatra.booknie.myapp798.event.OnGiftSuccessEvent;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.remote.CommunityDataModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 标签搜索
 */
public class TagSearchContentFragment extends BaseFrag implements OnRefreshListener, OnLoadMoreListener {

    private String classID;
    private String tag;
    /**
     * Defaults to -1 when the argument is absent, and getDataFromNet then sends no classid.
     */
    private int tagClassId;
    /**
     * Defaults to 0 when absent, and only a positive value is sent as authoruserid.
     */
    private int userId;
    private boolean isPic;

    private CommunityContentAdapter contentAdapter;
    /**
     * Shared by onRefresh, onLoadMore and the response handlers, which use it to choose between
     * replacing and appending rows.
     */
    private int currentPage;
    private RecyclerView id_rList;
    private SmartRefreshLayout id_refresh;

    public static TagSearchContentFragment newInstance(String classId, String tag, boolean isPic, int userId, int tagClassId) {
        TagSearchContentFragment tagSearchContentFragment = new TagSearchContentFragment();
        Bundle bundle=new Bundle();
        bundle.putString("classID",classId);
        bundle.putString("tag",tag);
        bundle.putInt("tagClassId",tagClassId);
        bundle.putInt("userId",userId);
        bundle.putBoolean("isPic",isPic);
        tagSearchContentFragment.setArguments(bundle);
        return tagSearchContentFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null){
            classID = getArguments().getString("classID");
            tag = getArguments().getString("tag");
            tagClassId = getArguments().getInt("tagClassId", -1);
            userId = getArguments().getInt("userId", 0);
            isPic = getArguments().getBoolean("isPic");
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicPraiseSuccessEvent(OnDynamicPraiseSuccessEvent praiseSuccessEvent) {
        if (contentAdapter == null) {
            return;
        }
        if (praiseSuccessEvent == null) {
            return;
        }
        List<CommunityDataModel.DataBean.ListBean> data = contentAdapter.getData();
        if (data.isEmpty()) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            CommunityDataModel.DataBean.ListBean listBean = data.get(i);
            // Only the first row whose id matches is updated, because the loop breaks after it.
            if (listBean.getId() == praiseSuccessEvent.getDynamicId()) {
                listBean.setLovenum(praiseSuccessEvent.getLoveNum());
                // A non-null payload makes RecyclerView rebind just this row as a partial update
                // rather than a full rebind; how the payload is used is up to the adapter.
                contentAdapter.notifyItemChanged(i, "haha");
                break;
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnGiftSuccessEvent(OnGiftSuccessEvent event) {
        if (contentAdapter == null) {
            return;
        }
        if (event == null) {
            return;
        }
        List<CommunityDataModel.DataBean.ListBean> data = contentAdapter.getData();
        if (data.isEmpty()) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            CommunityDataModel.DataBean.ListBean listBean = data.get(i);
            if (listBean.getId() == event.getDynamicId()) {
                // The award arrives as a string and is parsed to the int the row stores.
                listBean.setAward(Integer.parseInt(event.getAward()));
                contentAdapter.notifyItemChanged(i, "haha");
                break;
            }
        }
    }

    @Override
    public void handleArguments() {

    }


    @Override
    public void initView() {
        registerEventBus();
        currentPage = 1;
        id_refresh = view.findViewById(R.id.id_refresh);
        id_rList = view.findViewById(R.id.id_rList);
        id_rList.setLayoutManager(new LinearLayoutManager(mAct));
        contentAdapter = new CommunityContentAdapter(false, mAct);
        // getDataFromNet is not called directly here; the first load depends on autoRefresh
        // reaching onRefresh, which resets to page 1.
        id_refresh.autoRefresh();
        id_refresh.setOnRefreshListener(this);
        id_refresh.setOnLoadMoreListener(this);
        id_rList.setAdapter(contentAdapter);
        contentAdapter.setOnItemClickListener((BaseQuickAdapter<?, ?> adapter, View view, int pos) -> {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            // pos indexes the adapter's current data, so the row clicked and the post opened stay
            // in step.
            CommunityDataModel.DataBean.ListBean listBean = contentAdapter.getData().get(pos);
            int id = listBean.getId();
            //跳转帖子详情
            DynamicDetailActivity.startDynamicDetailActivity(mAct, id);
        });
    }



    /**
     * Without a logged-in user this finishes the refresh indicator and returns before any request
     * is sent.
     */
    private void getDataFromNet() {
        if (!UserModelCotrol.isHaveUser()){
            loadFinish(id_refresh);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // For example, -1 sends no classid, while 0 sends classid "0".
        if (tagClassId > -1) {
            map.put("classid", String.valueOf(tagClassId));
        }
        map.put("tag", tag);
        map.put("navid", classID);
        if (userId > 0) {
            map.put("authoruserid", String.valueOf(userId));
        }
        // isPic true sends blogtype "0" and false sends "1".
        map.put("blogtype", isPic ? "0" : "1");
        map.put("curpage", "" + currentPage);
        new HttpPostUtils(Constant.BaseUrl + "chat/blog/query_blog_by_tag", map, new NetCallBack() {
            @Override
            public void onError(int requestCode, String msg) {
                // View.post runs the handling on the UI thread, where the refresh layout and the
                // adapter can be touched.
                id_rList.post(() -> {
                    loadFinish(id_refresh);
                    // This undoes the increment made in onLoadMore, so the same page is asked for
                    // again on the next load-more; page 1 is never taken below 1.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                });
            }

            @Override
            public void onComplete(String arg0) throws JSONException {
                id_rList.post(() -> {
                    loadFinish(id_refresh);
                    CommunityDataModel dataModel = new Gson().fromJson(arg0, CommunityDataModel.class);
                    // A non-zero code leaves the rows unchanged, but the empty view below is still
                    // set.
                    if (dataModel.getCode() == 0) {
                        CommunityDataModel.DataBean data = dataModel.getData();
                        List<CommunityDataModel.DataBean.ListBean> list = data.getList();
                        // An empty or missing first page clears the rows. Any empty page sets the
                        // empty view and returns.
                        if (list == null || list.size() == 0) {
                            if (currentPage == 1) {
                                contentAdapter.setNewInstance(null);
                            }
                            contentAdapter.setEmptyView(R.layout.view_empty);
                            return;
                        }
                        // For example, a refresh sends curpage 1 and replaces every row, while a
                        // third load-more sends curpage 4 and appends to the existing rows.
                        if (currentPage == 1) {
                            contentAdapter.setNewInstance(list);
                        } else {
                            contentAdapter.addData(list);
                        }
                    }
                    contentAdapter.setEmptyView(R.layout.view_empty);
                });
            }
        }).execute();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_community_content;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        currentPage = 1;
        getDataFromNet();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page number moves forward before the request and is rolled back if the request
        // fails.
        currentPage++;
        getDataFromNet();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with registerEventBus in initView, so the events stop reaching this fragment once
        // its view is gone.
        unRegisterEventBus();
    }


}
