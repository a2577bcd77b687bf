/*
 * Shows a paged list of image-and-text community posts for one class ID, loaded by POST from the
 * image-text list endpoint. Pull-to-refresh resets the shared currentPage to 1 and load-more
 * raises it. The response code and the server's hasNextPage flag decide how the refresh layout's
 * indicators end. Callbacks post their work onto the list view so the adapter is changed on the UI
 * thread. Two EventBus handlers, registered in initView and removed in onDestroyView, patch the
 * like count or award of a shown row in place.
 */
package com.zaltatra.booknie.myapp798.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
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

public class CommunityContentTextFragment extends BaseFrag implements OnRefreshListener, OnLoadMoreListener {
    private SmartRefreshLayout id_refresh;
    private RecyclerView id_rList;

    /**
     * One-based page number sent as curpage. A failed request or a non-zero response code rolls it
     * back by one page, but never below 1.
     */
    private int currentPage;
    private CommunityContentAdapter contentAdapter;

    /**
     * Class ID from the "classID" argument, sent as classid. It is null when the fragment has no
     * arguments.
     */
    private String classID;

    /**
     * Only the class ID is stored. This screen has no tab index and no ad row.
     */
    public static CommunityContentTextFragment newInstance(String param) {
        CommunityContentTextFragment fragment = new CommunityContentTextFragment();
        Bundle args = new Bundle();
        args.putString("classID", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            classID = getArguments().getString("classID");
        }
    }


    /**
     * Finds the first row whose id equals the event's dynamic id, stores the new like count and
     * rebinds that row with a payload. It returns early when the adapter does not exist yet or has
     * no rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicPraiseSuccessEvent(OnDynamicPraiseSuccessEvent event) {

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
                listBean.setLovenum(event.getLoveNum());
                contentAdapter.notifyItemChanged(i, "haha");
                break;
            }
        }


    }


    /**
     * Mirrors the praise handler for awards. Integer.parseInt throws NumberFormatException if the
     * award string is not a whole number.
     */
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
    protected int getLayoutRes() {
        return R.layout.fragment_community_content;
    }

    /**
     * The empty view is attached once here, before the first request is sent.
     */
    @Override
    public void initView() {
        registerEventBus();
        currentPage = 1;
        id_refresh = view.findViewById(R.id.id_refresh);
        id_rList = view.findViewById(R.id.id_rList);
        id_rList.setLayoutManager(new LinearLayoutManager(mAct));
        contentAdapter = new CommunityContentAdapter(false, mAct);
        id_refresh.autoRefresh();
        id_refresh.setOnRefreshListener(this);
        id_refresh.setOnLoadMoreListener(this);
        id_rList.setAdapter(contentAdapter);
        contentAdapter.setEmptyView(R.layout.view_empty);
        // Ignores fast repeat clicks, then opens the detail screen using the id of the row at the
        // clicked position.
        contentAdapter.setOnItemClickListener((adapter1, view1, position) -> {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            CommunityDataModel.DataBean.ListBean listBean = contentAdapter.getData().get(position);
            DynamicDetailActivity.startDynamicDetailActivity(mAct, listBean.getId());
        });

    }

    /**
     * {
     * "userid": 6, #当前登陆人id
     * "classid": 2 ##期刊类型
     * "curpage" :1 #查询页数
     * }
     */
    private void getDataFromNet() {
        // With no user logged in, no request is made and the indicators are stopped directly,
        // without a post.
        if (UserModelCotrol.getUser() == null) {
            loadFinish(id_refresh);
            return;
        }
        UserModel.DataBean user = UserModelCotrol.getUser();

        // All three values are sent as strings; for example, currentPage 3 becomes curpage "3".
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", "" + user.getId());
        map.put("classid", classID);
        map.put("curpage", "" + currentPage);

        HttpPostUtils httpPostUtils = new HttpPostUtils(Constant.BaseUrl + "chat/blog/query_images_text_list"
                , map, new NetCallBack() {
            @Override
            public void onComplete(String result) {

                // Parsing and adapter work run inside a post on the list view, so they happen on
                // the UI thread.
                id_rList.post(() -> {
                    Gson gson = new Gson();
                    CommunityDataModel communityDataModel = gson.fromJson(result, CommunityDataModel.class);
                if (communityDataModel.getCode() == 0) {



                        // On code 0 the refresh indicator stops. Load-more then ends normally when
                        // the server reports a next page, and with the no-more-data state when it
                        // does not.
                        id_refresh.finishRefresh();
                        if (communityDataModel.getData().isHasNextPage()) {
                            id_refresh.finishLoadMore();

                        }else {

                            id_refresh.finishLoadMoreWithNoMoreData();
                        }
                        List<CommunityDataModel.DataBean.ListBean> list = communityDataModel.getData().getList();
                        // A null or empty list returns after the indicators are stopped. Existing
                        // rows stay, and currentPage is not rolled back.
                        if (list == null) {
                            return;
                        }
                        if (list.size() == 0) {
                            return;
                        }
                        // Page 1 replaces the rows, and later pages are appended after them.
                        if (currentPage == 1) {
                            contentAdapter.setNewInstance(list);
                        } else {
                            contentAdapter.addData(list);
                        }
                    }else {
                    // A non-zero code stops the indicators and steps back a load-more page; the rows stay as they were.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    loadFinish(id_refresh);
                    }
                });


            }

            @Override
            public void onError(int errorCode, String ex) {

                id_rList.post(() -> {
                    // Stepping back means the next load-more asks for the page that failed; on
                    // page 1 the counter stays at 1.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    loadFinish(id_refresh);
                });



            }
        });
        httpPostUtils.execute();

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        currentPage = 1;
        getDataFromNet();
    }


    /**
     * Raising the page before the request pairs with the rollback in onError and in the
     * non-zero-code branch.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        currentPage++;
        getDataFromNet();

    }

    /**
     * Removes the EventBus registration made in initView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegisterEventBus();
    }
}
