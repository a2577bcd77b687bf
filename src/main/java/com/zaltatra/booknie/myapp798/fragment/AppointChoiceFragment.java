/*
 * Shows one of four paged lists from which the user picks an item, and reports the pick. The index
 * argument chooses the layout and the request: 0 to 2 go to getCreateBook, getCollectionBook and
 * getCreateVideo, and any other value goes to getCollectionVideo. Refresh resets currentPage to 1
 * and load-more advances it. On the UI thread each response replaces the adapter data for page 1
 * or appends it otherwise, and a preset choiceId is then marked. Clicking an item posts an
 * OnChoiceAppointEvent that every registered instance applies, and passes the bean to
 * AppointChoiceActivity.
 */
package com.zaltatra.booknie.myapp798.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.activity.AppointChoiceActivity;
import com.zaltatra.booknie.myapp798.adapter.AppointFragmentAdapter;
import com.zaltatra.booknie.myapp798.base.BaseFrag;
import com.zaltatra.booknie.myapp798.event.OnChoiceAppointEvent;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.remote.OragnalListBean;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class AppointChoiceFragment extends BaseFrag implements OnRefreshListener, OnLoadMoreListener, OnItemClickListener {

    /**
     * Sent to the adapter and to events, so every list and selection call is tagged with this
     * page's tab.
     */
    private int index;

    private SmartRefreshLayout id_refresh;
    private RecyclerView id_rList;
    private AppointFragmentAdapter appointFragmentAdapter;
    /**
     * One-based page number sent as curpage. It is reset on refresh, incremented on load-more, and
     * stepped back on error.
     */
    private int currentPage;
    /**
     * Cached in initView. When it is null, setup stops before any view or adapter exists.
     */
    private UserModel.DataBean user;
    /**
     * Set on the first item click. Once it is non-null, later responses stop re-marking the preset
     * choiceId.
     */
    private OragnalListBean.DataBean.ListBean choiceListBean;
    /**
     * Defaults to -1 when the key is missing from the arguments, which means nothing is
     * preselected. With no arguments bundle at all it stays 0.
     */
    private int choiceId;

    public AppointChoiceFragment() {
        // Required empty public constructor
    }

    /**
     * Keeping both values in the arguments lets onCreate read them back when the system recreates
     * the fragment.
     */
    public static AppointChoiceFragment newInstance(int index, int choiceId) {
        AppointChoiceFragment fragment = new AppointChoiceFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putInt("choiceId", choiceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            choiceId = getArguments().getInt("choiceId", -1);
            // With no default given, a missing key yields 0, which selects the created-book list.
            index = getArguments().getInt("index");
        }
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_appoint_choice;
    }


    @Override
    public void initView() {
        currentPage=1;
        // Registration comes before the user check, so the fragment still receives events after an
        // early return. The handler then stops at its null-adapter check.
        registerEventBus();
        user = UserModelCotrol.getUserModel().getData();
        if (null == user) return;
        id_refresh = view.findViewById(R.id.id_refresh);
        id_rList = view.findViewById(R.id.id_rList);
        appointFragmentAdapter = new AppointFragmentAdapter(mAct, index);
        // Indexes 0 and 1 use a three-column grid; all other indexes use a single-column list.
        if (index < 2) {
            GridLayoutManager layoutManager = new GridLayoutManager(mAct, 3);
            id_rList.setLayoutManager(layoutManager);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mAct);
            id_rList.setLayoutManager(layoutManager);
        }
        id_rList.setAdapter(appointFragmentAdapter);
        id_refresh.autoRefresh();
        id_refresh.setOnLoadMoreListener(this);
        id_refresh.setOnRefreshListener(this);
        appointFragmentAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Going back to page 1 makes the next response replace the list rather than append to it.
        currentPage = 1;
        getData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is advanced before the request, and onError steps it back. For example, a
        // failed load of page 3 returns it to 2, so the next load-more asks for 3 again.
        currentPage++;
        getData();
    }

    /**
     * Any index other than 0, 1 or 2 falls through to the collected-video request.
     */
    private void getData() {
        if (index == 0) {
            getCreateBook();
        } else if (index == 1) {
            getCollectionBook();
        } else if (index == 2) {
            getCreateVideo();
        } else {
            getCollectionVideo();
        }
    }

    /**
     * 获取收藏视频列表
     */
    private void getCollectionVideo() {
        // Sends userid, curpage and blogtype "1". Results are handled inside a posted runnable so
        // that adapter changes run on the UI thread.
        String url = Constant.BaseUrl + "chat/blogcollect/query_collect_list";
        Map<String, String> pairs = new HashMap<>();
        pairs.put("userid", "" + user.getId());
        pairs.put("curpage", "" + currentPage);
        pairs.put("blogtype", "1");
        new HttpPostUtils(url, pairs, new NetCallBack() {
            @Override
            public void onComplete(String data) throws JSONException {
                id_rList.post(() -> {
                    loadFinish(id_refresh);

                    OragnalListBean oragnalListBean = new Gson().fromJson(data, OragnalListBean.class);
                    loadFinish(id_refresh);
                    // A non-zero code leaves the list unchanged; the refresh animation has already
                    // been stopped.
                    if (oragnalListBean.getCode() == 0) {
                        List<OragnalListBean.DataBean.ListBean> list = oragnalListBean.getData().getList();
                        if (currentPage == 1) {
                            appointFragmentAdapter.setNewInstance(list);
                        } else {
                            appointFragmentAdapter.addData(list);
                        }
                        // Preselection is skipped when no choiceId was given, or once the user has
                        // clicked an item.
                        if (choiceId == -1 || null != choiceListBean) return;
                        // Runs after each successful page, so the preset choice is marked again as
                        // more pages load, 200 ms after the data change.
                        id_refresh.postDelayed(() -> appointFragmentAdapter.setChoice(index, choiceId), 200);

                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                // Rolls back only a load-more page; page 1 stays at 1.
                id_refresh.post(() -> { if (currentPage > 1) currentPage--; loadFinish(id_refresh); });
            }
        }).execute();

    }

    /**
     * 获取创建视频列表
     */
    private void getCreateVideo() {
        // Follows the same flow as getCollectionVideo but queries the user's own blog list, also
        // with blogtype "1".
        String url = Constant.BaseUrl + "chat/blog/query_user_blog_list";
        Map<String, String> pairs = new HashMap<>();
        pairs.put("userid", "" + user.getId());
        pairs.put("curpage", "" + currentPage);
        pairs.put("blogtype", "1");
        new HttpPostUtils(url, pairs, new NetCallBack() {
            @Override
            public void onComplete(String data) throws JSONException {
                id_rList.post(() -> {
                    loadFinish(id_refresh);

                    OragnalListBean oragnalListBean = new Gson().fromJson(data, OragnalListBean.class);
                    loadFinish(id_refresh);
                    if (oragnalListBean.getCode() == 0) {
                        List<OragnalListBean.DataBean.ListBean> list = oragnalListBean.getData().getList();
                        if (currentPage == 1) {
                            appointFragmentAdapter.setNewInstance(list);
                        } else {
                            appointFragmentAdapter.addData(list);
                        }
                        if (choiceId == -1 || null != choiceListBean) return;
                        //如果是选择数据就刷新选中项
                        id_refresh.postDelayed(() -> appointFragmentAdapter.setChoice(index, choiceId), 200);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                id_refresh.post(() -> { if (currentPage > 1) currentPage--; loadFinish(id_refresh); });
            }
        }).execute();
    }

    /**
     * 创建书籍列表
     */
    private void getCreateBook() {
        // Unlike the video requests, this one sends no blogtype, and it also sets the adapter's
        // empty view.
        String url = Constant.BaseUrl + "chat/product/query_user_product_list";
        Map<String, String> pairs = new HashMap<>();
        pairs.put("userid", "" + user.getId());
        pairs.put("curpage", "" + currentPage);
        new HttpPostUtils(url, pairs, new NetCallBack() {
            @Override
            public void onComplete(String data) throws JSONException {
                id_refresh.post(() -> {
                    LogUtils.e("========>" + data);
                    OragnalListBean oragnalListBean = new Gson().fromJson(data, OragnalListBean.class);
                    loadFinish(id_refresh);
                    if (oragnalListBean.getCode() == 0) {
                        if (currentPage == 1) {
                            List<OragnalListBean.DataBean.ListBean> list = oragnalListBean.getData().getList();
                            appointFragmentAdapter.setNewInstance(list);
                        } else {
                            appointFragmentAdapter.addData(oragnalListBean.getData().getList());
                        }
                        if (choiceId == -1 || null != choiceListBean) return;
                        //如果是选择数据就刷新选中项
                        id_refresh.postDelayed(() -> appointFragmentAdapter.setChoice(index, choiceId), 200);
                    }
                    // Skipped when the preselection branch above returns early. It still runs
                    // after a failed code, so an empty list shows the empty layout.
                    appointFragmentAdapter.setEmptyView(R.layout.view_empty);
                });
            }

            @Override
            public void onError(int code, String msg) {
                id_refresh.post(() -> {
                    // The empty view is also set on error, so a failed first load shows the empty
                    // layout rather than a blank list.
                    appointFragmentAdapter.setEmptyView(R.layout.view_empty);
                    if (currentPage > 1) currentPage--;
                    loadFinish(id_refresh);
                });

            }
        }).execute();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChoiceAppointEvent(OnChoiceAppointEvent event) {
        // The instance that posted the event receives it too, so every registered page, this one
        // included, runs the same selection update.
        if (null == event) return;
        int event_index = event.getIndex();
        // This local shadows the field, so the preset choiceId used by later page loads stays as
        // it was.
        int choiceId = event.getChoiceId();
        if (null == appointFragmentAdapter) return;
        // The sender's index is passed rather than this page's own, so each adapter learns which
        // tab the pick came from.
        appointFragmentAdapter.setChoice(event_index, choiceId);
    }

    /**
     * 获取收藏书籍列表
     */
    private void getCollectionBook() {
        String url = Constant.BaseUrl + "chat/app/query_collect_list";
        Map<String, String> pairs = new HashMap<>();
        // Reads the user id again from UserModelCotrol rather than the cached user field. Like the
        // book request, it sends no blogtype.
        pairs.put("userid", String.valueOf(UserModelCotrol.getUserModel().getData().getId()));
        pairs.put("curpage", String.valueOf(currentPage));
        new HttpPostUtils(url, pairs, new NetCallBack() {
            @Override
            public void onComplete(String data) throws JSONException {
                id_refresh.post(() -> {
                    loadFinish(id_refresh);
                    OragnalListBean oragnalListBean = new Gson().fromJson(data, OragnalListBean.class);
                    if (oragnalListBean.getCode() == 0) {
                        List<OragnalListBean.DataBean.ListBean> list = oragnalListBean.getData().getList();

                        if (currentPage == 1) {
                            appointFragmentAdapter.setNewInstance(list);
                        } else {
                            appointFragmentAdapter.addData(list);
                        }
                        if (choiceId == -1 || null != choiceListBean) return;
                        //如果是选择数据就刷新选中项
                        id_refresh.postDelayed(() -> appointFragmentAdapter.setChoice(index, choiceId), 200);

                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                id_refresh.post(() -> { if (currentPage > 1) currentPage--; loadFinish(id_refresh); });
            }
        }).execute();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initView, so a recreated view registers again.
        unRegisterEventBus();
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        choiceListBean = (OragnalListBean.DataBean.ListBean) appointFragmentAdapter.getData().get(position);
        // The bean is tagged with its source tab before it is broadcast and handed to the
        // activity.
        choiceListBean.index = index;
        // This is posted before the host check, so other pages update their selection even when
        // the host is not AppointChoiceActivity.
        EventBus.getDefault().post(new OnChoiceAppointEvent(index, choiceListBean.getId()));
        if (null == mAct) return;
        if (!(mAct instanceof AppointChoiceActivity)) return;

        AppointChoiceActivity activity = (AppointChoiceActivity) mAct;
        activity.choiceData(choiceListBean);
    }

    @Override
    public void handleArguments() {

    }
}
