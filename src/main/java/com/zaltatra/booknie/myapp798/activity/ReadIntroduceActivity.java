/*
 * Shows one book's detail page and is the entry point to reading, listening, the catalog and the
 * shelf toggle. initView loads the book, its purchased-chapter list and ad data in parallel, and a
 * successful book load fills the views, requests related books and starts preloading the chapter
 * list. The catalog is read from the shared GlobalSetting.CurrentBookChapterMap, keyed by the book
 * id as a string, and is polled on the main looper when it is not ready yet. Paid chapter taps are
 * checked against the local BuyChapterDb before a purchase popup or the VIP page is offered.
 * Tapping a related book reloads this same screen for the new id instead of opening another
 * activity.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.core.widget.NestedScrollView;

import com.blankj.utilcode.util.ToastUtils;
import com.borjabravo.readmoretextview.ReadMoreTextView;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.activity.presenter.ReadIntriPresenter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.db.BuyChapterDb;
import com.zaltatra.booknie.myapp798.event.OnBookShelfChange;
import com.zaltatra.booknie.myapp798.event.OnBookShelfChangeIntro;
import com.zaltatra.booknie.myapp798.http.AdZHttpGet;
import com.zaltatra.booknie.myapp798.http.BuyChapterUtils;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.local.CollectionDb;
import com.zaltatra.booknie.myapp798.model.remote.AdModel;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.BookContentModel;
import com.zaltatra.booknie.myapp798.model.remote.BuyChapterListModel;
import com.zaltatra.booknie.myapp798.model.remote.ChapterListModel;
import com.zaltatra.booknie.myapp798.model.remote.GuessLikeModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;
import com.zaltatra.booknie.myapp798.utils.MTimeUtils;
import com.zaltatra.booknie.myapp798.widget.BottomCatalogDialog;
import com.zaltatra.booknie.myapp798.widget.GuessLikeView;
import com.zaltatra.booknie.myapp798.widget.LoadingView;
import com.zaltatra.booknie.myapp798.widget.TipToPayChapterPop;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class ReadIntroduceActivity extends BaseAct implements View.OnClickListener, GuessLikeView.OnItemClickListener {
    /**
     * Book id as a string, sent as a request parameter and parsed to int for the local shelf
     * lookup, so a non-numeric id throws NumberFormatException in dealCollectionState.
     */
    private String productid;
    private ImageView id_iv_back;
    private TextView id_tv_add;
    private ImageView id_iv_cover;
    private TextView id_tv_book_name;
    private TextView id_tv_book_creator;
    private TextView id_tv_book_state;
    private ImageView id_iv_coner;
    private TextView id_tv_look_catalog;
    private TextView id_tv_hear;
    private ReadMoreTextView text_view;
    private GuessLikeView id_guess_like;
    private TextView id_tv_goto_read;
    private LoadingView id_loading;
    private TextView id_tv_book_read_num;
    private ReadIntriPresenter readIntriPresenter;
    /**
     * Whether the current book is on the shelf. It picks the delete or insert endpoint in
     * addToBookShelf and the label of the shelf button.
     */
    private boolean cllection = false;
    private NestedScrollView id_scroll;

    /**
     * Passes the id under the "productid" extra, which initView reads back.
     */
    public static void startReadIntroduceActivity(Context context, String id) {
        Intent intent = new Intent(context, ReadIntroduceActivity.class);
        intent.putExtra("productid", id);
        context.startActivity(intent);
    }

    /**
     * Reloads this screen in place for the tapped related book. Clearing chapterDataList stops
     * getChapterOfBook from showing the previous book's catalog, and the shelf label is recomputed
     * for the new id.
     */
    @Override
    public void OnItemClick(GuessLikeModel.DataBean dataBean) {
        productid = String.valueOf(dataBean.getId());
        chapterDataList=null;
        getDataFromNet();
        dealCollectionState();
    }

    @Override
    public void initView() {
        // Order matters here: the views must be bound and the loading view made visible before
        // getDataFromNet runs. getDataFromNet checks that visibility to avoid stacking a loading
        // popup on top of the full-screen loader on first open.
        bar.init();
        registerEventBus();
        productid = getIntent().getStringExtra("productid");
        user = UserModelCotrol.getUserModel().getData();
        if (user == null) {
            finish();
        }
        readIntriPresenter = new ReadIntriPresenter();
        id_tv_book_read_num = findViewById(R.id.id_tv_book_read_num);
        id_tv_look_catalog = findViewById(R.id.id_tv_look_catalog);
        id_tv_book_creator = findViewById(R.id.id_tv_book_creator);
        id_tv_book_state = findViewById(R.id.id_tv_book_state);
        id_tv_book_name = findViewById(R.id.id_tv_book_name);
        id_iv_coner = findViewById(R.id.id_iv_coner);
        id_tv_hear = findViewById(R.id.id_tv_hear);
        id_scroll = findViewById(R.id.id_scroll);
        id_tv_goto_read = findViewById(R.id.id_tv_goto_read);
        text_view = findViewById(R.id.text_view);
        id_guess_like = findViewById(R.id.id_guess_like);
        id_loading = findViewById(R.id.id_loading);
        id_iv_cover = findViewById(R.id.id_iv_cover);
        id_tv_add = findViewById(R.id.id_tv_add);
        id_iv_back = findViewById(R.id.id_iv_back);
        id_guess_like.setOnItemClickListener(this);
        id_loading.setVisibility(View.VISIBLE);
        getReadAd();
        getDataFromNet();
        dealCollectionState();
    }

    /**
     * Runs on the main thread when another screen posts a shelf change, so the button label
     * follows the local CollectionDb state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookShelfAdd(OnBookShelfChangeIntro onBookShelfChange) {
        dealCollectionState();
    }

    /**
     * Reads shelf membership from the local CollectionDb only, not from the server.
     */
    private void dealCollectionState() {
        cllection = CollectionDb.isCllection(Integer.parseInt(productid));
        id_tv_add.setText(cllection ? "移除书架" : "加入书架");
    }


    /**
     * Fetches ads for the current user and stores them globally in GlobalSetting.adDataBeans. Only
     * code 0 replaces the list, parse errors are printed, and network errors leave the previous
     * list untouched.
     */
    private void getReadAd() {
        UserModel userModel = UserModelCotrol.getUserModel();
        if (userModel == null) {
            return;
        }
        int userid = userModel.getData().getId();
        String ADS_URL = Constant.BaseUrl + "chat/ads/get_ads_post?userid=" + userid + "&adtype=4&pagesize=10";
        AdZHttpGet.executeStart(ADS_URL, "", "", new AdZHttpGet.ICall() {
            @Override
            public void onComplete(String body) throws JSONException {
                runOnUiThread(() -> {
                    try {
                        AdModel adModel = new Gson().fromJson(body, AdModel.class);
                        if (adModel.getCode() == 0) {
                            GlobalSetting.adDataBeans = adModel.getData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    private UserModel.DataBean user;
    /**
     * Starts one book load. The purchased-chapter request runs alongside the product request, and
     * the reply to the product request drives the rest.
     */
    private void getDataFromNet() {
        // Static flag reset to true at the start of every load; being static, its value outlives
        // this activity instance.
        currentOrder = true;
        // After the first load the full-screen loader is GONE, so later reloads, such as a
        // related-book tap, fall back to a loading popup.
        if (id_loading.getVisibility() == View.GONE) {
            showLoadingPop("");
        }
        getBuyChapterListFromNet();
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", String.valueOf(user.getId()));
        params.put("productid", productid);
        HttpPostUtils post = new HttpPostUtils(Constant.BaseUrl + "chat/app/get_product",
                params, new NetCallBack() {
            @Override
            public void onComplete(final String model) throws JSONException {
                runOnUiThread(() -> {
                    dismissLoadingPop();
                    // The parsed model is kept in a field because the click handlers, the catalog
                    // and the purchase flow all read from it later.
                    bookContentModel = new Gson().fromJson(model, BookContentModel.class);
                    if (bookContentModel.getCode() == 0) {
                        // The loader is hidden and the views filled after a 300 ms delay. fillData
                        // failures are only printed, so the related-book request still goes out.
                        id_loading.postDelayed(() -> {
                            id_loading.setVisibility(View.GONE);
                            id_loading.stop();
                            try {
                                fillData(bookContentModel.getData());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            getGuessLikeViewData(bookContentModel.getData().getTag());
                        }, 300);
                        // Chapter preloading starts at once, not after the 300 ms delay, to give
                        // the catalog a head start.
                        preLoadChapterListData();
                    } else {
                        // A non-zero code or a network error closes the screen, because there is
                        // no book to show.
                        ToastUtils.showShort("书籍打开错误...");
                        finish();
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                runOnUiThread(() -> {
                    dismissLoadingPop();
                    ToastUtils.showShort("书籍打开错误...");
                    finish();
                });

            }
        });
        post.execute();
    }

    /**
     * An empty or null tag sends no request and leaves the related-book view as it was. Code 0
     * shows the view with the data, and any other code or error hides it.
     */
    private void getGuessLikeViewData(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", String.valueOf(user.getId()));
        params.put("productid", productid);
        params.put("tag", tag);
        HttpPostUtils post = new HttpPostUtils(Constant.BaseUrl + "chat/app/guess_you_like",
                params, new NetCallBack() {
            @Override
            public void onComplete(final String model) throws JSONException {
                runOnUiThread(() -> {
                    GuessLikeModel guessLikeModel = new Gson().fromJson(model, GuessLikeModel.class);
                    if (guessLikeModel.getCode() == 0) {
                        id_guess_like.setVisibility(View.VISIBLE);
                        id_guess_like.setData(guessLikeModel.getData());
                    } else {
                        id_guess_like.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                runOnUiThread(() -> {
                    id_guess_like.setVisibility(View.GONE);
                });

            }
        });
        post.execute();
    }

    /**
     * Fills the header from the product data. The creator link and corner badge depend on userid
     * being greater than 0.
     */
    private void fillData(final BookContentModel.DataBean data) throws Exception {
        id_tv_book_read_num.setText(data.getTag() + " · " + data.getVisitnum() + "人看过");
        // The update time is scaled by 1000L, so the product is computed as a long in
        // milliseconds. For example 1,700,000,000 seconds becomes 1,700,000,000,000 ms.
        id_tv_book_state.setText(MTimeUtils.getFriendlyTimeSpanByNow(data.getUpdatetime() * 1000L) + "更新");
        // Stops before Glide and the remaining setters if the activity is already closing, since
        // the text is set 300 ms after the reply.
        if (isFinishing()) {
            return;
        }
        GlideUtils.loadHolderRead(this, data.getImgurl(), id_iv_cover);
        id_tv_book_creator.setText(data.getAuthor());
        id_tv_book_name.setText(data.getName());
        id_iv_coner.setVisibility(data.getUserid() > 0 ? View.VISIBLE : View.GONE);
        try {
            if (TextUtils.isEmpty(data.getIntro())) {
                text_view.setText("暂无简介");
            } else {
                text_view.setText(HtmlCompat.fromHtml(data.getIntro(), 63));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Books without a positive userid get no click handler on the author name, matching the
        // hidden corner badge.
        if (data.getUserid() <= 0) {
            return;
        }
        id_tv_book_creator.setOnClickListener(view -> {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            UserCentreMainActivity.startUserCentreMainActivity(proAct, data.getUserid(), 0);
        });
    }

    /**
     * The book-state text opens the catalog just like the catalog button; both are routed through
     * onClick.
     */
    @Override
    public void initListener() {
        id_tv_look_catalog.setOnClickListener(this);
        id_tv_book_state.setOnClickListener(this);
        id_tv_goto_read.setOnClickListener(this);
        id_tv_hear.setOnClickListener(this);
        id_iv_back.setOnClickListener(this);
        id_tv_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_tv_add:
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                addToBookShelf();
                break;
            case R.id.id_iv_back:
                finish();
                break;
            // Any exception while opening the catalog is printed and the tap is otherwise dropped.
            case R.id.id_tv_book_state://目录
            case R.id.id_tv_look_catalog:
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                /**目录*/
                try {
                    getChapterOfBook();
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;
            case R.id.id_tv_goto_read://去阅读
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                // Reading and listening need the loaded book; taps before the product reply
                // arrives do nothing.
                if (bookContentModel != null && bookContentModel.getData() != null) {
                    ReadActivity.startReadActivity(this, bookContentModel.getData(), 0, true);
                } else {
                    return;
                }
                break;
            case R.id.id_tv_hear:
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                if (bookContentModel != null && bookContentModel.getData() != null) {
                    RTHActivity.startRTHActivity(this, bookContentModel.getData(), 0, 0, true);
                } else {
                    return;
                }
                break;
        }
    }

    /**
     * Toggles shelf membership on the server, then mirrors the result locally. cllection is
     * flipped only on code 0, so a failed request keeps the old label and endpoint.
     */
    private void addToBookShelf() {
        showLoadingPop("");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", String.valueOf(user.getId()));
        params.put("productid", productid);
        HttpPostUtils post = new HttpPostUtils(Constant.BaseUrl +
                (cllection ? "chat/app/delete_collect" : "chat/app/insert_collect"),
                params, new NetCallBack() {
            @Override
            public void onComplete(final String model) throws JSONException {
                runOnUiThread(() -> {
                    dismissLoadingPop();
                    BaseModel baseModel = new Gson().fromJson(model, BaseModel.class);
                    if (baseModel.getCode() == 0) {
                        // The flag is flipped first, so every line below reads the new state. A
                        // save writes name, cover and author into CollectionDb, and a removal
                        // deletes by id.
                        cllection = !cllection;
                        if (bookContentModel != null) {
                            id_tv_add.setText(cllection ? "移除书架" : "加入书架");
                            if (cllection) {
                                // Returning here also skips the EventBus post and the success
                                // toast.
                                if (bookContentModel.getData() == null) {
                                    return;
                                }
                                CollectionDb.saveDb(bookContentModel.getData().getId(),
                                        bookContentModel.getData().getName(),
                                        bookContentModel.getData().getImgurl(),
                                        bookContentModel.getData().getAuthor());
                            } else {
                                /**删除*/
                                CollectionDb.delDb(bookContentModel.getData().getId());
                            }
                        }
                        if (bookContentModel != null) {
                            // Tells other screens about the change, passing the new state and the
                            // book data.
                            EventBus.getDefault().post(new OnBookShelfChange(cllection, bookContentModel.getData()));
                        }
                        ToastUtils.showShort(cllection ? "加入书架成功" : "移除书架成功");
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                runOnUiThread(() -> dismissLoadingPop());
            }
        });
        post.execute();
    }

    /**
     * Static load flag, set to true by getDataFromNet.
     */
    public static boolean currentOrder;


    /**
     * Caches every purchased chapter of this book as a (productid, chapterid) string pair in
     * BuyChapterDb. The catalog tap handler then decides "already bought" locally, without another
     * request.
     */
    private void getBuyChapterListFromNet() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", String.valueOf(user.getId()));
        params.put("productid", productid);
        HttpPostUtils post = new HttpPostUtils(Constant.BaseUrl + "chat/app/query_buylist",
                params, new NetCallBack() {
            @Override
            public void onComplete(final String model) throws JSONException {
                runOnUiThread(() -> {
                    BuyChapterListModel buyChapterModel = new Gson().fromJson(model, BuyChapterListModel.class);
                    if (buyChapterModel.getCode() == 0) {
                        List<BuyChapterListModel.DataBean> list = buyChapterModel.getData();
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                BuyChapterListModel.DataBean d = list.get(i);
                                BuyChapterDb.saveBuyChapterDb(d.getProductid() + "", d.getChapterid() + "");
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                // Its failure path only dismisses the loading popup; the product request decides
                // whether the screen stays open.
                runOnUiThread(() -> {
                    dismissLoadingPop();
                });

            }
        });
        post.execute();
    }






    /**
     * Subscription for the running chapter preload, disposed before a new preload and in
     * onDestroy.
     */
    private Disposable disposable;
    /**
     * Cancels any earlier preload and clears the shared chapter map before starting a new one.
     * Without this, a related-book reload could leave the previous book's entries in the map.
     */
    private void preLoadChapterListData() {
        if (bookContentModel == null) return;
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        GlobalSetting.CurrentBookChapterMap.clear();
        try {
            disposable = readIntriPresenter.preLoadChapterListData(bookContentModel.getData());
        } catch (Exception e) {
            ToastUtils.showShort("书籍打开错误...");
            finish();
        }
    }
    private BookContentModel bookContentModel;
    private List<ChapterListModel.Data> chapterDataList;
    /**
     * Takes the catalog from the shared map if present, otherwise from the last list kept in
     * chapterDataList. If neither exists it shows a loading popup and starts polling through
     * handler message 0 after one second.
     */
    private void getChapterOfBook() throws Exception {
        List<ChapterListModel.Data> catalogBeans = GlobalSetting.CurrentBookChapterMap.get(bookContentModel.getData().getId() + "");
        if (catalogBeans != null) {
            chapterDataList = catalogBeans;
        }
        if (chapterDataList != null) {
            tipCatalog();
        } else {
            showLoadingPop("");
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private BasePopupView basePopupView;
    /**
     * Count of consecutive polls that found no catalog.
     */
    private int index = 0;
    /**
     * Polls the shared chapter map once per second on the main looper. Trace: the first check
     * comes 1 s after the tap, and each miss raises index and schedules another check. At the
     * sixth miss index is 6, which is greater than 5, so the pending message is removed, a failure
     * toast is shown and index resets to 0. That is about six seconds after the tap. A hit resets
     * index first, so the limit check cannot fire.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                List<ChapterListModel.Data> catalogBeans = GlobalSetting.CurrentBookChapterMap.get(bookContentModel.getData().getId() + "");
                if (catalogBeans != null) {
                    chapterDataList = catalogBeans;
                    index = 0;
                    tipCatalog();
                    dismissLoadingPop();
                    handler.removeMessages(0);
                    handler.removeCallbacksAndMessages(null);
                } else {
                    index++;
                    handler.sendEmptyMessageDelayed(0, 1000);
                    Log.e("=====>", (index == 1 ? "\n\n\n第" : "第") + index);
                }
                if (index > 5) {
                    ToastUtils.showShort("章节获取失败");
                    handler.removeMessages(0);
                    handler.removeCallbacksAndMessages(null);
                    dismissLoadingPop();
                    index = 0;
                    Log.e("=====>", "超过" + index);
                }
            }
        }
    };
    @Override
    public void finish() {
        super.finish();
    }

    TipToPayChapterPop chapterPop;
    /**
     * 打开目录***/
    private void tipCatalog() {
        dismissLoadingPop();
        BottomCatalogDialog bookCatalogPop = new BottomCatalogDialog(ReadIntroduceActivity.this);
        bookCatalogPop.setData(bookContentModel, chapterDataList);
        basePopupView = new XPopup.Builder(ReadIntroduceActivity.this)
                .popupAnimation(PopupAnimation.TranslateAlphaFromRight)
                .asCustom(bookCatalogPop);
        if (!basePopupView.isShow()) {
            basePopupView.show();
            id_scroll.scrollTo(0,0);
        }
        bookCatalogPop.setOnItemClickListener(index -> {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            // The lambda's index is the tapped chapter position in chapterDataList; it is also the
            // position passed to the reader.
            ChapterListModel.Data data = chapterDataList.get(index);
            if (!UserModelCotrol.isHaveUser()) {
                return;
            }
            UserModel.DataBean userModel = UserModelCotrol.getUser();
            // A chapter is paid when its gold price is above 0 and the user is not VIP, meaning
            // isvip other than 1. For example, price 10 with user gold 25 and no local purchase
            // record opens the buy popup. Price 10 with gold 5 opens the VIP page instead.
            if (data.getGold() > 0 && userModel.getIsvip() != 1) {//收费
                if (BuyChapterDb.isBuyChapter_ed(data.getProductid() + "", data.getId() + "")) {//已经购买去阅读
                    ReadActivity.startReadActivity(proAct, bookContentModel.getData(), index, false);
                } else {
                    if (userModel.getGold() >= data.getGold()) {//充足，弹框购买
                        // The purchase popup is created once and reused. Its price, book and read
                        // listener are replaced on every tap, so a confirm always buys the chapter
                        // tapped last.
                        if (chapterPop == null) {
                            chapterPop = new TipToPayChapterPop(proAct);
                        }
                        chapterPop.setJBNum(data.getGold());
                        chapterPop.setBookMessage(bookContentModel.getData());
                        if (!chapterPop.isShow()) {
                            new XPopup.Builder(proAct)
                                    .setPopupCallback(new SimpleCallback() {
                                        @Override
                                        public void beforeShow() {
                                            super.beforeShow();
                                            // Refreshes the user's gold inside the popup right
                                            // before it appears.
                                            chapterPop.setUserGlod();
                                        }
                                    })
                                    .asCustom(chapterPop)
                                    .show();
                        }
                        chapterPop.setOnToReadClickListener(() -> {
                            toBuyChapterFromNet(data.getId() + "", data.getGold() + "", index);
                        });
                    } else { //不充足开vip
                        GotManagerActivity2.startGotVipActivity(proAct, bookContentModel.getData().getId() + "");
                    }
                }
            } else {//直接阅读
                ReadActivity.startReadActivity(proAct, bookContentModel.getData(), index, false);
            }
        });
    }

    //购买章节
    private void toBuyChapterFromNet(String CHAPTERID, String HBNum, int index) {
        BookContentModel.DataBean data = bookContentModel.getData();
        BuyChapterUtils.start(data.getId() + "", CHAPTERID, data.getName(), HBNum, model -> id_tv_book_read_num.post(() -> {
            String format = "购买失败，请重试";
            // A null model counts as a failure and gets the generic retry message.
            if (model == null) {
                ToastUtils.showShort("购买失败，请重试");
                return;
            }
            if (model.getCode() == 0) {
                // The purchase is recorded locally before opening the reader, so later taps on
                // this chapter skip the popup.
                BuyChapterDb.saveBuyChapterDb(data.getId() + "", CHAPTERID);
                ReadActivity.startReadActivity(proAct, bookContentModel.getData(), index, false);
            } else {
                // Shows the server message when one is given, otherwise the generic retry text.
                ToastUtils.showShort(!TextUtils.isEmpty(model.getMsg()) ? model.getMsg() : format);
            }
        }));
    }

    /**
     * Back closes an open catalog popup first and leaves the screen only on the next press.
     */
    @Override
    public void onBackPressed() {
        if (basePopupView!=null&&basePopupView.isShow()) {
            basePopupView.dismiss();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Stops the chapter preload and any pending polling messages, so neither touches the destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterEventBus();
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_read_introduce;
    }
}
