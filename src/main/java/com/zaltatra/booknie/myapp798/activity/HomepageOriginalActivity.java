/*
 * Shows the signed-in user's own works in a three-column grid, loaded one page at a time from the
 * server. Pull-to-refresh, load-more and a CreateBookEvent each set curpage and then call
 * getChapter, which posts the user id and page number. The callback moves onto the UI thread,
 * parses the JSON, and either replaces the list or appends to it. When a later page fails, curpage
 * is moved back so the same page is asked for again. curpage is the one piece of state shared
 * between these triggers and the callbacks. The activity is registered on EventBus in initView and
 * unregistered in onDestroy.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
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
import com.zaltatra.booknie.myapp798.adapter.OragnalAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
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
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class HomepageOriginalActivity extends BaseAct implements
        View.OnClickListener,
        OnRefreshListener,
        OnLoadMoreListener,
        OnItemClickListener {

    private RecyclerView id_rList_feedback;
    private ImageView id_iv_back;
    private TextView id_tv_to_create;
    private OragnalAdapter oragnalAdapter;
    /**
     * Empty-state view, inflated once and handed to the adapter after every first-page load; its
     * create button is wired in initListener, so initView must have run first.
     */
    private View inflate;
    private SmartRefreshLayout id_refresh;
    /**
     * Page number starting at 1; it is raised before a load-more request and lowered again when
     * that request fails, so it always names the page to fetch next.
     */
    private int curpage;
    private View id_top_view;


    public static void startHomepageOriginalActivity(Context from) {
        Intent intent = new Intent(from, HomepageOriginalActivity.class);
        from.startActivity(intent);
    }

    @Override
    public void initView() {
        // Paired with unRegisterEventBus in onDestroy, so onCreateBookEvent receives events only
        // while this screen is alive.
        registerEventBus();
        curpage = 1;

        id_rList_feedback = (RecyclerView) findViewById(R.id.id_rList_feedback);
        id_iv_back = (ImageView) findViewById(R.id.id_iv_back);
        id_refresh = (SmartRefreshLayout) findViewById(R.id.id_refresh);
        id_top_view = findViewById(R.id.id_top_view);
        // Three items per row.
        id_rList_feedback.setLayoutManager(new GridLayoutManager(this,3));
        oragnalAdapter = new OragnalAdapter(this);
        id_rList_feedback.setAdapter(oragnalAdapter);
        // Starts the refresh indicator; the refresh listener set in initListener then calls
        // onRefresh, which sends the first-page request.
        id_refresh.autoRefresh();
        // Inflated with no parent because the adapter attaches it later as its empty view.
        inflate = getLayoutInflater().inflate(R.layout.empty_to_write, null);
        id_tv_to_create = inflate.findViewById(R.id.id_tv_to_create);
        setImmersionBar(id_top_view);

    }

    @Override
    public void initListener() {
        id_tv_to_create.setOnClickListener(this);
        id_iv_back.setOnClickListener(this);
        id_refresh.setOnRefreshListener(this);
        id_refresh.setOnLoadMoreListener(this);
        oragnalAdapter.setOnItemClickListener(this);
    }

    /**
     * Reloads the list from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateBookEvent(CreateBookEvent createBookEvent) {
        // Runs on the main thread, so this reset does not race with the callbacks, which also post
        // to the main thread.
        curpage = 1;
        getChapter();
    }

    private void getChapter() {
        // Without user data no request is sent.
        UserModel.DataBean data = UserModelCotrol.getUserModel().getData();
        if (data == null) {
            return;
        }

        Map<String, String> hashMap = new HashMap<>();
        // String concatenation turns the numeric id and the page into the string values the
        // request map needs.
        hashMap.put("userid", "" + data.getId());
        hashMap.put("curpage", "" + curpage);
        HttpPostUtils httpPostUtils = new HttpPostUtils(Constant.BaseUrl + "chat/product/query_user_product_list", hashMap, new NetCallBack() {
            @Override
            public void onComplete(String string) throws JSONException {
                // Adapter and refresh-layout changes are posted to the view's UI thread, because
                // the callback does not say which thread it runs on.
                id_refresh.post(() -> {
                    LogUtils.e("========>" + string);
                    OragnalListBean oragnalListBean = new Gson().fromJson(string, OragnalListBean.class);
                    // The indicator is stopped before the response code is checked, so it stops on
                    // every reply.
                    loadFinish(id_refresh);
                    if (oragnalListBean.getCode() == 0) {
                        if (curpage == 1) {
                            List<OragnalListBean.DataBean.ListBean> list1 = oragnalListBean.getData().getList();
                            // The isAdd placeholder goes first only when the page has works. For
                            // example, 5 works become 6 items with the placeholder at index 0. An
                            // empty page stays empty, so the empty view with its create button is
                            // shown instead.
                            if (list1.size() > 0) {
                                OragnalListBean.DataBean.ListBean e1 = new OragnalListBean.DataBean.ListBean();
                                e1.isAdd = true;
                                list1.add(0, e1);
                            }
                            oragnalAdapter.setNewInstance(list1);
                            oragnalAdapter.setEmptyView(inflate);
                        } else {
                            List<OragnalListBean.DataBean.ListBean> list = oragnalListBean.getData().getList();
                            // Later pages are appended without a placeholder.
                            oragnalAdapter.addData(list);
                        }
                    } else if (curpage > 1) {
                        // If page 3 comes back with a non-zero code, curpage drops to 2, so the
                        // next load-more asks for page 3 again.
                        curpage--;
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorString) {
                id_refresh.post(() -> {
                    loadFinish(id_refresh);
                    // The same rollback applies on error; page 1 is never lowered below 1.
                    if (curpage > 1) {
                        curpage--;
                    }
                });
            }
        });
        httpPostUtils.execute();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_tv_to_create:
                //进入小说编辑
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                } else {
                    CreateBookActivity.startCreateBookActivity(this, null);
                }
                break;

            case R.id.id_iv_back:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_homepage_original;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        curpage = 1;
        getChapter();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        curpage++;
        getChapter();
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The adapter position indexes straight into getData(), so the id comes from the tapped
        // item.
        OriginalBookDetailActivity.startOriginalBookDetailActivity(this, (oragnalAdapter.getData().get(position)).getId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterEventBus();
    }

}
