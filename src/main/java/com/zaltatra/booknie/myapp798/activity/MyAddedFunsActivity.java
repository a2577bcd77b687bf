/*
 * Lists entries returned by the fans-list endpoint for the current user, one page at a time.
 * Pull-to-refresh is disabled, so the first page is loaded from initView and later pages only
 * through load-more. Each request posts the user id and currentPage. Page 1 replaces the list and
 * later pages are appended. Tapping a row opens that entry's user centre.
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
import com.zaltatra.booknie.myapp798.adapter.MyAddedFunsAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.remote.FunsListModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class MyAddedFunsActivity extends BaseAct
        implements
        View.OnClickListener,
        OnLoadMoreListener {

    private RecyclerView id_rList;
    private ImageView id_iv_back;
    private MyAddedFunsAdapter addedFunsAdapter;
    private UserModel.DataBean user;
    private View id_top_view;
    private SmartRefreshLayout id_refresh;
    /**
     * Starts at 1 and only moves through load-more and the error rollback, because refresh is
     * disabled.
     */
    private int currentPage = 1;

    public static void startMyAddedFunsActivity(Context from) {
        Intent intent = new Intent(from, MyAddedFunsActivity.class);
        from.startActivity(intent);
    }

    @Override
    public void initView() {
        id_rList = (RecyclerView) findViewById(R.id.id_rList);
        id_iv_back = (ImageView) findViewById(R.id.id_iv_back);
        id_top_view = findViewById(R.id.id_top_view);
        id_refresh = (SmartRefreshLayout) findViewById(R.id.id_refresh);
        // Only loading more is enabled on this layout.
        id_refresh.setEnableRefresh(false);
        id_refresh.setOnLoadMoreListener(this);
        bar.statusBarView(id_top_view)
                .statusBarDarkFont(true,0.9f)
                .init();
        id_rList.setLayoutManager(new LinearLayoutManager(this));
        // The user is cached once here; loadData checks isHaveUser before reading its id.
        user = UserModelCotrol.getUser();
        addedFunsAdapter = new MyAddedFunsAdapter(this);
        id_rList.setAdapter(addedFunsAdapter);
        loadData();
        addedFunsAdapter.setOnItemClickListener((adapter,view,position) -> {
            FunsListModel.DataBean.ListBean listBean = addedFunsAdapter.getData().get(position);
            // Opens the user centre of the tapped entry's userid, with 0 as the third argument.
            UserCentreMainActivity.startUserCentreMainActivity(proAct,listBean.getUserid(),0);
        });
    }

    @Override
    public void initListener() {
        id_iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        currentPage ++;
        loadData();
    }

    private void loadData() {
        // Without a signed-in user no request is sent.
        if (!UserModelCotrol.isHaveUser()) return;
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("fansuserid", String.valueOf(user.getId()));
        hashMap.put("curpage", String.valueOf(currentPage));
        HttpPostUtils httpPost = new HttpPostUtils(Constant.BaseUrl + "chat/fans/query_fans_tuan_list", hashMap, new NetCallBack() {
            @Override
            public void onComplete(String content) throws JSONException {
                MyAddedFunsActivity.this.runOnUiThread(() -> {
                    loadFinish(id_refresh);
                    FunsListModel funsListModel = new Gson().fromJson(content, FunsListModel.class);
                    if (funsListModel.getCode() == 0) {
                        // Page 1 replaces the rows; any other page is added after them.
                        if (currentPage == 1) {
                            addedFunsAdapter.setNewInstance(funsListModel.getData().getList());
                        }
                        else{
                            addedFunsAdapter.addData(funsListModel.getData().getList());
                        }
                    } else {
                        loadFinish(id_refresh);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorString) {
                MyAddedFunsActivity.this.runOnUiThread(() -> {
                    // Closes the loading popup, if one is showing, before the indicator is
                    // stopped.
                    dismissLoadingPop();
                    // For example, a failed page 2 puts currentPage back to 1, so the next
                    // load-more retries page 2.
                    if (currentPage > 1) currentPage--;
                    loadFinish(id_refresh);
                });
            }
        });
        httpPost.execute();
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_my_added_funs;
    }
}
