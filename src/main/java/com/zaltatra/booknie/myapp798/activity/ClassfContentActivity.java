/*
 * Shows a paged list of books for one class, titled with the name passed in. Pull-to-refresh
 * resets curpage to 1 and load-more advances it. Both go through getDataFromNet, which posts
 * userid, classid and curpage to chat/app/query and either replaces the list (page 1) or appends
 * to it. maxPage is taken from each response and stops further loading once curpage passes it.
 * Tapping a row opens either the book introduction or an external link, depending on the row's
 * item type.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.adapter.ClassfyListAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.remote.BookListModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.AdZShowTools;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.JumpUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class ClassfContentActivity extends BaseAct implements OnRefreshListener, OnLoadMoreListener {


    private ImageView          id_iv_back;
    private TextView           id_tv_title;
    private SmartRefreshLayout id_refresh;
    private RecyclerView        id_rList;
    private ClassfyListAdapter classfyListAdapter;
    /**
     * Starts at 0; onRefresh sets it to 1, and the autoRefresh call in initView brings the first
     * load through that path.
     */
    private int                curpage;
    /**
     * Set from data.getTotal() on every successful response. It stays 0 until then, which turns
     * off the end-of-list check.
     */
    private int                maxPage;
    private String name;
    private int    classId;
    private View   id_view_top;

    public static void startClassfyListActivity(Context context, int classId, String name) {
        Intent intent = new Intent(context, ClassfContentActivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_classfy_list;
    }

    @Override
    public void initView() {

        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        // Defaults to 0 when the intent has no classId.
        classId = intent.getIntExtra("classId", 0);
        id_view_top = findViewById(R.id.id_view_top);
        classfyListAdapter = new ClassfyListAdapter( this);
        bar.statusBarView(id_view_top)
                .statusBarDarkFont(true, 0.9f)
                .init();
        id_tv_title = findViewById(R.id.id_tv_title);
        id_tv_title.setText(name);
        id_iv_back = findViewById(R.id.id_iv_back);
        id_refresh = findViewById(R.id.id_refresh);
        id_refresh.setOnRefreshListener(this);
        id_refresh.setOnLoadMoreListener(this);
        this.id_rList = findViewById(R.id.id_rList);
        dealRecyclerView(id_rList, classfyListAdapter, 0);
        id_refresh.autoRefresh();

        classfyListAdapter.setOnItemClickListener((adapter, view, position) -> {

            BookListModel.DataBean.ListBean listBean= classfyListAdapter.getData().get(position);
            // Rows of item type 1 open ReadIntroduceActivity with their id. Every other row
            // reports its clickurl through AdZShowTools.submit and then opens its sourceurl in an
            // outside browser.
            if (listBean.getItemType() == 1) {
                ReadIntroduceActivity.startReadIntroduceActivity(proAct, String.valueOf(listBean.getId()));
                return;
            }
            AdZShowTools.submit(listBean.getClickurl(), false);
            JumpUtils.goOutBrowser(listBean.getSourceurl());
        });


    }


    private void getDataFromNet() {
        // For example, with maxPage 3, a load-more that raises curpage to 4 stops here, turns off
        // auto load-more and shows a "no more" toast. curpage is not rolled back, so later
        // load-more calls also stop here until a refresh resets it.
        if (curpage > maxPage && maxPage > 0) {
            loadFinish(id_refresh);
            id_refresh.setEnableAutoLoadMore(false);
            ToastUtils.showShort("没有更多了");
            return;
        }
        UserModel userModel = UserModelCotrol.getUserModel();
        if (userModel == null) {
            loadFinish(id_refresh);
            return;
        }
        int id=userModel.getData().getId();
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", String.valueOf(id));
        map.put("classid", String.valueOf(classId));
        map.put("curpage", String.valueOf(curpage));
        HttpPostUtils httpPost = new HttpPostUtils(Constant.BaseUrl + "chat/app/query", map, new NetCallBack() {
            @Override
            public void onComplete(final String result) throws JSONException {
                // Posting to the list view runs the parsing and adapter updates on the main
                // thread.
                id_rList.post(() -> {
                    loadFinish(id_refresh);
                    Gson         gson         = new Gson();
                    BookListModel bookListModel = gson.fromJson(result, BookListModel.class);
                    if (bookListModel.getCode() == 0) {
                        BookListModel.DataBean data = bookListModel.getData();
                        maxPage = data.getTotal();
                        List<BookListModel.DataBean.ListBean> list = data.getList();
                        // An empty list changes nothing, so on page 1 the earlier rows stay on
                        // screen.
                        if (list.isEmpty()) return;
                        // Page 1 replaces the adapter contents; later pages are appended.
                        if (curpage == 1) {
                            classfyListAdapter.setNewInstance(list);
                        } else {
                            classfyListAdapter.addData(list);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                // On error the indicator stops, and curpage steps back so the same page is requested again.
                id_rList.post(() -> {
                    loadFinish(id_refresh);
                    if (curpage > 1) curpage--;
                });
            }
        });
        httpPost.execute();
    }

    @Override
    public void initListener() {
        id_iv_back.setOnClickListener(view -> finish());
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        this.curpage = 1;
        // Re-enables auto load-more, which the end-of-list branch in getDataFromNet turns off.
        id_refresh.setEnableAutoLoadMore(true);
        getDataFromNet();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        this.curpage++;
        getDataFromNet();
    }
}
