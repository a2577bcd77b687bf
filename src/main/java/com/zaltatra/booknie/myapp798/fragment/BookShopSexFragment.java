/*
 * Shows a paged, pull-to-refresh list for one class id, fetched from the chat/app/query endpoint.
 * Pulling down resets curpage to 1 and loading more raises it. Both then call getDataFromNet,
 * which posts the user id, class id and page and handles the parsed reply on the view's thread. On
 * page one the goodList fills the outer adapter, and the list entries go into a HomeListView
 * attached as that adapter's footer. Later pages only append to the inner view, and taps on its
 * items come back through onItemClick.
 */
package com.zaltatra.booknie.myapp798.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.activity.ReadIntroduceActivity;
import com.zaltatra.booknie.myapp798.adapter.BookSexAdapter;
import com.zaltatra.booknie.myapp798.adapter.HomeSexAdapter;
import com.zaltatra.booknie.myapp798.base.BaseFrag;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.remote.HomeSexModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.AdZShowTools;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.JumpUtils;
import com.zaltatra.booknie.myapp798.widget.HomeListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class BookShopSexFragment extends BaseFrag implements OnRefreshListener, OnLoadMoreListener, HomeListView.OnHomeListItemClickListener {


    private SmartRefreshLayout id_refresh;
    private RecyclerView id_rList;
    private HomeSexAdapter bookAdapter;
    /**
     * Upper page bound checked in getDataFromNet; the request is stopped only when this is
     * positive and curpage has passed it.
     */
    private int maxPage;
    /**
     * Page to request next: set to 1 by initView and onRefresh, raised by onLoadMore, and lowered
     * again when a later page fails.
     */
    private int curpage;
    private String classId;
    private HomeListView homeTagView;
    private DividerItemDecoration itemDecoration;
    /**
     * Inflated once in initView and re-added as the adapter footer on each first-page load; it
     * holds homeTagView, which shows the paged ListBean entries.
     */
    private View book_list_view;

    /**
     * Stores the class id under "classid", the key initView reads back with getArguments(), so the
     * fragment should be created through this method.
     */
    public static BookShopSexFragment newInstance(String classid) {
        BookShopSexFragment booklistFragment = new BookShopSexFragment();
        Bundle bundle = new Bundle();
        bundle.putString("classid", classid);
        booklistFragment.setArguments(bundle);
        return booklistFragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_book_shop_sex_list;
    }

    @Override
    public void handleArguments() {

    }

    @Override
    public void initView() {
        classId = getArguments().getString("classid");

        id_refresh = view.findViewById(R.id.id_refresh);
        id_rList = view.findViewById(R.id.id_rList);

        // Starts the initial pull-to-refresh, which leads to onRefresh issuing the first page
        // request.
        id_refresh.autoRefresh();
        id_refresh.setOnRefreshListener(this);
        id_refresh.setOnLoadMoreListener(this);
        id_rList.setLayoutManager(new LinearLayoutManager(mAct));
        itemDecoration = new DividerItemDecoration(mAct, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(mAct, R.drawable.item_decoration);
        itemDecoration.setDrawable(drawable);
        //添加线性分割线
        id_rList.addItemDecoration(itemDecoration);
        id_rList.setHasFixedSize(true);
        bookAdapter = new HomeSexAdapter(mAct);
        id_rList.setAdapter(bookAdapter);
        curpage = 1;
        // Inflated without a parent so it can be handed to the adapter as a footer; its
        // HomeListView reports taps to this fragment.
        book_list_view = View.inflate(mAct, R.layout.adapter_book_list, null);
        homeTagView = book_list_view.findViewById(R.id.id_list_view);
        homeTagView.setListener(this);
        bookAdapter.setEmptyView(R.layout.view_empty);
    }

    /**
     * Sends one page request. Both early exits still call loadFinish, so the refresh and load-more
     * indicators stop even when nothing is sent.
     */
    private void getDataFromNet() {
        if (curpage > maxPage && maxPage > 0) {
            loadFinish();
            ToastUtils.showShort("没有更多了");
            return;
        }
        UserModel userModel = UserModelCotrol.getUserModel();
        if (userModel == null) {
            loadFinish();
            return;
        }
        UserModel.DataBean data = userModel.getData();
        int id = data.getId();

        // The map is filled when this runs, so the request carries the curpage value current at
        // call time.
        HttpPostUtils postUtils = new HttpPostUtils(Constant.BaseUrl + "chat/app/query", new HashMap<String, String>() {{
            put("userid", String.valueOf(id));
            put("classid", classId);
            put("curpage", String.valueOf(curpage));
        }}, new NetCallBack() {
            @Override
            public void onComplete(String json) throws JSONException {
                // Posting to the RecyclerView moves parsing and adapter updates onto its UI
                // thread; loadFinish runs first, so the indicators stop whatever the reply holds.
                id_rList.post(() -> {
                    loadFinish();
                    HomeSexModel homeTagsModel = new Gson().fromJson(json, HomeSexModel.class);
                    // Only code 0 changes the lists; any other code just ends the loading state.
                    if (homeTagsModel.getCode() == 0) {
                        HomeSexModel.DataBean dataBean = homeTagsModel.getData();
                        // Page one replaces both lists. The goodList is handled first because
                        // dealGoodSomeData removes the footer, and dealListSomeData then adds it
                        // back.
                        if (curpage == 1) {
                            List<HomeSexModel.DataBean.GoodListBean> goodList = dataBean.getGoodList();
                            List<HomeSexModel.DataBean.ListBean> mList = dataBean.getList();
                            dealGoodSomeData(goodList);
                            dealListSomeData(mList);
                        } else {
                            List<HomeSexModel.DataBean.ListBean> mList = dataBean.getList();
                            dealListSomeData(mList);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                id_rList.post(() -> {
                    loadFinish();
                    // A failed later page rolls curpage back, so the next load-more asks for the
                    // same page: a failure on page 3 leaves curpage at 2, and onLoadMore requests
                    // 3 again.
                    if (curpage > 1) {
                        curpage = curpage - 1;
                    }
                });
            }
        });
        postUtils.execute();
    }

    /**
     * A null or empty list changes nothing. On page one the footer is removed before being added,
     * so it appears once, and the inner list is replaced. Later pages are appended to homeTagView
     * after a 250 ms delay.
     */
    private void dealListSomeData(List<HomeSexModel.DataBean.ListBean> mList) {
        if (mList == null || mList.size() == 0) return;

        if (curpage == 1) {
            if (book_list_view != null) {
                bookAdapter.removeAllFooterView();
                bookAdapter.addFooterView(book_list_view);

                homeTagView.setNewInstance(mList);

            }
        } else {
            homeTagView.postDelayed(() -> {
                homeTagView.addData(mList);
            }, 250L);

        }
    }

    /**
     * Replaces the outer adapter's contents with the goodList and drops its footer; a null or
     * empty list leaves both untouched.
     */
    private void dealGoodSomeData(List<HomeSexModel.DataBean.GoodListBean> mList) {

        if (mList == null || mList.size() == 0) return;
        bookAdapter.removeAllFooterView();
        bookAdapter.setNewInstance(mList);
    }


    /**
     * Ends both the refresh and the load-more state, since the caller may have been started by
     * either gesture.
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
        curpage = curpage + 1;
        getDataFromNet();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (itemDecoration != null) {
            id_rList.removeItemDecoration(itemDecoration);
        }
    }

    /**
     * Item type 1 opens the book introduction with the item id; any other type submits its click
     * URL and opens its source URL in an external browser. The cast expects the inner adapter to
     * hold ListBean entries, as set by dealListSomeData.
     */
    @Override
    public void onItemClick(BookSexAdapter adapter, View view, int pos) {
        HomeSexModel.DataBean.ListBean adsBean = (HomeSexModel.DataBean.ListBean) adapter.getData().get(pos);
        if (adsBean.getItemType() == 1) {
            ReadIntroduceActivity.startReadIntroduceActivity(mAct, String.valueOf(adsBean.getId()));
        } else {
            AdZShowTools.submit(adsBean.getClickurl(), false);
            JumpUtils.goOutBrowser(adsBean.getSourceurl());
        }
    }
}
