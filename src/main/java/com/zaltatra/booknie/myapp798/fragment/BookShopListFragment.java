/*
 * Lists the books of one category from the query endpoint, page by page, in a vertical list with
 * pull-to-refresh. newInstance stores the category id in the arguments, and initView reads it back
 * before the first load. onRefresh sets curpage to 1, onLoadMore raises it, and a failed request
 * lowers it again. An item with itemType 1 opens the book's introduction. Any other item is
 * handled as a promoted entry: its click URL is sent to AdZShowTools.submit and its sourceurl
 * opens in an outside browser.
 */
package com.zaltatra.booknie.myapp798.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.activity.ReadIntroduceActivity;
import com.zaltatra.booknie.myapp798.adapter.BookAdapter;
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

public class BookShopListFragment extends BaseFrag implements
        OnRefreshListener, OnLoadMoreListener {
    private SmartRefreshLayout id_refresh;
    private RecyclerView id_rList;
    private int maxPage, curpage;

    private BookAdapter bookAdapter;
    private String classId;

    /**
     * The category id goes through the fragment arguments, so initView can read it again when the
     * system recreates the fragment.
     */
    public static BookShopListFragment newInstance(String classid) {
        BookShopListFragment fragment = new BookShopListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("classid", classid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_book_shop_list;
    }

    @Override
    public void handleArguments() {

    }

    @Override
    public void initView() {
        // The key must match the one written in newInstance. Only a fragment made through
        // newInstance has these arguments.
        classId = getArguments().getString("classid");
        id_refresh = (SmartRefreshLayout) view.findViewById(R.id.id_refresh);
        id_rList = (RecyclerView) view.findViewById(R.id.id_rList);

        // autoRefresh starts the first load through onRefresh.
        id_refresh.autoRefresh();
        id_refresh.setOnRefreshListener(this);
        id_refresh.setOnLoadMoreListener(this);
        id_rList.setLayoutManager(new LinearLayoutManager(mAct));
        id_rList.setHasFixedSize(true);

        bookAdapter = new BookAdapter(mAct);
        id_rList.setAdapter(bookAdapter);
        // curpage starts at 1 here, and onRefresh sets it to 1 again for every pull.
        curpage = 1;

        bookAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            BookListModel.DataBean.ListBean bean = bookAdapter.getData().get(i);
            if (bean.getItemType() == 1) {
                ReadIntroduceActivity.startReadIntroduceActivity(mAct, String.valueOf(bean.getId()));
            } else {
                AdZShowTools.submit(bean.getClickurl(),false);
                JumpUtils.goOutBrowser(bean.getSourceurl());
            }
        });

        bookAdapter.setEmptyView(R.layout.view_empty);
    }


    private void getDataFromNet() {
        // The end-of-list check runs before the user check, the reverse of the shelf screen. For
        // example, with maxPage 2, a load-more that raises curpage to 3 shows "no more" without
        // sending a request. maxPage stays 0 until a response arrives, so the first request is
        // never blocked.
        if (curpage > maxPage && maxPage > 0) {
            loadFinish();
            ToastUtils.showShort("没有更多了");
            return;
        }
        UserModel userModel = UserModelCotrol.getUserModel();
        // Without a stored user model no request is made; this only stops the spinners.
        if (userModel==null) {
            loadFinish();
            return;
        }
        int userid = userModel.getData().getId();
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", String.valueOf(userid));
        map.put("classid", classId);
        map.put("curpage", String.valueOf(curpage));
        HttpPostUtils httpPostUtils = new HttpPostUtils(Constant.BaseUrl + "chat/app/query", map, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                // The result is handled inside a post to id_rList, so all adapter and layout
                // changes run on the view's thread.
                id_rList.post(() -> {
                    loadFinish();
                    BookListModel bookListModel = new Gson().fromJson(result, BookListModel.class);
                    if (bookListModel.getCode() == 0) {
                        BookListModel.DataBean dataBean = bookListModel.getData();
                        // The total is saved before the empty-list check, so even an empty page
                        // updates the limit used by the next load-more.
                        maxPage = dataBean.getTotal();
                        List<BookListModel.DataBean.ListBean> list = dataBean.getList();
                        // An empty page changes nothing in the adapter, even on page 1, so any
                        // items already shown stay in place.
                        if (list.isEmpty()) return;
                        if (curpage == 1) {
                            bookAdapter.setNewInstance(list);
                        } else {
                            bookAdapter.addData(list);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                id_rList.post(() -> {
                    // Undoes the increment from onLoadMore so the same page is asked for again.
                    // For example, a failed page 2 sets curpage back to 1.
                    if (curpage > 1) curpage -= 1;
                    loadFinish();
                });
            }
        });

        httpPostUtils.execute();
    }

    /**
     * Both finish calls are made because this is shared by refresh and load-more, and either one
     * may be in progress.
     */
    private void loadFinish() {
        id_refresh.finishLoadMore();
        id_refresh.finishRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        curpage = 1;
        getDataFromNet();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is raised before the request; onError lowers it again if the request fails.
        curpage += 1;
        getDataFromNet();
    }
}
