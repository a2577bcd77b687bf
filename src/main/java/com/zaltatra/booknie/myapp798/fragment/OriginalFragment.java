/*
 * Shows the logged-in user's own books as a three-column grid loaded page by page from the server,
 * with pull-to-refresh, load-more and a tap to open a book's detail screen. Refresh, load-more and
 * a CreateBookEvent from the event bus each set the shared curpage counter and then call
 * getChapter. getChapter posts the user id and page, then parses and renders the JSON reply on the
 * UI thread. Page 1 replaces the adapter's list and later pages append to it. The event bus is
 * registered in initView and unregistered in onDestroyView, so events are handled only while the
 * view exists.
 */
package com.zaltatra.booknie.myapp798.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.activity.CreateBookActivity;
import com.zaltatra.booknie.myapp798.activity.OriginalBookDetailActivity;
import com.zaltatra.booknie.myapp798.adapter.OragnalAdapter;
import com.zaltatra.booknie.myapp798.base.BaseFrag;
import com.zaltatra.booknie.myapp798.event.CreateBookEvent;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.remote.OragnalListBean;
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
import org.json.JSONException;

public class OriginalFragment extends BaseFrag implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener, OnItemClickListener {

    /**
     * 1-based page number used by the next request; set to 1 on refresh and on a create event, and
     * raised by one on each load-more.
     */
    private int curpage;
    private RecyclerView id_rList_feedback;
    private SmartRefreshLayout id_refresh;
    private OragnalAdapter oragnalAdapter;
    private TextView id_tv_to_create;




    @Override
    public void handleArguments() {

    }

    @Override
    public void initView() {
        // Paired with unRegisterEventBus in onDestroyView.
        registerEventBus();
        curpage = 1;
        id_rList_feedback = view.findViewById(R.id.id_rList_feedback);
        id_refresh = view.findViewById(R.id.id_refresh);
        id_rList_feedback.setLayoutManager(new GridLayoutManager(mAct,3));
        oragnalAdapter = new OragnalAdapter(mAct);
        id_rList_feedback.setAdapter(oragnalAdapter);
        id_refresh.autoRefresh();
        View empty = getLayoutInflater().inflate(R.layout.empty_to_write, null);
        id_tv_to_create = empty.findViewById(R.id.id_tv_to_create);
        // The adapter shows this view while its list is empty; its button is handled in onClick
        // and opens the create-book screen.
        oragnalAdapter.setEmptyView(empty);
        id_tv_to_create.setOnClickListener(this);
        id_refresh.setOnRefreshListener(this);
        id_refresh.setOnLoadMoreListener(this);
        oragnalAdapter.setOnItemClickListener(this);


    }

    /**
     * Reloads from page 1, replacing the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateBookEvent(CreateBookEvent createBookEvent) {
        curpage = 1;
        getChapter();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_original;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_tv_to_create) {
            // Returns early when isFastQuickClick reports a repeated tap.
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            CreateBookActivity.startCreateBookActivity(mAct,null);
        }
    }

    /**
     * Loads page curpage for the logged-in user. If there is no user data, no request is sent and
     * the refresh or load-more indicator is finished here.
     */
    private void getChapter() {
        // Only the result of getData() is null-checked; getUserModel() itself is dereferenced
        // directly.
        UserModel.DataBean userModel = UserModelCotrol.getUserModel().getData();
        if (userModel==null) {
            loadFinish(id_refresh);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // Both values are sent as strings; for example, user id 42 and page 3 become "42" and "3".
        params.put("userid",userModel.getId()+"");
        params.put("curpage",curpage+"");
        HttpPostUtils httpPostUtils = new HttpPostUtils(Constant.BaseUrl + "chat/product/query_user_product_list", params, new NetCallBack() {
            @Override
            public void onComplete(String s) throws JSONException {
                // Parsing and adapter updates are posted to the refresh layout so that they run on
                // the UI thread.
                id_refresh.post(() -> {
                    LogUtils.e("========>" + s);
                    OragnalListBean oragnalListBean = new Gson().fromJson(s, OragnalListBean.class);
                    // Called before the code check, so the indicator also stops when the server
                    // returns a non-zero code.
                    loadFinish(id_refresh);
                    if (oragnalListBean.getCode() == 0) {
                        // curpage is read when the reply is handled, not when the request was
                        // sent.
                        if (curpage == 1) {
                            List<OragnalListBean.DataBean.ListBean> list = oragnalListBean.getData().getList();
                           // Non-empty first page starts with an "add" placeholder entry
                           if (list.size()>0) {
                               OragnalListBean.DataBean.ListBean addlist = new OragnalListBean.DataBean.ListBean();
                               addlist.isAdd = true;
                               list.add(0,addlist);
                           }
                            // setNewInstance replaces the whole list; an empty page 1 gets no
                            // placeholder, so the adapter stays empty and the empty view appears.
                            oragnalAdapter.setNewInstance(list);

                        } else {
                            // Later pages are appended without a placeholder; for example, page 1
                            // with 9 books fills 10 cells, and page 2's books start at cell 11.
                            oragnalAdapter.addData(oragnalListBean.getData().getList());
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                // On failure the indicator is finished and a load-more page is stepped back so it
                // can be requested again.
                id_refresh.post(() -> {
                    // For example, a failed request for page 3 leaves curpage at 2; a failed page
                    // 1 stays at 1.
                    if (curpage > 1) {
                        curpage--;
                    }
                    loadFinish(id_refresh);
                });
            }
        });
        httpPostUtils.execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegisterEventBus();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Raised before the request is sent; getChapter's error path lowers it again if the
        // request fails.
        curpage++;
        getChapter();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        curpage = 1;
        getChapter();
    }

    /**
     * The position indexes the adapter's current list, which includes the add placeholder at index
     * 0 when page 1 had books.
     */
    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        OragnalListBean.DataBean.ListBean info = oragnalAdapter.getData().get(position);
        OriginalBookDetailActivity.startOriginalBookDetailActivity(mAct,info.getId());
    }

}
