/*
 * Searches one author's posts by keyword and shows the results in a paged list that can load more
 * pages but has no pull-to-refresh. A search can start from the keyboard's search or enter key,
 * the search button, or a hot-key click. Each of these runs toRequest, which resets paging and
 * bumps a request sequence number before getDataFromNet posts the query. Load-more raises
 * currentPage and calls getDataFromNet again, which reuses the keyword saved from page 1.
 * Responses are handled on the UI thread and dropped if their captured sequence number is no
 * longer current, so an older search cannot overwrite a newer one.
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
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.widget.SearchHotView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class SearchUserActivity extends BaseAct implements OnLoadMoreListener, TextWatcher, TextView.OnEditorActionListener, View.OnClickListener, SearchHotView.onHotKeyClickLisentner {

    private EditText id_et_search;
    private RecyclerView id_rList_search;
    private TextView id_tv_search;
    private SmartRefreshLayout id_refresh;
    private View id_top_view;
    private ImageView id_iv_back;

    /**
     * 1-based page being requested; it is stepped back when a later page fails, so the next
     * load-more asks for the same page again.
     */
    private int currentPage;
    /**
     * Last page number, taken from the server's total; 0 means not yet known and turns off the
     * end-of-results check.
     */
    private int maxPage;
    /**
     * Raised by every new search; each callback compares its captured copy with this value to tell
     * whether it is stale.
     */
    private int requestSeq;
    /**
     * Keyword of the current search, reused for pages after the first so that edits to the box
     * don't change later pages.
     */
    private String lastContent;

    private CommunityContentAdapter seachResultAdapter;

    private UserModel.DataBean user;

    /**
     * Author whose posts are searched; it is 0 when the intent carried no "userId" extra.
     */
    private int userId;

    public static void startSearchUserActivity(Context context,int userId){

        Intent intent=new Intent(context,SearchUserActivity.class);

        intent.putExtra("userId",userId);

        context.startActivity(intent);

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_search_user;
    }

    @Override
    public void initView() {

        user = UserModelCotrol.getUserModel().getData();

        userId = getIntent().getIntExtra("userId", 0);

        seachResultAdapter = new CommunityContentAdapter(false,this);

        id_tv_search = findViewById(R.id.id_tv_search);
        id_et_search = findViewById(R.id.id_et_search);

        id_refresh = findViewById(R.id.id_refresh);
        // Only load-more is wired to this layout; a new search always goes through toRequest
        // instead.
        id_refresh.setEnableRefresh(false);
        id_refresh.setOnLoadMoreListener(this);

        id_rList_search = findViewById(R.id.id_rList_search);
        id_rList_search.setLayoutManager(new LinearLayoutManager(this));
        id_rList_search.setAdapter(seachResultAdapter);

        // The position indexes the adapter's current data, which is page 1 plus any appended
        // pages.
        seachResultAdapter.setOnItemClickListener((adapter, view, position) -> {
            CommunityDataModel.DataBean.ListBean listBean = seachResultAdapter.getData().get(position);

            DynamicDetailActivity.startDynamicDetailActivity(proAct,listBean.getId());


        });

        id_top_view = findViewById(R.id.id_top_view);
        id_iv_back = findViewById(R.id.id_iv_back);

        bar.statusBarView(id_top_view)
                .statusBarDarkFont(true, 0.9f)
                .init();

        id_et_search.addTextChangedListener(this);
        id_et_search.setOnEditorActionListener(this);


        // A touch shows the cursor again after onHotKeyClick hid it; returning false leaves focus
        // and keyboard handling to the EditText.
        id_et_search.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                id_et_search.setCursorVisible(true);

            }

            return false;
        });

    }


    /**
     * Reads the search box for page 1; later pages keep that page's text. Uses currentPage as set
     * by toRequest or onLoadMore.
     */
    private void getDataFromNet() {

        final String seachContent = currentPage == 1 ? id_et_search.getText().toString() : lastContent;


        // On a load-more with no keyword, the page counter is stepped back so it stays on the last
        // loaded page, and the loading indicator is stopped.
        if (TextUtils.isEmpty(seachContent)) {

            ToastUtils.showShort("请输入搜索词");

            if (currentPage > 1) {
                currentPage--;
            }
            loadFinish(id_refresh);
            return;

        }

        // Example: with maxPage 3, a load-more from page 3 makes currentPage 4, so a toast is
        // shown and load-more is turned off until toRequest turns it back on.
        if (maxPage > 0 && currentPage > maxPage) {
            ToastUtils.showShort("没有更多了");

            loadFinish(id_refresh);

            id_refresh.setEnableLoadMore(false);
            return;
        }

        // The keyword is stored only once the request is sure to go out.
        lastContent = seachContent;
        HashMap<String, String> map = new HashMap<>();

        map.put("authorid", String.valueOf(userId));
        map.put("content", seachContent);
        map.put("curpage", String.valueOf(currentPage));

        // These snapshots let the callback tell whether it still belongs to the current search and
        // which page it answers, even if the fields change meanwhile.
        final int seq = requestSeq;
        final int page = currentPage;




        HttpPostUtils utils = new HttpPostUtils(Constant.BaseUrl + "chat/app/blogsearch_byuserid", map, new NetCallBack() {
            @Override
            public void onComplete(String response) throws JSONException {

                runOnUiThread(() -> {

                    // The indicator is stopped before the stale check, so a discarded response
                    // still ends the loading state.
                    loadFinish(id_refresh);

                    if (seq != requestSeq) {
                        return;
                    }

                    Gson gson = new Gson();
                    CommunityDataModel communityDataModel = gson.fromJson(response, CommunityDataModel.class);

                    if (communityDataModel.getCode() == 0) {

                        // The check at the top of getDataFromNet treats this total as a page
                        // count.
                        maxPage = communityDataModel.getData().getTotal();

                        List<CommunityDataModel.DataBean.ListBean> list = communityDataModel.getData().getList();

                        // Page 1 replaces the list and closes the popup opened by toRequest; later
                        // pages are appended.
                        if (page == 1) {

                            if (list.isEmpty()) {
                                ToastUtils.showShort("什么都没搜索哦");
                            }

                            dismissLoadingPop();

                            seachResultAdapter.setNewInstance(list);


                        } else {
                            seachResultAdapter.addData(list);
                        }

                    } else {

                        // A non-zero code rolls back the page advance, so the same page is asked
                        // for next time.
                        if (page > 1) {
                            currentPage--;
                        }
                        dismissLoadingPop();

                        loadFinish(id_refresh);

                        ToastUtils.showShort("什么都没搜索哦");
                    }


                });

            }

            @Override
            public void onError(int code, String msg) {

                runOnUiThread(() -> {
                    // Only the current search's page counter is rolled back; a stale error still
                    // closes the popup and shows the toast.
                    if (seq == requestSeq && page > 1) {
                        currentPage--;
                    }
                    dismissLoadingPop();
                    loadFinish(id_refresh);
                    ToastUtils.showShort("搜索错误");

                });

            }
        });

        // The callbacks use runOnUiThread before touching views or fields.
        utils.execute();


    }

    @Override
    public void initListener() {
        id_tv_search.setOnClickListener(this);
        id_iv_back.setOnClickListener(this);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is advanced before fetching; getDataFromNet and its callbacks undo this on
        // empty input or failure.
        currentPage++;
        getDataFromNet();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Handles the IME search action or an enter key press. Both are consumed even when they
        // are ignored as a fast repeat or when the box is empty.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

            if (ButtonOneClickUtil.isFastQuickClick()) {
                return true;
            }

            String seachContent = id_et_search.getText().toString();

            if (!TextUtils.isEmpty(seachContent)) {



                // The keyword goes into search history before the request is made.
                SearchVideoHistoryDao.insertDao(seachContent);


                toRequest();
            }

            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Follows the same path as the keyboard action: debounce, skip empty text, record
            // history, then search.
            case R.id.id_tv_search:

                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }

                String seachContent22 = id_et_search.getText().toString();

                if (!TextUtils.isEmpty(seachContent22)) {


                    SearchVideoHistoryDao.insertDao(seachContent22);

                    toRequest();

                }


                break;

            case R.id.id_iv_back:

                finish();

                break;
        }
    }

    /**
     * Order matters. requestSeq rises first, so any response still in flight is ignored. Page 1
     * makes getDataFromNet read the box. maxPage 0 clears the end check, and load-more is turned
     * back on because reaching the end turns it off.
     */
    private void toRequest() {

        if (KeyboardUtils.isSoftInputVisible(this)) {
            KeyboardUtils.hideSoftInput(this);
        }

        showLoadingPop("");
        requestSeq++;
        currentPage = 1;
        maxPage = 0;
        id_refresh.setEnableLoadMore(true);
        getDataFromNet();

    }



    /**
     * Records the key, puts it into the box, which getDataFromNet reads for page 1, and moves the
     * caret to the end with the cursor hidden, then searches.
     */
    @Override
    public void onHotKeyClick(String key) {

        SearchVideoHistoryDao.insertDao(key);

        id_et_search.setText(key);
        id_et_search.setCursorVisible(false);
        id_et_search.setSelection(id_et_search.getText().length());
        toRequest();
    }

}
