/*
 * Shows a paged, pull-to-refresh list of one category's entries from chat/app/query, keyed by the
 * integer class id given to newInstance. onRefresh resets curpage to 1 and onLoadMore raises it,
 * and each then calls getDataFromNet. That method posts the user id, class id and page, and parses
 * the reply as BookListModel on the view's thread. Page one replaces the adapter contents, later
 * pages append, and the reply's total becomes the limit checked before each request.
 */
package com.zaltatra.booknie.myapp798.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.activity.ReadIntroduceActivity;
import com.zaltatra.booknie.myapp798.adapter.ClassfyMainListAdapter;
import com.zaltatra.booknie.myapp798.base.BaseFrag;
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

public class ClassfiContentFragment extends BaseFrag implements OnRefreshListener, OnLoadMoreListener {


    private SmartRefreshLayout id_refresh;
    private RecyclerView id_rList;
    /**
     * Integer category id from the arguments; it is 0 when the "classId" key is absent.
     */
    private int classId;
    private ClassfyMainListAdapter classfyListAdapter;
    /**
     * Set from the reply's total on every successful load; it stays 0 until the first success, so
     * the first request is never blocked by the page check.
     */
    private int maxPage;
    private int curpage;
    private String name;

    /**
     * Stores the id under "classId" and the name under "name", the keys initView reads back.
     */
    public static ClassfiContentFragment newInstance(int classid, String name) {
        ClassfiContentFragment booklistFragment = new ClassfiContentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("classId", classid);
        bundle.putString("name", name);
        booklistFragment.setArguments(bundle);
        return booklistFragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_classfy_list;
    }

    @Override
    public void handleArguments() {

    }

    @Override
    public void initView() {
        Bundle bundle = getArguments();
        name = bundle.getString("name");
        classId = bundle.getInt("classId", 0);

        classfyListAdapter = new ClassfyMainListAdapter(mAct);
        id_refresh = view.findViewById(R.id.id_refresh);
        id_refresh.setOnRefreshListener(this);
        id_refresh.setOnLoadMoreListener(this);
        id_rList = view.findViewById(R.id.id_rList);
        dealRecyclerView(id_rList, classfyListAdapter, 0);
        // Called after both listeners are set, so the automatic refresh reaches onRefresh and
        // loads page one.
        id_refresh.autoRefresh();

        classfyListAdapter.setOnItemClickListener((adapter, view, pos) -> {
            BookListModel.DataBean.ListBean adsBean = (BookListModel.DataBean.ListBean) classfyListAdapter.getData().get(pos);
            // Type 1 entries open the book introduction by id; other types report the click URL
            // and open the source URL in an external browser.
            if (adsBean.getItemType() == 1) {
                ReadIntroduceActivity.startReadIntroduceActivity(mAct, String.valueOf(adsBean.getId()));
            } else {
                AdZShowTools.submit(adsBean.getClickurl(), false);
                JumpUtils.goOutBrowser(adsBean.getSourceurl());
            }
        });
    }

    private void getDataFromNet() {
        // With a total of 3, a load-more after page 3 makes curpage 4, which ends loading, turns
        // off auto load-more and shows the "no more" toast instead of sending a request.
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
        UserModel.DataBean data = userModel.getData();
        int id = data.getId();

        HttpPostUtils postUtils = new HttpPostUtils(Constant.BaseUrl + "chat/app/query", new HashMap<String, String>() {{
            put("userid", String.valueOf(id));
            put("classid", String.valueOf(classId));
            put("curpage", String.valueOf(curpage));
        }}, new NetCallBack() {
            @Override
            public void onComplete(String json) throws JSONException {
                id_rList.post(() -> {
                    loadFinish(id_refresh);
                    BookListModel bookListModel = new Gson().fromJson(json, BookListModel.class);
                    if (bookListModel.getCode() == 0) {
                        BookListModel.DataBean dataBean = bookListModel.getData();
                        // The limit is refreshed from each reply, so a changed total on the server
                        // takes effect on the next request.
                        maxPage = dataBean.getTotal();
                        List<BookListModel.DataBean.ListBean> mList = dataBean.getList();
                        // An empty page leaves the adapter as it was; page one replaces its data
                        // and later pages append.
                        if (!mList.isEmpty()) {
                            if (curpage == 1) {
                                classfyListAdapter.setNewInstance(mList);
                            } else {
                                classfyListAdapter.addData(mList);
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                // On failure only the loading indicators are stopped.
                id_rList.post(() -> {
                    loadFinish(id_refresh);
                });
            }
        });
        postUtils.execute();
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        curpage = 1;
        // Turns auto load-more back on, since the page-limit branch of getDataFromNet switches it
        // off.
        id_refresh.setEnableAutoLoadMore(true);
        getDataFromNet();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        curpage = curpage + 1;
        getDataFromNet();
    }
}
