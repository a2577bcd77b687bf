/*
 * Shows the signed-in user's saved books in a three-column grid, loaded page by page from the
 * collect-list endpoint inside a pull-to-refresh layout. onRefresh resets currentPage to 1 and
 * onLoadMore raises it before calling getDataFromNet. A failed request lowers the page again, so
 * the next load-more asks for the same page. Each page that loads is copied into CollectionDb;
 * page 1 replaces the adapter contents and later pages are appended. A long press asks for
 * confirmation, then calls NetService.delShelf and removes the book locally only after the server
 * reports success. initView registers for EventBus shelf-change events and onDestroy unregisters.
 */
package com.zaltatra.booknie.myapp798.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.activity.ReadIntroduceActivity;
import com.zaltatra.booknie.myapp798.activity.SearchActivity;
import com.zaltatra.booknie.myapp798.adapter.BookShlfAdapter;
import com.zaltatra.booknie.myapp798.base.BaseFrag;
import com.zaltatra.booknie.myapp798.event.OnBookShelfChange;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.http.NetService;
import com.zaltatra.booknie.myapp798.model.local.CollectionDb;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.BookShelfListModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.widget.MakeSurePop;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class BookShelfFragment extends BaseFrag implements View.OnClickListener, OnLoadMoreListener,
        OnRefreshListener {

    private RecyclerView id_rList;
    private SmartRefreshLayout id_refresh;
    /**
     * currentPage is the 1-based page last requested, and maxPage is the total from the last good
     * response; getDataFromNet compares the two to stop paging.
     */
    private int currentPage;
    private int maxPage;
    private LinearLayout id_ll_to_search;
    BookShlfAdapter bookShlfAdapter;

    public static BookShelfFragment newInstance() {
        return new BookShelfFragment();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_book_shelf;
    }

    @Override
    public void handleArguments() {

    }


    @Override
    public void initView() {
        // Registering here pairs with unRegisterEventBus in onDestroy.
        registerEventBus();
        id_ll_to_search = (LinearLayout) view.findViewById(R.id.id_ll_to_search);
        id_ll_to_search.setOnClickListener(this);
        id_refresh = (SmartRefreshLayout) view.findViewById(R.id.id_refresh);
        // autoRefresh starts the first load, which goes through onRefresh and so begins at page 1.
        id_refresh.autoRefresh();
        id_refresh.setOnRefreshListener(this);
        id_refresh.setOnLoadMoreListener(this);




        id_rList = (RecyclerView) view.findViewById(R.id.id_rList);
        GridLayoutManager layoutManager = new GridLayoutManager(mAct,
                3);
        id_rList.setLayoutManager(layoutManager);


        bookShlfAdapter = new BookShlfAdapter(mAct);
        id_rList.setAdapter(bookShlfAdapter);

        bookShlfAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The position indexes the adapter's current list, so the clicked book's productid
                // is what the introduction screen receives.
                BookShelfListModel.DataBean.ListBean listBean = bookShlfAdapter.getData().get(position);
                ReadIntroduceActivity.startReadIntroduceActivity(mAct, String.valueOf(listBean.getProductid()));
            }
        });
        bookShlfAdapter.setEmptyView(R.layout.view_empty);

        bookShlfAdapter.setOnItemLongClickListener((adapter, view, position) -> {

            // The item is captured before the popup opens, so the confirm callback removes that
            // exact object even if the list changes while the dialog is shown.
            BookShelfListModel.DataBean.ListBean bean = bookShlfAdapter.getData().get(position);


            MakeSurePop makeSurePop = new MakeSurePop(mAct);
            makeSurePop.setContent("确认从书架移除吗 ？");
            new XPopup.Builder(mAct).asCustom(makeSurePop).show();

            makeSurePop.setOnSureCallback(() -> {
                NetService.delShelf(bean.getProductid() + "", new NetService.OnRequestCallback<BaseModel>() {


                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        // The local collection record and the adapter item are removed only in
                        // onSuccess; onFail leaves both untouched.
                        CollectionDb.delDb(bean.getProductid());
                        // Removal is by object rather than position, and notifyDataSetChanged then
                        // redraws the whole grid.
                        bookShlfAdapter.getData().remove(bean);
                        bookShlfAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
            });
            return true;
        });
    }


    /**
     * Only ends the loading state without a logged-in user. maxPage is 0 until the first response arrives, so the
     * end-of-list check is skipped for the first request. Example: total 3, and load-more raises
     * currentPage to 4. Then 4 > 3, so auto load-more is turned off and "no more" is shown.
     */
    private void getDataFromNet() {
        // Without a user there is no userid to send, so this only stops the refresh or load-more
        // spinner.
        if (!UserModelCotrol.isHaveUser()) {
            loadFinish(id_refresh);
            return;
        }
        if (maxPage > 0 && currentPage > maxPage) {
            id_refresh.setEnableAutoLoadMore(false);
            loadFinish(id_refresh);
            ToastUtils.showShort("没有更多了");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", String.valueOf(UserModelCotrol.getUser().getId()));
        map.put("curpage", String.valueOf(currentPage));
        new HttpPostUtils(Constant.BaseUrl + "chat/app/query_collect_list", map, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                // All view and adapter work is posted to id_refresh, so it runs on the thread that
                // owns the layout and not in the network callback.
                id_refresh.post(() -> {
                    loadFinish(id_refresh);
                    BookShelfListModel bookShelfListModel = new Gson().fromJson(result, BookShelfListModel.class);
                    if (bookShelfListModel.getCode() == 0) {
                        // The response total becomes the page limit for later requests. For
                        // example, with total 3, the fourth load-more is stopped before any
                        // request is sent.
                        maxPage=bookShelfListModel.getData().getTotal();
                        List<BookShelfListModel.DataBean.ListBean>  list=bookShelfListModel.getData().getList();

                        // Each returned book is written to CollectionDb, so the local copy follows
                        // whatever the server lists on each page.
                        if (list!=null&&list.size()>0){
                            for (int i = 0; i <list.size() ; i++) {
                                BookShelfListModel.DataBean.ListBean bookItemModel=list.get(i);
                                CollectionDb.saveDb(bookItemModel.getProductid(),bookItemModel.getName(),bookItemModel.getImgurl(),bookItemModel.getAuthor());
                            }
                        }

                        // Page 1 comes from a refresh and replaces the grid; any higher page came
                        // from load-more and is appended.
                        if (currentPage==1){
                            bookShlfAdapter.setNewInstance(list);
                        }else {
                            bookShlfAdapter.addData(list);
                        }

                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                id_refresh.post(() -> {
                    // Undoes the increment from onLoadMore. For example, a failed page 3 sets
                    // currentPage back to 2, so the next load-more asks for 3 again. Page 1 is
                    // never lowered.
                    if (currentPage > 1) currentPage--;
                    loadFinish(id_refresh);
                });
            }
        }).execute();
    }


    /**
     * EventBus delivers this on the main thread, so the adapter can change its data directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnBookShelfChangeEvent(OnBookShelfChange onMessageEvent) {

        bookShlfAdapter.setDataChange(onMessageEvent);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.id_ll_to_search:
                // Taps that come too quickly after the last one are ignored, so the search screen
                // is not opened twice.
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                SearchActivity.startSearchActivity(mAct);
                break;
        }

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        currentPage++;
        getDataFromNet();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        currentPage = 1;
        // Auto load-more may have been turned off when the last page was reached; a refresh turns
        // it back on.
        id_refresh.setEnableAutoLoadMore(true);
        getDataFromNet();
    }

    @Override
    public void onDestroy() {
        unRegisterEventBus();
        super.onDestroy();
    }
}
