/*
 * Lists a user's posts with blog type 0 in a vertical list, loaded page by page, and keeps the
 * list in step with EventBus events. initView registers for events and sends the first request.
 * Refresh, ZDVideoEvent and load-more all go through getDataFromNet, which captures the page it
 * asked for. Its callbacks then choose between replacing and appending, and decide whether to roll
 * back, based on that captured page rather than the shared counter. A delete event removes the
 * matching post locally, and tapping a post opens its detail screen.
 */
package com.zaltatra.booknie.myapp798.fragment.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.activity.DynamicDetailActivity;
import com.zaltatra.booknie.myapp798.adapter.UserDynadapter;
import com.zaltatra.booknie.myapp798.base.BaseFrag;
import com.zaltatra.booknie.myapp798.event.OnDelDynamicEvent;
import com.zaltatra.booknie.myapp798.event.ZDVideoEvent;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.remote.DynaUserModel;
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

public class UserVideoFragment extends BaseFrag implements OnLoadMoreListener, OnItemClickListener, OnRefreshListener {

    private SmartRefreshLayout id_refresh;
    private RecyclerView id_rList;
    private UserDynadapter userDynadapter;
    private int userId;
    /**
     * This is the next page to request, starting at 1. Load-more increments it, and both refresh
     * and ZDVideoEvent reset it to 1.
     */
    private int currentPage;
    private ProgressBar id_pb_load;


    /**
     * userId travels in the arguments bundle and is read back in onCreate. It stays 0 if no
     * arguments exist.
     */
    public static UserVideoFragment newInstance(int userId) {
        UserVideoFragment fragment = new UserVideoFragment();
        Bundle args = new Bundle();
        args.putInt("userId", userId);
        fragment.setArguments(args);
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
    public void handleArguments() {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_refresh;
    }

    @Override
    public void initView() {
        // Registration here is paired with unRegisterEventBus in onDestroyView, so the subscribers
        // below fire only while the view exists.
        registerEventBus();
        currentPage = 1;
        id_refresh = (SmartRefreshLayout) view.findViewById(R.id.id_refresh);
        id_pb_load = (ProgressBar) view.findViewById(R.id.id_pb_load);
        id_rList = (RecyclerView) view.findViewById(R.id.id_rList);
        // The adapter is told whether this list belongs to the logged-in user by comparing userId
        // with the current user's id. Because this calls UserModelCotrol.getUser() directly, a
        // logged-in user must be present here.
        userDynadapter = new UserDynadapter(mAct,userId== UserModelCotrol.getUser().getId());
        id_rList.setLayoutManager(new LinearLayoutManager(mAct));
        id_rList.setAdapter(userDynadapter);
        id_refresh.setOnRefreshListener(this);
        id_refresh.setEnableLoadMore(true);
        id_refresh.setOnLoadMoreListener(this);
        getDataFromNet();
        userDynadapter.setOnItemClickListener(this);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        currentPage++;
        getDataFromNet();
    }
    /**
     * Reloads the list from page 1, on the main thread, whenever a ZDVideoEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZDVideoEvent(ZDVideoEvent event) {
        currentPage=1;
        getDataFromNet();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelDynamicEvent(OnDelDynamicEvent event) {
        // Ignores the event when the adapter has not been built yet or when no event is given.
        if (userDynadapter==null||event==null){
            return;
        }
        List<DynaUserModel.DataBean.ListBean> data = userDynadapter.getData();
        if (data.isEmpty()){
            return;
        }
        // Scans for the first post whose id equals the deleted id. It removes only that post,
        // redraws the whole list and stops; if nothing matches, the list stays unchanged.
        for (int i=0;i<data.size();i++){
            DynaUserModel.DataBean.ListBean listBean = data.get(i);
            if (listBean.getId() == event.getDyId()){
                userDynadapter.getData().remove(listBean);
                userDynadapter.notifyDataSetChanged();
                return;
            }
        }
    }

    private void getDataFromNet() {
        // The page is captured at request time. For example, if the user pulls to refresh while
        // page 3 is loading, the counter becomes 1, but the late page 3 reply still appends and a
        // page 1 reply still replaces.
        final int requestPage = currentPage;
        HashMap<String, String> parMap = new HashMap<>();
        parMap.put("userid", "" + userId);
        parMap.put("curpage", "" + requestPage);
        parMap.put("blogtype", "0");
        new HttpPostUtils(Constant.BaseUrl + "chat/blog/query_user_blog_list", parMap, new NetCallBack() {
            @Override
            public void onComplete(String jsonStr) throws JSONException {
                id_rList.post(() -> {
                    loadFinish(id_refresh);
                    DynaUserModel dynaUserModel = new Gson().fromJson(jsonStr, DynaUserModel.class);
                    userDynadapter.setEmptyView(R.layout.view_empty);
                    id_pb_load.setVisibility(View.GONE);
                    if (dynaUserModel.getCode() == 0) {
                        List<DynaUserModel.DataBean.ListBean> list = dynaUserModel.getData().getList();
                        // An empty or missing list returns before the adapter is touched, so the
                        // items already shown stay as they are, even for page 1.
                        if (list == null || list.size() == 0) {
                            return;
                        }
                        if (requestPage == 1) {
                            userDynadapter.setNewInstance(list);
                        } else {
                            userDynadapter.addData(list);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String errmsg) {
                id_rList.post(() -> {
                    // Rolls the counter back only when a failed load-more's page is still current.
                    // If page 3 fails while currentPage is 3, the counter drops to 2 and the next
                    // load-more retries page 3. A refresh that already reset the counter to 1 is
                    // left alone.
                    if (requestPage > 1 && currentPage == requestPage) {
                        currentPage--;
                    }
                    id_pb_load.setVisibility(View.GONE);
                    loadFinish(id_refresh);
                });
            }
        }).execute();

    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
        // Taps inside the utility's fast-click window are dropped, so a double tap opens the
        // detail screen only once.
        if (ButtonOneClickUtil.isFastQuickClick()) {
            return;
        }
        DynaUserModel.DataBean.ListBean listBean = (DynaUserModel.DataBean.ListBean) userDynadapter.getData().get(i);
        DynamicDetailActivity.startDynamicDetailActivity(mAct, listBean.getId());
    }


    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, so events no longer reach the adapter of a
        // destroyed layout.
        unRegisterEventBus();
        super.onDestroyView();
    }
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        currentPage = 1;
        getDataFromNet();
    }
}
