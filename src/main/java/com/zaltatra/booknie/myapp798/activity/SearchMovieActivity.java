/*
 * Search screen for community posts. It shows saved video-search history and hot keywords, which
 * it requests with btype set to 1, until a query runs, then shows paged results from the
 * blogsearch endpoint. Every entry point ends in toRequest, which resets paging and calls
 * getDataFromNet, and load-more increments currentPage and calls the same method. currentPage,
 * maxPage and lastKeyWords are shared paging state: page 1 reads the text box and later pages
 * reuse lastKeyWords. History is read and written through SearchVideoHistoryDao, and network
 * callbacks do their view work on the UI thread.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.adapter.CommunityContentAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.local.SearchVideoHistoryDao;
import com.zaltatra.booknie.myapp798.model.remote.CommunityDataModel;
import com.zaltatra.booknie.myapp798.model.remote.HotKeyModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.widget.SearchHistoryView;
import com.zaltatra.booknie.myapp798.widget.SearchHotView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * The activity is its own listener for load-more, text changes, keyboard actions, clicks and
 * hot-key taps; it is registered in initView and initListener.
 */
public class SearchMovieActivity extends BaseAct implements OnLoadMoreListener, TextWatcher, TextView.OnEditorActionListener, View.OnClickListener, SearchHotView.onHotKeyClickLisentner {
    private SmartRefreshLayout id_refresh;
    private LinearLayout id_ll_container;
    private SearchHistoryView id_history_view;
    private SearchHotView id_hotkey_view;
    private TextView id_tv_search;
    private EditText id_et_search;

    /**
     * Starts the screen with no extras; the query is always typed or picked on the screen.
     */
    public static void startSearchMovieActivity(Context context) {
        context.startActivity(new Intent(context, SearchMovieActivity.class));
    }

    /**
     * Checked for null in initView; its id goes out as userid with the hot-key request and every
     * page request.
     */
    private UserModel.DataBean user;
    private CommunityContentAdapter seachResultAdapter;
    private RecyclerView id_rList_search;
    /**
     * currentPage is the 1-based page last requested; maxPage is the count from the latest
     * successful response, and 0 means none has arrived for the current query.
     */
    private int currentPage, maxPage;
    /**
     * Keyword sent for page 1, reused for each later page of the same query.
     */
    private String lastKeyWords;
    private View id_top_view;
    private ImageView id_iv_back;

    @Override
    public void initView() {
        user = UserModelCotrol.getUser();
        // With no logged-in user the screen closes at once. Returning here also skips getHotKey
        // and the listener setup, so no request reads the id of a null user.
        if (user == null) {
            finish();
            return;
        }
        seachResultAdapter = new CommunityContentAdapter(false, SearchMovieActivity.this);

        id_ll_container = findViewById(R.id.id_ll_container);
        id_history_view = findViewById(R.id.id_history_view);
        id_hotkey_view = findViewById(R.id.id_hotkey_view);
        id_tv_search = findViewById(R.id.id_tv_search);
        id_et_search = findViewById(R.id.id_et_search);
        id_refresh = findViewById(R.id.id_refresh);
        // Refresh is off; paging happens only through the load-more footer.
        id_refresh.setEnableRefresh(false);
        id_refresh.setOnLoadMoreListener(this);
        id_rList_search = findViewById(R.id.id_rList_search);
        id_rList_search.setLayoutManager(new LinearLayoutManager(SearchMovieActivity.this));
        id_rList_search.setAdapter(seachResultAdapter);
        // Every result row opens DynamicDetailActivity with the post id; this screen has no
        // item-type branch.
        seachResultAdapter.setOnItemClickListener((adapter, view, position) -> {
            CommunityDataModel.DataBean.ListBean bean = (CommunityDataModel.DataBean.ListBean) seachResultAdapter.getData().get(position);
            DynamicDetailActivity.startDynamicDetailActivity(proAct, bean.getId());
        });

        id_top_view = findViewById(R.id.id_top_view);
        id_iv_back = findViewById(R.id.id_iv_back);
        bar.statusBarView(id_top_view).statusBarDarkFont(true, 0.9f).init();
        id_et_search.addTextChangedListener(this);
        id_et_search.setOnEditorActionListener(this);
        dealSearchHistoryView();
        getHotKey();
        // Returning false keeps the EditText's normal touch handling; the listener only shows the
        // cursor again after a keyword tap has hidden it.
        id_et_search.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                id_et_search.setCursorVisible(true);
            }
            return false;
        });
    }

    /**
     * Fetches hot keywords once; an error code or a network failure hides the hot-key view.
     */
    private void getHotKey() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", String.valueOf(user.getId()));
        map.put("btype", "1");
        HttpPostUtils httpPostUtils = new HttpPostUtils(Constant.BaseUrl + "chat/app/hot_key", map, new NetCallBack() {
            @Override
            public void onComplete(String json) throws JSONException {
                runOnUiThread(() -> {
                    HotKeyModel hotKeyModel = new Gson().fromJson(json, HotKeyModel.class);
                    if (hotKeyModel.getCode() == 0) {
                        dealHotKey(hotKeyModel.getData());
                    } else {
                        id_hotkey_view.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                runOnUiThread(() -> {
                    id_hotkey_view.setVisibility(View.GONE);
                });
            }
        });
        httpPostUtils.execute();
    }


    /**
     * Drops null or empty keywords from the server's list in place, walking it from the end,
     * before handing the list to the view; taps then go to onHotKeyClick.
     */
    private void dealHotKey(List<String> data) {
        for (int i = data.size() - 1; i >= 0; i--) {
            if (TextUtils.isEmpty(data.get(i))) {
                data.remove(data.get(i));
            }
        }
        id_hotkey_view.setVisibility(View.VISIBLE);
        id_hotkey_view.setData(data);
        id_hotkey_view.setonHotKeyClickLisentner(this);
    }

    /**
     * Reloads the stored video-search keywords on each call, hiding the view when none exist, and
     * registers its tap and delete-all callbacks again. A tapped history keyword searches without
     * being inserted again.
     */
    private void dealSearchHistoryView() {
        List<SearchVideoHistoryDao> allKey = SearchVideoHistoryDao.getAllKey();
        List<String> list = new ArrayList<>();
        if (!allKey.isEmpty()) {
            id_history_view.setVisibility(View.VISIBLE);
            for (int i = 0; i < allKey.size(); i++) {
                list.add(allKey.get(i).getKeyWords());
            }
            id_history_view.setData(list);
        } else {
            id_history_view.setVisibility(View.GONE);
        }
        id_history_view.setonHotKeyClickLisentner(keyWords -> {
            id_et_search.setText(keyWords);
            id_et_search.setCursorVisible(false);
            // The caret goes to the end of the filled text; toRequest then makes page 1 read this
            // box.
            id_et_search.setSelection(id_et_search.getText().length());
            toRequest();
        });
        // The view is hidden once the user deletes all history.
        id_history_view.setOnDeleteAllHistoryCallback(() -> changeHistoryViewVisiable(false));
    }

    private void changeHistoryViewVisiable(boolean visiable) {
        id_history_view.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    /**
     * Requests page currentPage for the box text, or for the current query's keyword on later
     * pages. Each early return calls loadFinish so the footer stops loading.
     */
    private void getDataFromNet() {
        String keyWords = currentPage == 1 ? id_et_search.getText().toString() : lastKeyWords;
        if (TextUtils.isEmpty(keyWords)) {
            ToastUtils.showShort("请输入搜索词");
            loadFinish(id_refresh);
            return;
        }
        // maxPage acts as a page count. With maxPage 2, the load-more to page 3 stops here, shows
        // a toast and turns load-more off until toRequest turns it on again.
        if (maxPage > 0 && currentPage > maxPage) {
            ToastUtils.showShort("没有更多了");
            loadFinish(id_refresh);
            id_refresh.setEnableLoadMore(false);
            return;
        }
        // Saved only once both checks pass, so later pages use the keyword that was really sent as
        // key.
        lastKeyWords = keyWords;
        Map<String, String> map = new HashMap<>();
        map.put("userid", String.valueOf(user.getId()));
        map.put("key", keyWords);
        map.put("curpage", String.valueOf(currentPage));
        HttpPostUtils httpPostUtils = new HttpPostUtils(Constant.BaseUrl + "chat/app/blogsearch", map, new NetCallBack() {
            @Override
            public void onComplete(String json) throws JSONException {
                runOnUiThread(() -> {
                    // The footer stops before parsing, so it ends on both success and an error
                    // code.
                    loadFinish(id_refresh);
                    CommunityDataModel searchResultModel = new Gson().fromJson(json, CommunityDataModel.class);
                    if (searchResultModel.getCode() == 0) {
                        isShowSearchResult(true);
                        // Updated on each page, so the end check uses the newest count.
                        maxPage = searchResultModel.getData().getTotal();
                        List<CommunityDataModel.DataBean.ListBean> list = searchResultModel.getData().getList();
                        // Page 1 replaces the list and closes the popup from toRequest; later
                        // pages append to it.
                        if (currentPage == 1) {
                            if (list.isEmpty()) {
                                ToastUtils.showShort("什么都没搜索哦");
                            }
                            dismissLoadingPop();
                            seachResultAdapter.setNewInstance(list);
                        } else {
                            seachResultAdapter.addData(list);
                        }
                    } else {
                        // Rolls back onLoadMore's increment so the next gesture asks for the same
                        // page again; for example, a failed page 2 leaves currentPage at 1.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        dismissLoadingPop();
                        loadFinish(id_refresh);
                        ToastUtils.showShort("什么都没搜索哦");
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                runOnUiThread(() -> {
                    dismissLoadingPop();
                    loadFinish(id_refresh);
                    // Same rollback as the error-code path; page 1 stays at 1.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    ToastUtils.showShort("搜索错误");
                });
            }
        });
        httpPostUtils.execute();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_search_movie;
    }

    @Override
    public void initListener() {
        id_tv_search.setOnClickListener(this);
        id_iv_back.setOnClickListener(this);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        currentPage++;
        getDataFromNet();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only a cleared box restores history and hot keys and reloads history, so keywords saved
        // since the last reload appear; partial edits keep the results.
        if (s.length() == 0) {
            isShowSearchResult(false);

            dealSearchHistoryView();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // keyEvent may be null when the keyboard sends an action without a key event; the search
        // action or Enter both start a search.
        if (i == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            // 处理事件
            if (ButtonOneClickUtil.isFastQuickClick())
                return true;
            String keyWords = id_et_search.getText().toString();
            if (!TextUtils.isEmpty(keyWords)) {
                SearchVideoHistoryDao.insertDao(keyWords);
                toRequest();
            }
            // Consumed even for empty text, so the keyboard's default action for it is not run.
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_tv_search:
                // A fast repeat tap is ignored, and blank text does nothing on this path.
                if (ButtonOneClickUtil.isFastQuickClick())
                    return;
                String keyWords = id_et_search.getText().toString();
                if (!TextUtils.isEmpty(keyWords)) {
                    // Saved to video-search history before the request.
                    SearchVideoHistoryDao.insertDao(keyWords);
                    toRequest();
                }
                break;
            case R.id.id_iv_back:
                finish();
                break;
        }
    }

    private void toRequest() {
        if (KeyboardUtils.isSoftInputVisible(this)) {
            // 隐藏软键盘
            KeyboardUtils.hideSoftInput(this);
        }
        // The popup is closed by the page-1 success path or by either failure path of
        // getDataFromNet.
        showLoadingPop("");
        currentPage = 1;
        // maxPage 0 skips the end check until the first response, and re-enabling load-more clears
        // an earlier end-of-list disable.
        maxPage = 0;
        id_refresh.setEnableLoadMore(true);
        getDataFromNet();
    }

    /**
     * true shows the results and hides the history and hot-key container; false restores the
     * container.
     */
    private void isShowSearchResult(boolean visiable) {
        id_ll_container.setVisibility(visiable ? View.GONE : View.VISIBLE);
        id_refresh.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHotKeyClick(String keyWords) {
        // Hot-key taps are saved to history first, which history taps are not.
        SearchVideoHistoryDao.insertDao(keyWords);
        id_et_search.setText(keyWords);
        id_et_search.setCursorVisible(false);
        id_et_search.setSelection(id_et_search.getText().length());
        toRequest();
    }
}
