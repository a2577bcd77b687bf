/*
 * Shows one book's text, fetched in two steps: a POST to get_product returns the book's data, then
 * a pooled thread downloads the raw text from the book's source URL and passes it to the UI
 * thread. For a paid book that the reader neither wrote nor bought, only a 500-character preview
 * is shown with a pay bar. Tapping the bar either buys through BuyChapterUtils and reveals the
 * stored full text, or opens GotManagerActivity2 when gold is short. Each successful download also
 * loads a guess-you-like list, and tapping an entry reloads the screen with that book's id.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.adapter.OragnalReadAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.http.BuyChapterUtils;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.http.SecurityUtils;
import com.zaltatra.booknie.myapp798.model.remote.BookContentModel;
import com.zaltatra.booknie.myapp798.model.remote.GuessLikeModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.ThreadPoolUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;

public class ReadOriginalActivity extends BaseAct implements OnItemClickListener, View.OnClickListener {

    private View id_top_view;
    private int bookId;
    private RecyclerView id_rList_original;
    private OragnalReadAdapter readAdapter;
    private TextView id_tv_gold_num, id_tv_content, id_tv_title;
    private SmartRefreshLayout id_refresh;
    private LinearLayout id_ll_pay;

    /**
     * Starts the screen with the id of the book to show; initView reads it back under the same
     * "bookId" key, defaulting to 0.
     */
    public static void startReadOriginalActivity(Context context, int bookId) {
        Intent intent = new Intent(context, ReadOriginalActivity.class);
        intent.putExtra("bookId", bookId);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        if (null == intent) {
            finish();
        }
        bookId = intent.getIntExtra("bookId", 0);
        id_rList_original = findViewById(R.id.id_rList_original);
        id_tv_gold_num = findViewById(R.id.id_tv_gold_num);
        id_tv_content = findViewById(R.id.id_tv_content);
        id_tv_title = findViewById(R.id.id_tv_title);
        id_top_view = findViewById(R.id.id_top_view);
        id_refresh = findViewById(R.id.id_refresh);
        id_ll_pay = findViewById(R.id.id_ll_pay);

        readAdapter = new OragnalReadAdapter(this);
        id_rList_original.setLayoutManager(new LinearLayoutManager(this));
        id_rList_original.setAdapter(readAdapter);

        // Only pull-down refresh is switched off; no refresh listener is set on this layout here.
        id_refresh.setEnableRefresh(false);

        bar.statusBarView(id_top_view).statusBarDarkFont(true, 0.9f).init();

        // Loading starts only after the views and adapter are bound, because every callback in the
        // chain writes into them.
        toGetChapter();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_read_original;
    }

    @Override
    public void initListener() {
        readAdapter.setOnItemClickListener(this);
        id_ll_pay.setOnClickListener(this);
    }

    // 猜你喜欢 - 获取内容
    private void getGuessLikeViewData(String tag) {
        // Without a logged-in user the recommendation list is not requested and the book text
        // stays as shown.
        UserModel.DataBean userBean = UserModelCotrol.getUserModel().getData();
        if (null == userBean) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", String.valueOf(userBean.getId()));
        params.put("productid", "" + bookId);
        params.put("classid", "500");
        params.put("tag", tag);
        // The request is keyed by the current user, the book being read and that book's tag;
        // classid is always sent as 500.
        new HttpPostUtils(Constant.BaseUrl + "chat/app/guess_you_like", params, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                // Parsing and the adapter update run on the UI thread. setNewInstance replaces the
                // whole list, so a non-zero code or an error leaves the previous book's
                // recommendations in place.
                runOnUiThread(() -> {
                    GuessLikeModel model = new Gson().fromJson(result, GuessLikeModel.class);
                    if (model.getCode() == 0) {
                        readAdapter.setNewInstance(model.getData());
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
            }
        }).execute();
    }

    // 获取作品内容
    private void toGetChapter() {
        // The loading pop is dismissed on a non-zero code, on a request error, or once the text
        // download succeeds.
        showLoadingPop("");
        UserModel.DataBean userBean = UserModelCotrol.getUserModel().getData();
        // With no user there is nothing to request, so the screen closes at once.
        if (userBean == null) {
            finish();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", userBean.getId() + "");
        params.put("productid", bookId + "");

        new HttpPostUtils(Constant.BaseUrl + "chat/app/get_product", params, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                runOnUiThread(() -> {
                    BookContentModel model = new Gson().fromJson(result, BookContentModel.class);
                    // Code 0 means success; the book's name goes on to fillContent as the title.
                    if (model.getCode() == 0) { // 成功
                        BookContentModel.DataBean mBookBean = model.getData();

                        // Exceptions raised while reading the data bean or scheduling the download
                        // are only printed.
                        try {
                            toGetContentFromTxt(mBookBean.getName(), mBookBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        dismissLoadingPop();
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                runOnUiThread(() -> {
                    dismissLoadingPop();
                    ToastUtils.showShort("书籍打开错误...");
                });
            }
        }).execute();
    }

    // Get正文内容
    private void toGetContentFromTxt(String chapterName, BookContentModel.DataBean item) {
        // The network read runs on a pooled thread, off the UI thread; every view change is posted
        // back with runOnUiThread.
        ThreadPoolUtils.getInstance().execute(() -> {
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            ByteArrayOutputStream outputStream = null;
            try {
                // The address is whatever SecurityUtils.ddeDSE returns for the item's source URL.
                URL url = new URL(SecurityUtils.ddeDSE(item.getSourceurl()));
                connection = (HttpURLConnection) url.openConnection();
                // The 3000 ms limit covers connecting only; no read timeout is set here.
                connection.setConnectTimeout(3000);
                connection.setRequestProperty("User-Agent",
                        "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
                // Any status other than 200 closes the activity instead of showing text.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = connection.getInputStream();
                    byte[] bytes = new byte[1024];
                    outputStream = new ByteArrayOutputStream();
                    int nRead;
                    // Copies in 1024-byte chunks until read returns -1; for example, 2500 bytes
                    // arrive as 1024 + 1024 + 452.
                    while ((nRead = inputStream.read(bytes)) != -1) {
                        outputStream.write(bytes, 0, nRead);
                    }
                    // The bytes are decoded with the platform default charset.
                    String content = new String(outputStream.toByteArray());

                    // 获取成功
                    runOnUiThread(() -> {
                        // Recommendations are requested only after the text has arrived, using the
                        // loaded book's tag.
                        dismissLoadingPop();
                        // 获取猜你喜欢Data
                        getGuessLikeViewData(item.getTag());

                        fillContent(chapterName, content, item);
                    });
                } else {
                    runOnUiThread(() -> {
                        finish();
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    finish();
                });
            } finally {
                // The finally block releases the connection and both streams on every path; a
                // failure while closing is only printed.
                if (connection != null)
                    connection.disconnect();
                try {
                    if (outputStream != null)
                        outputStream.close();
                    if (inputStream != null)
                        inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * These keep the last loaded book and its full text, so the pay bar can later price it, name
     * it and reveal the rest after purchase.
     */
    private BookContentModel.DataBean currentBook;
    private String mContent;

    // 填充内容
    private void fillContent(String chapterName, String content, BookContentModel.DataBean item) {
        id_tv_title.setText(chapterName);
        currentBook = item;
        mContent = content;
        int gold = item.getGold(); // 金币数量
        UserModel.DataBean user = UserModelCotrol.getUserModel().getData();
        // The pay bar appears only when the book costs gold, the reader's id differs from the
        // book's userid, and isbuy is 0; in every other case the full text is shown.
        if (gold > 0 && user.getId() != item.getUserid() && item.getIsbuy() == 0) { //付费
            id_ll_pay.setVisibility(View.VISIBLE);
            id_tv_gold_num.setText(String.format("%d个金币查看完整版内容", item.getGold()));
            // The preview is capped at 500 characters: a 320-character text shows whole, while a
            // 1200-character text shows its first 500.
            id_tv_content.setText(content.substring(0, Math.min(500, content.length())));
        } else {
            id_ll_pay.setVisibility(View.GONE);
            id_tv_content.setText(content);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Switches bookId to the tapped recommendation and reloads; currentBook and mContent are
        // replaced when the new text arrives.
        bookId = ((GuessLikeModel.DataBean) readAdapter.getData().get(position)).getId();
        toGetChapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_ll_pay: { // 购买
                // Repeated taps inside ButtonOneClickUtil's window are dropped, so one tap starts
                // at most one purchase.
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                boolean isCanBuy = isCanBuy();
                if (!isCanBuy) { // 不能购买，新开去充值
                    // Short on gold, the reader is sent to GotManagerActivity2 with the current
                    // book's id.
                    GotManagerActivity2.startGotVipActivity(proAct, currentBook.getId() + "");
                } else { // 能购买
                    toBuyChapter();
                }
                break;
            }
        }
    }

    // 判断能不能购买
    private boolean isCanBuy() {
        int goldNum = UserModelCotrol.getUserModel().getData().getGold();
        // The reader can buy when the balance is at least the price: a balance of 30 buys a
        // 30-gold book, while 29 does not.
        return goldNum >= currentBook.getGold();
    }

    // 购买章节
    private void toBuyChapter() {
        showLoadingPop("");
        // Sends bookId, an empty second argument, and the book's name and price as strings. On
        // code 0 the pay bar hides and mContent replaces the preview; a null model or a non-zero
        // code keeps the preview and shows a toast.
        BuyChapterUtils.start(bookId + "", "", currentBook.getName(),
                currentBook.getGold() + "", model -> {
                    runOnUiThread(() -> {
                        dismissLoadingPop();
                        if (model == null) {
                            ToastUtils.showShort("购买失败，请重试");
                        } else {
                            if (model.getCode() == 0) {
                                id_ll_pay.setVisibility(View.GONE);
                                id_tv_content.setText(mContent);
                            } else {
                                ToastUtils.showShort("购买失败，请重试");
                            }
                        }
                    });
                });
    }
}
