/*
 * Pages through the current user's bill records and shows them in a vertical list. Refresh resets
 * curpage to 1 and load-more raises it; both then call getDataFromNet, which posts the user id and
 * page number. The callbacks run on the UI thread and stop the refresh indicator. Page 1 replaces
 * the adapter data and later pages are appended. A failed later page lowers curpage again.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.adapter.InComeListAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.remote.InComeBean;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class IncomeListActivity extends BaseAct
         implements
        View.OnClickListener,
        OnRefreshListener,
        OnLoadMoreListener{

    private RecyclerView id_rList_income;
    private View id_top_view;
    private SmartRefreshLayout id_refresh;
    private ImageView id_iv_back;
    private InComeListAdapter inComeListAdapter;
    /**
     * Page to request next, starting at 1.
     */
    private int curpage;
    /**
     * Requires a current user, because data.getId() is read directly.
     */
    private void getDataFromNet() {


        UserModel.DataBean data = UserModelCotrol.getUserModel().getData();

        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("userid", String.valueOf(data.getId()));
        hashMap.put("curpage", String.valueOf(curpage));

        HttpPostUtils httpPostUtils = new HttpPostUtils(Constant.BaseUrl + "chat/app/query_bill_list", hashMap, new NetCallBack() {
            @Override
            public void onComplete(String string) throws JSONException {

                // Adapter and refresh-layout updates must happen on the UI thread.
                IncomeListActivity.this.runOnUiThread( () -> {
                    // The indicator is stopped before parsing, so it ends whatever the response
                    // code.
                    loadFinish(id_refresh);
                    InComeBean inComeBean = new Gson().fromJson(string, InComeBean.class);
                    if (inComeBean.getCode() == 0) {
                        List<InComeBean.DataBean.ListBean> list = inComeBean.getData().getList();

                        // Page 1 replaces the shown rows; any higher page is added after them.
                        if (curpage == 1)
                            inComeListAdapter.setNewInstance(list);
                        else inComeListAdapter.addData(list);
                    } else if (curpage > 1) {
                        // For example, a failed page 4 sets curpage back to 3, so the next
                        // load-more requests page 4 again.
                        curpage--;
                    }
                });


            }

            @Override
            public void onError(int errorCode, String errorString) {
                IncomeListActivity.this.runOnUiThread( () -> {
                    loadFinish(id_refresh);
                    // The error path rolls back the same way; page 1 stays at 1.
                    if (curpage > 1) curpage--;
                });
            }
        });
        httpPostUtils.execute();

    }

    public  static void startIncomeListActivity(Context from) {
        Intent intent = new Intent(from, IncomeListActivity.class);
        from.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_income_list;
    }

    @Override
    public void initView() {
        // Set before autoRefresh, so the first request asks for page 1.
        curpage = 1;
        id_rList_income = (RecyclerView) findViewById(R.id.id_rList_income);
        id_top_view = findViewById(R.id.id_top_view);
        id_refresh = (SmartRefreshLayout) findViewById(R.id.id_refresh);
        id_iv_back = (ImageView)findViewById(R.id.id_iv_back);

        setImmersionBar(id_top_view);
        inComeListAdapter = new InComeListAdapter();
        id_rList_income.setLayoutManager(new LinearLayoutManager(this));
        id_rList_income.setAdapter(inComeListAdapter);

        // Shows the refresh indicator; the refresh listener then calls onRefresh for the first
        // load.
        id_refresh.autoRefresh();

    }

    @Override
    public void initListener() {
        id_iv_back.setOnClickListener(this);
        id_refresh.setOnRefreshListener(this);
        id_refresh.setOnLoadMoreListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        curpage = 1;
        getDataFromNet();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        curpage++;
        getDataFromNet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
