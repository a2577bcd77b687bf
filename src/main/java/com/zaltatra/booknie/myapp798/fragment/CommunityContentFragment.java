/*
 * Shows a paged list of community posts for one class ID, loaded by POST from the blog list
 * endpoint, with pull-to-refresh and load-more both driving the shared currentPage counter.
 * initView registers for EventBus, builds the adapter and starts an automatic refresh. onRefresh
 * resets to page 1; when the tab index is 1 it first fetches ads, stores them as a synthetic row
 * in adData and places that row first on page 1. Network callbacks post their work onto the list
 * view, so adapter changes happen on the UI thread. Two event handlers patch the like count or
 * award of a matching row in place.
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
import com.zaltatra.booknie.myapp798.model.bean.AdBean;
import com.zaltatra.booknie.myapp798.model.remote.CommunityDataModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.ad.ADGetCallBack;
import com.zaltatra.booknie.myapp798.utils.ad.AdManger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunityContentFragment extends BaseFrag implements OnRefreshListener, OnLoadMoreListener {
    private SmartRefreshLayout id_refresh;
    private RecyclerView id_rList;

    /**
     * One-based page number sent as curpage. Refresh sets it to 1 and load-more raises it before
     * the request. A request error lowers it by one page, but never below 1.
     */
    private int currentPage;
    private CommunityContentAdapter contentAdapter;

    /**
     * Class ID read from the "classID" argument and sent as classid. It stays null when the
     * fragment has no arguments.
     */
    private String classID;

    /**
     * Puts the class ID and tab index in the arguments bundle, which onCreate reads back, so both
     * values survive when the fragment is recreated.
     */
    public static CommunityContentFragment newInstance(String param, int classIndex) {
        CommunityContentFragment fragment = new CommunityContentFragment();
        Bundle args = new Bundle();
        args.putString("classID", param);
        args.putInt("classIndex",classIndex);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, classID stays null and mClassIndex keeps its default of -1.
        if (getArguments() != null) {
            classID = getArguments().getString("classID");
            mClassIndex = getArguments().getInt("classIndex", -1);
        }
    }
    /**
     * Tab index from the arguments. -1 means none was given. Only the value 1 makes onRefresh
     * fetch ads before the list.
     */
    private int mClassIndex = -1;
    /**
     * Synthetic list row holding the fetched ads, with blogtype set to -200. Once set, it is put
     * at index 0 of every page-1 result. It is never cleared, so a later failed ad fetch still
     * reuses the earlier row.
     */
    private CommunityDataModel.DataBean.ListBean adData;


    /**
     * Runs on the main thread. It scans the adapter rows for the id in the event, copies the new
     * like count into that row, and rebinds only that row. The payload passed to notifyItemChanged
     * reaches that row's bind call.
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

        // Only the first row with a matching id is updated; the loop stops there.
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
     * Same scan as the praise handler, but it writes the award. The event's award string goes
     * through Integer.parseInt, so a non-numeric value throws NumberFormatException inside the
     * handler.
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
     * EventBus registration happens here and is undone in onDestroyView, so the handlers only
     * receive events while the view exists.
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
        // Fast repeat clicks are ignored. Otherwise the clicked row's id is read from the adapter
        // data at that position and the detail screen is opened.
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
        // With no logged-in user, no request is sent. The refresh and load-more indicators are
        // stopped through loadFinish, which is queued on the list view.
        if (UserModelCotrol.getUser() == null) {
            id_rList.post(() -> loadFinish(id_refresh));
            return;
        }
        UserModel.DataBean user = UserModelCotrol.getUser();

        // Every value is sent as a string: for example, currentPage 2 goes out as curpage "2".
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", "" + user.getId());
        map.put("classid", classID);
        map.put("curpage", "" + currentPage);

        HttpPostUtils httpPostUtils = new HttpPostUtils(Constant.BaseUrl + "chat/blog/query_blog_list"
                , map, new NetCallBack() {
            @Override
            public void onComplete(String result) {

                // The whole result is handled inside a post on the list view, so parsing and
                // adapter updates run on the UI thread.
                id_rList.post(() -> {


                    // Indicators are stopped first. This way they end whether the code is
                    // non-zero, the list is null or empty, or rows are applied.
                    loadFinish(id_refresh);



                    Gson gson = new Gson();
                    CommunityDataModel communityDataModel = gson.fromJson(result, CommunityDataModel.class);
                    // A non-zero code skips the list update and falls through to setEmptyView.
                    if (communityDataModel.getCode() == 0) {

                        List<CommunityDataModel.DataBean.ListBean> list = communityDataModel.getData().getList();
                        if (list == null) {
                            return;
                        }
                        // A null or empty list returns before setEmptyView and leaves the current
                        // rows unchanged. currentPage is not rolled back here.
                        if (list.size() == 0) {


                            return;
                        }
                        // Page 1 replaces all rows, and later pages append. For example, 10 posts
                        // on page 1 with adData set give 11 rows, with the ad row first.
                        if (currentPage == 1) {
                            if (CommunityContentFragment.this.adData != null) {
                                list.add(0, CommunityContentFragment.this.adData);
                            }
                            contentAdapter.setNewInstance(list);
                        } else {
                            contentAdapter.addData(list);
                        }
                    }
                    // This line runs only after a non-zero code or after a non-empty list was
                    // applied.
                    contentAdapter.setEmptyView(R.layout.view_empty);
                });


            }

            @Override
            public void onError(int errorCode, String ex) {
                id_rList.post(() -> {
                    // Rolling back the page makes the next load-more ask for the same page again;
                    // page 1 stays 1.
                    if (currentPage > 1) currentPage--;
                    loadFinish(id_refresh);
                });
            }
        });
        httpPostUtils.execute();

    }

    /**
     * For tab index 1, getBannerAd loads the list from both its success and error callbacks, so a
     * list request follows in either case.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        currentPage = 1;
        if(mClassIndex == 1){
            getBannerAd();
        }else {
            getDataFromNet();
        }

    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is raised before the request; onError lowers it again if the request fails.
        currentPage++;
        getDataFromNet();

    }



    /**
     * Asks AdManger for ads with argument 5. On success it wraps them in a new adData row; on
     * error it keeps any previous row. Either way it then loads page 1.
     */
    private void getBannerAd() {
        AdManger.getInstant().getData(5, new ADGetCallBack() {
            @Override
            public void onSuccess(List<AdBean> adBeans) {
                adData = new CommunityDataModel.DataBean.ListBean();
                adData.setAdBeans(adBeans);
                adData.setBlogtype(-200);
                getDataFromNet();
            }

            @Override
            public void onError(String error) {
                getDataFromNet();
            }
        });
    }

    /**
     * Balances the registerEventBus call in initView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegisterEventBus();
    }
}
