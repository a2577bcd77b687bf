/*
 * Shows a paged, pull-to-refresh list from the award list endpoint for the current user and opens
 * DynamicDetailActivity for a tapped entry. currentPage is the shared state: refresh resets it to
 * 1, load-more adds one, and startLoadDataFromNet sends it with the user id. Replies are handled
 * on the main thread: page 1 replaces the items and later pages are appended. An empty or failed
 * later page steps currentPage back, so the next load-more asks for that page again.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.adapter.CommunityContentAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.remote.CommunityDataModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class PayEdDynamicActivity extends BaseAct implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener , OnItemClickListener {

    private View id_top_view;
    private SmartRefreshLayout id_refresh;
    private ImageView id_iv_back;
    private RecyclerView id_rList;
    /**
     * 1-based page number sent as curpage.
     */
    private int currentPage=1;
    private CommunityContentAdapter contentAdapter;

    public static void startPayEdDynamicActivity(Context context){
        Intent intent=new Intent(context,PayEdDynamicActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_pay_ed_dynamic;
    }

    @Override
    public void initView() {
        findViewById();
        initRV();
        //将TitleBar的高设为和状态栏一样高
        bar.statusBarView(id_top_view)
                .statusBarDarkFont(true,0.9f)//状态栏字体是深色，不写默认为亮色
                .init();
    }

    private void initRV() {
        id_rList.setLayoutManager(new LinearLayoutManager(this));
        contentAdapter=new CommunityContentAdapter(true,this);
        id_rList.setAdapter(contentAdapter);
    }

    private void findViewById() {
        id_top_view = (View) findViewById(R.id.id_top_view);
        id_refresh = (SmartRefreshLayout) findViewById(R.id.id_refresh);
        id_iv_back = (ImageView) findViewById(R.id.id_iv_back);
        id_rList = (RecyclerView) findViewById(R.id.id_rList);
        // Starts the first load through the refresh layout, which calls onRefresh and so fetches
        // page 1.
        id_refresh.autoRefresh();
    }

    @Override
    public void initListener() {
        id_iv_back.setOnClickListener(this);
        id_refresh.setOnRefreshListener(this);
        id_refresh.setOnLoadMoreListener(this);
        contentAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is given this listener, so any click here closes the screen.
        finish();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        currentPage=1;
        startLoadDataFromNet();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        currentPage++;
        startLoadDataFromNet();
    }

    private void startLoadDataFromNet() {
        // Without a stored user, no request is made and currentPage keeps the value already set by
        // onRefresh or onLoadMore.
        if (!UserModelCotrol.isHaveUser()) {
            return;
        }

        UserModel.DataBean userSaveModel = UserModelCotrol.getUser();

        HashMap params = new HashMap();
        params.put("userid", userSaveModel.getId() + "");
        params.put("curpage",currentPage+"");

        HttpPostUtils httpPostUtils = new HttpPostUtils(Constant.BaseUrl+"chat/award/query_award_list", params,  new NetCallBack() {
            @Override
            public void onComplete(String str) throws JSONException {
                // Posting to the list view runs the reply handling on the main thread before any
                // view or adapter is touched.
                id_rList.post(() -> {
                    // loadFinish runs first on every successful reply, whatever its code.
                    loadFinish(id_refresh);
                    CommunityDataModel dataModel=new Gson().fromJson(str, CommunityDataModel.class);
                    if(dataModel.getCode()==0){
                        List<CommunityDataModel.DataBean.ListBean> data=dataModel.getData().getList();
                        // An empty first page clears the list and shows the empty view; an empty
                        // later page leaves the current items as they are and steps the page back.
                        if(data==null || data.size()==0){
                            if(currentPage==1){
                                contentAdapter.setNewInstance(data);
                                contentAdapter.setEmptyView(R.layout.view_empty);
                            }else {
                                currentPage--;
                            }
                            return;
                        }
                        // A non-empty page 1 replaces everything, as a refresh should; later pages
                        // are appended after the items already shown.
                        if(currentPage==1){
                            contentAdapter.setNewInstance(data);
                        }else {
                            contentAdapter.addData(data);
                        }
                    }
                    // Set after the data is applied, so the empty layout is ready whenever the
                    // adapter ends up with no items.
                    contentAdapter.setEmptyView(R.layout.view_empty);
                });
            }

            @Override
            public void onError(int code, String msg) {
                id_rList.post(() -> {
                    loadFinish(id_refresh);
                    // A failed load-more gives its page number back. Example: if page 3 fails,
                    // currentPage returns to 2, so the next pull asks for page 3 again; a failed
                    // refresh leaves it at 1.
                    if(currentPage>1){
                        currentPage--;
                    }
                });
            }
        });
        httpPostUtils.execute();
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Casts the adapter item back to the award list entry type it was filled with, and opens
        // the detail screen by that entry's id.
        CommunityDataModel.DataBean.ListBean itemConsult= (CommunityDataModel.DataBean.ListBean) contentAdapter.getData().get(position);
        DynamicDetailActivity.startDynamicDetailActivity(proAct,itemConsult.getId());
    }
}
