/*
 * Lists the posts of one user within one class, paged from the get_user_blog_list endpoint.
 * initView registers with EventBus and then builds the adapter only when a user is logged in, so
 * every handler that touches the adapter first checks it for null. onRefresh, onLoadMore and
 * ZDVideoEvent all set the shared currentPage and call getDataFromNet. Its response replaces the
 * rows on page 1 and appends them on later pages. An OnDelDynamicEvent removes the matching row,
 * and the EventBus registration ends in onDestroyView.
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

/**
 * 用户帖子列表的fragment
 */
public class UserDynaFragment extends BaseFrag implements OnLoadMoreListener, OnItemClickListener, OnRefreshListener {
    private int userId;
    private int classId;
    /**
     * Read by the response handlers to choose between replacing and appending, and rolled back
     * when a request fails.
     */
    private int currentPage;
    private RecyclerView id_rList;
    private SmartRefreshLayout id_refresh;
    private ProgressBar id_pb_load;
    private UserDynadapter userDynadapter;

    public static UserDynaFragment newInstance(int userId, int classId) {
        UserDynaFragment userDynaFragment = new UserDynaFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("userId",userId);
        bundle.putInt("classId",classId);
        userDynaFragment.setArguments(bundle);
        userDynaFragment.setArguments(bundle);
        return userDynaFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null){
            // Missing keys yield 0 for both the user and the class.
            userId = getArguments().getInt("userId");
            classId = getArguments().getInt("classId");
        }
    }

    @Override
    public void handleArguments() {

    }


    @Override
    public void initView() {
        // Registration happens before the logged-in check below, so events still arrive when the
        // adapter was never built, and the handlers' null checks cover that case.
        registerEventBus();
        currentPage = 1;
        id_refresh = view.findViewById(R.id.id_refresh);
        id_pb_load = view.findViewById(R.id.id_pb_load);
        id_rList = view.findViewById(R.id.id_rList);
        // With no logged-in user the method returns early, so there is no adapter, no listeners
        // and no request.
        if (UserModelCotrol.getUser() == null) {
            return;
        }
        // The second argument is true only when the viewed user is the logged-in user.
        userDynadapter = new UserDynadapter(mAct,userId == UserModelCotrol.getUser().getId());
        id_rList.setLayoutManager(new LinearLayoutManager(mAct));
        id_rList.setAdapter(userDynadapter);
        id_refresh.setOnRefreshListener(this);
        // Load-more is turned on explicitly here, while the other fragments leave it at the
        // layout's setting.
        id_refresh.setEnableLoadMore(true);
        id_refresh.setOnLoadMoreListener(this);
        getDataFromNet();
        userDynadapter.setOnItemClickListener(this);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        currentPage = currentPage + 1;
        getDataFromNet();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZDVideoEvent(ZDVideoEvent videoEvent) {
        // Without an adapter nothing is reloaded. Otherwise the list is reloaded from page 1, so a
        // successful non-empty response replaces every row.
        if (userDynadapter == null) {
            return;
        }
        currentPage = 1;
        getDataFromNet();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelDynamicEvent(OnDelDynamicEvent delDynamicEvent) {
        if (userDynadapter == null) {
            return;
        }
        if (delDynamicEvent == null) {
            return;
        }
        List<DynaUserModel.DataBean.ListBean> dlist = userDynadapter.getData();
        if (dlist.isEmpty()) {
            return;
        }
        for (int i = 0; i < dlist.size(); i++) {
            DynaUserModel.DataBean.ListBean listBean = dlist.get(i);
            // Only the first matching row is removed, since the loop breaks after it.
            if (listBean.getId() == delDynamicEvent.getDyId()) {
                userDynadapter.getData().remove(listBean);
                // The removal goes through the backing list, so the whole list is redrawn with
                // notifyDataSetChanged.
                userDynadapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void getDataFromNet() {
        HashMap<String, String> map = new HashMap<>();
        // All three parameters are sent as strings, so a classId of 0 is sent as "0".
        map.put("userid", "" + userId);
        map.put("curpage", "" + currentPage);
        map.put("classid", classId + "");
        new HttpPostUtils(Constant.BaseUrl + "chat/usertag/get_user_blog_list", map, new NetCallBack() {
            @Override
            public void onError(int requestCode, String msg) {
                id_rList.post(() -> {
                    // Undoes the advance from onLoadMore, keeping the page number at 1 or above.
                    if (currentPage > 1) currentPage--;
                    id_pb_load.setVisibility(View.GONE);
                    loadFinish(id_refresh);

                });
            }

            @Override
            public void onComplete(String arg0) {
                id_rList.post(() -> {
                    loadFinish(id_refresh);
                    DynaUserModel dynaUserModel = new Gson().fromJson(arg0, DynaUserModel.class);
                    // The empty view is set on every response before the code is checked.
                    userDynadapter.setEmptyView(R.layout.view_empty);
                    id_pb_load.setVisibility(View.GONE);
                    if (dynaUserModel.getCode() == 0) {
                        DynaUserModel.DataBean data = dynaUserModel.getData();
                        List<DynaUserModel.DataBean.ListBean> list = data.getList();
                        // An empty page leaves the existing rows as they are, even on page 1. For
                        // example, a refresh that returns no posts keeps the old list, and an
                        // empty load-more keeps currentPage at its advanced value.
                        if (list == null || list.size() == 0) {
                            return;
                        }
                        if (currentPage == 1) {
                            userDynadapter.setNewInstance(list);
                        } else {
                            userDynadapter.addData(list);
                        }
                    }
                });


            }
        }).execute();
    }


    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // A second tap that comes too soon is ignored, so one tap does not open the detail screen
        // twice.
        if (ButtonOneClickUtil.isFastQuickClick()) {
            return;
        }
        DynaUserModel.DataBean.ListBean listBean = userDynadapter.getData().get(position);
        int id = listBean.getId();
        //跳转帖子详情
        DynamicDetailActivity.startDynamicDetailActivity(mAct, id);

    }


    @Override
    public void onDestroyView() {
        // Unregistering comes before super.onDestroyView, so no event is delivered while the view
        // is being torn down.
        unRegisterEventBus();
        super.onDestroyView();

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        currentPage = 1;
        getDataFromNet();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_refresh;
    }
}
