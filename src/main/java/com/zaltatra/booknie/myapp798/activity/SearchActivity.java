/*
 * Search screen that shows saved history and server hot keywords until a query runs, then replaces
 * them with a paged result list. Every way of starting a search ends in toRequest: the search
 * button, the keyboard action, a hot keyword or a history keyword. toRequest resets paging to page
 * 1 and calls getDataFromNet, and each load-more gesture bumps currentPage and calls the same
 * method. currentPage, maxPage and lastKeyWords are shared paging state: page 1 reads the text
 * box, and later pages reuse lastKeyWords so that editing the box in the middle of a list does not
 * mix two queries. Network callbacks switch to the UI thread before they touch views or paging
 * state, and clearing the box hides the results and reloads the history.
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
import com.zaltatra.booknie.myapp798.adapter.SeachResultAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.local.SearchHistoryDao;
import com.zaltatra.booknie.myapp798.model.remote.HotKeyModel;
import com.zaltatra.booknie.myapp798.model.remote.SearchResultModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.AdZShowTools;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.JumpUtils;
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
 * The activity is its own listener for clicks, hot-key taps, text changes, load-more and keyboard
 * actions; initView and initListener register it with the views.
 */
public class SearchActivity extends BaseAct implements View.OnClickListener, SearchHotView.onHotKeyClickLisentner, TextWatcher, OnLoadMoreListener, TextView.OnEditorActionListener {
    private SmartRefreshLayout id_refresh;
    private LinearLayout id_ll_container;
    private SearchHistoryView id_history_view;
    private SearchHotView id_hotkey_view;
    private TextView id_tv_search;
    private EditText id_et_search;

    /**
     * Starts the screen with no extras, so the query is always entered on the screen itself.
     */
    public static void startSearchActivity(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    /**
     * Read once in initView; its id is sent as userid with both the hot-key request and every
     * search request.
     */
    private UserModel.DataBean user;
    private SeachResultAdapter seachResultAdapter;
    private RecyclerView id_rList_search;
    /**
     * currentPage is the 1-based page last requested, and maxPage is the count from the latest
     * successful response; maxPage 0 means the current query has no response yet, so the
     * end-of-list check is skipped.
     */
    private int currentPage, maxPage;
    /**
     * Keyword of the query in progress; pages after the first use it instead of the box text.
     */
    private String lastKeyWords;
    private View id_top_view;
    private ImageView id_iv_back;

    @Override
    public void initView() {
        user = UserModelCotrol.getUserModel().getData();
        seachResultAdapter = new SeachResultAdapter(SearchActivity.this);

        id_ll_container = findViewById(R.id.id_ll_container);
        id_history_view = findViewById(R.id.id_history_view);
        id_hotkey_view = findViewById(R.id.id_hotkey_view);
        id_tv_search = findViewById(R.id.id_tv_search);
        id_et_search = findViewById(R.id.id_et_search);
        id_refresh = findViewById(R.id.id_refresh);
        // Pull-to-refresh is turned off, so only the load-more footer drives paging.
        id_refresh.setEnableRefresh(false);
        id_refresh.setOnLoadMoreListener(this);
        id_rList_search = findViewById(R.id.id_rList_search);
        id_rList_search.setLayoutManager(new LinearLayoutManager(SearchActivity.this));
        id_rList_search.setAdapter(seachResultAdapter);
        seachResultAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The adapter's data holds ListBean items, which are cast back here so the click can
            // branch on item type.
            SearchResultModel.DataBean.ListBean bean = (SearchResultModel.DataBean.ListBean) seachResultAdapter.getData().get(position);
            // Rows of type 1 open ReadIntroduceActivity with the id as a string; any other type
            // reports its click URL through AdZShowTools and opens its source URL in an external
            // browser.
            if (bean.getItemType() == 1) {
                ReadIntroduceActivity.startReadIntroduceActivity(proAct, String.valueOf(bean.getId()));
            } else {
                AdZShowTools.submit(bean.getClickurl(), false);
                JumpUtils.goOutBrowser(bean.getSourceurl());
            }
        });
        id_top_view = findViewById(R.id.id_top_view);
        id_iv_back = findViewById(R.id.id_iv_back);
        bar.statusBarView(id_top_view).statusBarDarkFont(true, 0.9f).init();
        id_et_search.addTextChangedListener(this);
        id_et_search.setOnEditorActionListener(this);
        // History comes from local storage and is shown before the hot-key request returns.
        dealSearchHistoryView();
        getHotKey();
        // Returning false lets the EditText handle the touch as usual; this listener only brings
        // back the cursor that a keyword tap hides.
        id_et_search.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                id_et_search.setCursorVisible(true);
            }
            return false;
        });
    }

    /**
     * Rebuilds the history view from SearchHistoryDao on each call, hiding the view when nothing
     * is stored, and registers its callbacks again. A tapped history keyword fills the box and
     * searches without inserting the keyword into history again, unlike the other entry points.
     */
    private void dealSearchHistoryView() {
        List<SearchHistoryDao> allKey = SearchHistoryDao.getAllKey();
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
            // Puts the caret at the end of the filled text; toRequest then sets currentPage to 1,
            // so getDataFromNet reads this text.
            id_et_search.setSelection(id_et_search.getText().length());
            toRequest();
        });
        // When the user deletes all history, the view is hidden.
        id_history_view.setOnDeleteAllHistoryCallback(() -> changeHistoryViewVisiable(false));
    }

    private void changeHistoryViewVisiable(boolean visiable) {
        id_history_view.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    /**
     * Requests page currentPage for the text now in the box, or for the current query's keyword on
     * later pages. Every early return calls loadFinish so the load-more footer does not stay in its
     * loading state.
     */
    private void getDataFromNet() {
        String keyWords = currentPage == 1 ? id_et_search.getText().toString() : lastKeyWords;
        if (TextUtils.isEmpty(keyWords)) {
            ToastUtils.showShort("请输入搜索词");
            loadFinish(id_refresh);
            return;
        }
        // maxPage works as a page count here. With maxPage 3, a load-more to page 4 stops at this
        // check, shows a toast and disables load-more until the next toRequest turns it back on.
        if (maxPage > 0 && currentPage > maxPage) {
            ToastUtils.showShort("没有更多了");
            loadFinish(id_refresh);
            id_refresh.setEnableLoadMore(false);
            return;
        }
        // Set only after both checks pass, so later pages keep the last keyword that was actually
        // sent.
        lastKeyWords = keyWords;
        Map<String, String> map = new HashMap<>();
        map.put("userid", String.valueOf(user.getId()));
        map.put("name", keyWords);
        map.put("curpage", String.valueOf(currentPage));
        HttpPostUtils httpPostUtils = new HttpPostUtils(Constant.BaseUrl + "chat/app/search", map, new NetCallBack() {
            @Override
            public void onComplete(String json) throws JSONException {
                runOnUiThread(() -> {
                    // The footer is stopped before parsing, so it ends whether the server returns
                    // success or an error code.
                    loadFinish(id_refresh);
                    SearchResultModel searchResultModel = new Gson().fromJson(json, SearchResultModel.class);
                    if (searchResultModel.getCode() == 0) {
                        isShowSearchResult(true);
                        // Updated on every page, so the end check follows the server's latest
                        // count.
                        maxPage = searchResultModel.getData().getTotal();
                        List<SearchResultModel.DataBean.ListBean> list = searchResultModel.getData().getList();
                        // Page 1 replaces the adapter contents and closes the loading popup opened
                        // in toRequest; later pages append to the list.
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
                        // Undoes the increment from onLoadMore so the next gesture retries the
                        // same page. For example, a failed page 3 leaves currentPage at 2, and the
                        // next load-more asks for page 3 again.
                        if (currentPage > 1) currentPage--;
                        dismissLoadingPop();
                        loadFinish(id_refresh);
                        ToastUtils.showShort("什么都没搜索哦");
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                runOnUiThread(() -> {
                    if (currentPage > 1) currentPage--;
                    dismissLoadingPop();
                    loadFinish(id_refresh);
                    ToastUtils.showShort("搜索错误");
                });
            }
        });
        httpPostUtils.execute();
    }

    /**
     * Shows the server's keywords and sends taps to onHotKeyClick.
     */
    private void dealHotKey(List<String> data) {
        id_hotkey_view.setVisibility(View.VISIBLE);
        id_hotkey_view.setData(data);
        id_hotkey_view.setonHotKeyClickLisentner(this);
    }

    /**
     * Fetches hot keywords once when the screen opens; a non-zero code or a network error hides
     * the hot-key view instead of leaving it empty.
     */
    private void getHotKey() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", String.valueOf(user.getId()));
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

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_search;
    }

    @Override
    public void initListener() {
        id_tv_search.setOnClickListener(this);
        id_iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_tv_search:
                // A fast repeat tap is ignored, and empty text does nothing, so a blank box gives
                // no toast on this path.
                if (ButtonOneClickUtil.isFastQuickClick())
                    return;
                String keyWords = id_et_search.getText().toString();
                if (!TextUtils.isEmpty(keyWords)) {
                    // Saved before searching; the history view shows it only after the box is
                    // cleared and dealSearchHistoryView reloads the list.
                    SearchHistoryDao.insertDao(keyWords);
                    toRequest();
                }
                break;
            case R.id.id_iv_back:
                finish();
                break;
        }
    }

    /**
     * true shows the result list and hides the history and hot-key container; false does the
     * reverse.
     */
    private void isShowSearchResult(boolean visiable) {
        id_ll_container.setVisibility(visiable ? View.GONE : View.VISIBLE);
        id_refresh.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHotKeyClick(String keyWords) {
        // Hot-key taps are recorded in history before the search, which history taps are not.
        SearchHistoryDao.insertDao(keyWords);
        id_et_search.setText(keyWords);
        id_et_search.setCursorVisible(false);
        id_et_search.setSelection(id_et_search.getText().length());
        toRequest();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only a fully cleared box goes back to the start state; partial edits leave the current
        // results on screen.
        if (s.length() == 0) {
            isShowSearchResult(false);

            dealSearchHistoryView();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void toRequest() {
        if (KeyboardUtils.isSoftInputVisible(this)) {
            // 隐藏软键盘
            KeyboardUtils.hideSoftInput(this);
        }
        // The popup is closed on the page-1 success path or in either failure path of
        // getDataFromNet.
        showLoadingPop("");
        currentPage = 1;
        // Setting maxPage to 0 turns off the end check until the first response arrives, and
        // enabling load-more undoes an earlier end-of-list disable.
        maxPage = 0;
        id_refresh.setEnableLoadMore(true);
        getDataFromNet();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Advances the page before the request; getDataFromNet's failure paths roll it back.
        currentPage++;
        getDataFromNet();
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // keyEvent can be null when the keyboard reports an action with no key event, which is why
        // it is checked first; both the search action and Enter start a search.
        if (i == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            // 处理事件
            if (ButtonOneClickUtil.isFastQuickClick())
                return true;
            String keyWords = id_et_search.getText().toString();
            if (!TextUtils.isEmpty(keyWords)) {
                SearchHistoryDao.insertDao(keyWords);
                toRequest();
            }
            // The event is consumed even when the text is empty, so the keyboard's default
            // handling for it does not run.
            return true;
        }
        // Other editor actions are left to the default handling.
        return false;
    }
}
