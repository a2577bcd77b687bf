/*
 * Plays a book aloud chapter by chapter with the speech synthesizer. The book comes in through the
 * intent. The chapter list comes from a global cache or from GetChapterDataTools. Each chapter
 * must pass a pay check: free, VIP, bought before, bought now over the network, or the user is
 * sent to GotManagerActivity2. Chapter text is read from a local file, downloaded through
 * RTHPresenter when missing, and cut into pieces of up to MAX_READ_NUM characters. Synthesizer
 * callbacks then advance piece by piece and on to the next chapter, with currentReadIndex,
 * composeList and currentReadPart as the shared cursor. The screen also toggles shelf membership,
 * shows related books, runs a sleep timer that closes it, and saves the chapter reached on pause.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.palette.graphics.Palette;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.msc.util.log.DebugLog;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.activity.presenter.RTHPresenter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.db.BookRecordBean;
import com.zaltatra.booknie.myapp798.db.BuyChapterDb;
import com.zaltatra.booknie.myapp798.event.OnBookShelfChange;
import com.zaltatra.booknie.myapp798.event.OnBookShelfChangeIntro;
import com.zaltatra.booknie.myapp798.http.BuyChapterUtils;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.local.BookRepository;
import com.zaltatra.booknie.myapp798.model.local.CollectionDb;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.BookContentModel;
import com.zaltatra.booknie.myapp798.model.remote.ChapterListModel;
import com.zaltatra.booknie.myapp798.model.remote.GuessLikeModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.BookManager;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.GetChapterDataTools;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;
import com.zaltatra.booknie.myapp798.widget.BottomCatalogVoiceDialog;
import com.zaltatra.booknie.myapp798.widget.BottomChoiceCommentPop;
import com.zaltatra.booknie.myapp798.widget.GuessLikeView;
import com.zaltatra.booknie.myapp798.widget.LoadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class RTHActivity extends BaseAct implements View.OnClickListener, GuessLikeView.OnItemClickListener, BottomCatalogVoiceDialog.OnChapterOnItemClickListener {


    /**
     * Created in initView, configured by setParam before any speaking starts, and destroyed in
     * onDestroy.
     */
    private SpeechSynthesizer synthesizer;

    /**
     * Passed as the engine type each time setParam reapplies the synthesizer settings.
     */
    private final String mEngineType = "cloud";

    /**
     * Preference store named "bottom". It holds the voice, speed and stream type that setParam
     * reads; the voice and speed dialogs write to it.
     */
    private SPUtils mSharedPreferences;


    //缓冲进度
    private int mPercentForBuffering = 0;
    //播放进度
    private int mPercentForPlaying = 0;


    private TextView id_tv_name;
    /**
     * Cover rotation animator, created on the first successful speech start; changePlayState
     * pauses and resumes it, and onDestroy cancels it.
     */
    private ObjectAnimator valueAnimator;

    private GuessLikeView id_guessLiske_view;
    private ImageView id_iv_back, id_iv_collect, id_iv_pre, id_iv_next, id_iv_menu, id_iv_voice, id_iv_alerm, id_iv_speed, id_iv_start;
    private ImageView id_iv_cover;

    private RTHPresenter presenter;

    private FrameLayout id_fl_container;

    private SeekBar id_sk_progress;

    /**
     * Taken at initView; its id goes with every request and is compared with the book's owner id
     * so that the owner reads every chapter free.
     */
    private UserModel.DataBean user;
    /**
     * Current book; replaced when a related book is picked, after which chapters are reloaded for
     * it.
     */
    private BookContentModel.DataBean mBookContentModel;
    /**
     * Null until requestMenu delivers a list; currentReadIndex and every chapter index point into
     * it.
     */
    private List<ChapterListModel.Data> chapterDataList;


    /**
     * Chapter to start from; dealIsContinueRead overwrites it with the saved chapter when
     * continuing.
     */
    private int startIndex;
    /**
     * Character offset into the chapter text where speaking starts; applied only when not
     * continuing, and reset to 0 by every chapter change.
     */
    private int pageStartIndex;
    private boolean isContinue;

    /**
     * Non-null only when continuing, so onPause saves progress only in that mode.
     */
    private BookRecordBean bookRecord;
    public static boolean currentOrder = true;
    /**
     * Mirrors the server's shelf state for this book and flips only after the server accepts a
     * change.
     */
    private boolean cllection = false;
    private LoadingView id_loading;
    /**
     * Set once chapter loading ends, successfully or not; until then the back button is ignored.
     */
    private boolean isShowContent = false;

    /**
     * Longest text handed to a single startSpeaking call; longer chapters are split by
     * dealReadText.
     */
    private static final int MAX_READ_NUM = 4000;

    /**
     * Packs the extras that initView reads back, so the key names on both sides must match.
     */
    public static void startRTHActivity(Context context, BookContentModel.DataBean dataBean, int startIndex, int pageStartIndex, boolean isContinue) {
        Intent intent = new Intent(context, RTHActivity.class);
        intent.putExtra("book", dataBean);
        intent.putExtra("startIndex", startIndex);
        intent.putExtra("isContinue", isContinue);
        intent.putExtra("pageStartIndex", pageStartIndex);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // The remaining steps depend on each other's order. Extras are read before
        // dealIsContinueRead, which needs the book and isContinue. The synthesizer and preferences
        // exist before setParam reads them. requestMenu comes last because it may start speaking
        // at once.
        DebugLog.setShowLog(true);
        user = UserModelCotrol.getUserModel().getData();
        presenter = new RTHPresenter();
        mBookContentModel = (BookContentModel.DataBean) intent.getSerializableExtra("book");
        startIndex = intent.getIntExtra("startIndex", 0);
        isContinue = intent.getBooleanExtra("isContinue", false);
        pageStartIndex = intent.getIntExtra("pageStartIndex", 0);
        dealIsContinueRead();

        id_guessLiske_view = (GuessLikeView) findViewById(R.id.id_guessLiske_view);
        id_fl_container = (FrameLayout) findViewById(R.id.id_fl_container);

        id_sk_progress = (SeekBar) findViewById(R.id.id_sk_progress);
        id_iv_collect = (ImageView) findViewById(R.id.id_iv_collect);
        id_iv_pre = (ImageView) findViewById(R.id.id_iv_pre);
        id_iv_next = (ImageView) findViewById(R.id.id_iv_next);
        id_iv_voice = (ImageView) findViewById(R.id.id_iv_voice);
        id_iv_alerm = (ImageView) findViewById(R.id.id_iv_alerm);
        id_iv_speed = (ImageView) findViewById(R.id.id_iv_speed);
        id_iv_start = (ImageView) findViewById(R.id.id_iv_start);
        id_iv_cover = (ImageView) findViewById(R.id.id_iv_cover);

        id_tv_name = (TextView) findViewById(R.id.id_tv_name);
        id_iv_back = (ImageView) findViewById(R.id.id_iv_back);
        id_loading = (LoadingView) findViewById(R.id.id_loading);
        id_iv_menu = (ImageView) findViewById(R.id.id_iv_menu);
        // The bar only displays speaking progress: onSpeakProgress reports a percentage, which
        // matches the maximum of 100.
        id_sk_progress.setEnabled(false);
        id_sk_progress.setMax(100);
        synthesizer = SpeechSynthesizer.createSynthesizer(RTHActivity.this, mTtsInitListener);
        mSharedPreferences = SPUtils.getInstance("bottom");
        setParam();
        id_loading.startLoading();
        requestMenu();
        //猜你喜欢
        getGuessLikeViewData(mBookContentModel.getTag());
        dealCollectionState();
    }

    /**
     * When continuing, the start chapter comes from the local record for this book's id. A missing
     * record is replaced by a new bean, and its chapter value is used as is.
     */
    private void dealIsContinueRead() {
        if (isContinue) {
            bookRecord = BookRepository.getInstance().getBookRecord(mBookContentModel.getId() + "");
            if (bookRecord == null) {
                bookRecord = new BookRecordBean();
            }
            startIndex = bookRecord.getChapter();
        }
    }

    private void dealCollectionState() {
        // The id is turned into a string and parsed back to an int for the collection lookup.
        cllection = CollectionDb.isCllection(Integer.parseInt(mBookContentModel.getId() + ""));
        id_iv_collect.setImageResource(cllection ? R.mipmap.ic_collected : R.mipmap.collect);
    }

    //猜你喜欢监听
    @Override
    public void OnItemClick(GuessLikeModel.DataBean data) {
        // A newly chosen book always starts at its first chapter, offset 0.
        pageStartIndex = 0;
        startIndex = 0;
        changeDataFromNet(data);
    }

    /**
     * 换一本书
     */
    private void changeDataFromNet(GuessLikeModel.DataBean data) {
        // Fetches the full book data. On code 0 it replaces the current book after a 300 ms delay
        // posted on the loading view, refreshes the shelf icon, and calls requestMenu, which
        // reloads the cover and chapters and starts at index 0. Any other code or a network error
        // closes the screen.
        showLoadingPop("");
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", String.valueOf(user.getId()));
        params.put("productid", data.getId() + "");
        new HttpPostUtils(Constant.BaseUrl + "chat/app/get_product", params, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                runOnUiThread(() -> {
                    BookContentModel booModel = new Gson().fromJson(result, BookContentModel.class);
                    dismissLoadingPop();
                    if (booModel.getCode() == 0) {
                        id_loading.postDelayed(() -> {
                            mBookContentModel = new BookContentModel.DataBean(booModel.getData());
                            dealCollectionState();
                            requestMenu();
                        }, 300);
                    } else {
                        finish();
                    }
                });
            }

            @Override
            public void onError(int result, String response) {
                runOnUiThread(() -> {
                    dismissLoadingPop();
                    finish();
                });
            }
        }).execute();
    }

    /**
     * 添加至书架
     */
    private void addToBookShelf() {
        // Picks the remove endpoint when the book is already on the shelf and the add endpoint
        // otherwise. Local state changes only when the response code is 0; other codes leave
        // everything as it was.
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", String.valueOf(user.getId()));
        params.put("productid", mBookContentModel.getId() + "");
        String url = cllection ? "chat/app/delete_collect" : "chat/app/insert_collect";
        new HttpPostUtils(Constant.BaseUrl + url, params, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                runOnUiThread(() -> {
                    BaseModel model = new Gson().fromJson(result, BaseModel.class);
                    if (model.getCode() == 0) {
                        // After the flag flips, the local CollectionDb row is saved or deleted to
                        // match, so dealCollectionState reads the new state on the next visit.
                        cllection = !cllection;
                        if (mBookContentModel != null) {
                            id_iv_collect.setImageResource(cllection ? R.mipmap.ic_collected : R.mipmap.collect);
                            if (cllection) {
                                CollectionDb.saveDb(mBookContentModel.getId(), mBookContentModel.getName(), mBookContentModel.getImgurl(), mBookContentModel.getAuthor());
                            } else {
                                CollectionDb.delDb(mBookContentModel.getId());
                            }

                        }
                        // Both events tell other screens the shelf changed; the second carries the
                        // new state and the book.
                        EventBus.getDefault().post(new OnBookShelfChangeIntro());
                        EventBus.getDefault().post(new OnBookShelfChange(cllection, mBookContentModel));
                        ToastUtils.showShort(cllection ? "加入书架成功" : "移除书架成功");
                    }
                });
            }

            @Override
            public void onError(int result, String response) {
                runOnUiThread(() -> {
                    dismissLoadingPop();
                });
            }
        }).execute();
    }

    private Bitmap bitmap;

    /**
     * Takes the bitmap that loadImgAndChangeBg placed in the cover, so the drawable must be a
     * BitmapDrawable. Palette analyses it asynchronously and the result is applied on the UI
     * thread. When the palette has no light muted swatch, the container background stays as it
     * was.
     */
    private void fillCoverBg(ImageView imageView) {
        this.bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        Palette.from(bitmap).generate(palette -> runOnUiThread(() -> {
            Palette.Swatch lightMutedSwatch = palette.getLightMutedSwatch();
            if (lightMutedSwatch != null) {
                //容器取色
                bar.init();
                id_fl_container.setBackgroundColor(lightMutedSwatch.getRgb());
            }
        }));
    }

    @Override
    public void initListener() {
        // Every button routes to onClick, and related-book taps go to OnItemClick.
        id_guessLiske_view.setOnItemClickListener(this); //猜你喜欢点击事件
        id_iv_collect.setOnClickListener(this);
        id_iv_start.setOnClickListener(this);
        id_iv_next.setOnClickListener(this);
        id_iv_menu.setOnClickListener(this);
        id_iv_back.setOnClickListener(this);
        id_iv_pre.setOnClickListener(this);
        id_iv_voice.setOnClickListener(this);
        id_iv_alerm.setOnClickListener(this);
        id_iv_speed.setOnClickListener(this);
    }

    /**
     * 获取猜你喜欢数据列表
     */
    private void getGuessLikeViewData(String tags) {
        // Without tags no request is made and the related-books view keeps its layout visibility.
        if (TextUtils.isEmpty(tags)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", String.valueOf(user.getId()));
        params.put("productid", mBookContentModel.getId() + "");
        params.put("tag", tags);
        new HttpPostUtils(Constant.BaseUrl + "chat/app/guess_you_like", params, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                runOnUiThread(() -> {
                    GuessLikeModel model = new Gson().fromJson(result, GuessLikeModel.class);
                    // Code 0 shows the list; any other code or a network error hides the view.
                    if (model.getCode() == 0) {
                        id_guessLiske_view.setVisibility(View.VISIBLE);
                        //显示数据
                        id_guessLiske_view.setData(model.getData());
                    } else {
                        id_guessLiske_view.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onError(int result, String response) {
                runOnUiThread(() -> {
                    id_guessLiske_view.setVisibility(View.GONE);
                });
            }
        }).execute();
    }

    /**
     * Skips the load once the activity is finishing. Glide fetches the cover with the host
     * rewritten by GlideUtils and a circle crop. preload means the image reaches the view only
     * through onResourceReady, which also triggers the background colour.
     */
    private void loadImgAndChangeBg() {
        if (isFinishing()) {
            return;
        }
        Glide.with(this).asBitmap().load(GlideUtils.replaceHost(mBookContentModel.getImgurl())).apply(RequestOptions.circleCropTransform()).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object o, Target<Bitmap> target, boolean b) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                id_iv_cover.setImageBitmap(bitmap);
                fillCoverBg(id_iv_cover);
                // Returning false lets Glide carry on with its normal handling after this
                // listener.
                return false;
            }
        }).preload();
    }


    /**
     * 获取菜单数据
     */
    private void requestMenu() {
        loadImgAndChangeBg();
        // Cached lists are keyed by the book id string. A non-empty cached list is used as is, so
        // the price rules below are not applied to it again.
        List<ChapterListModel.Data> dataBeans = GlobalSetting.CurrentBookChapterMap.get(mBookContentModel.getId() + "");
        if (dataBeans != null && dataBeans.size() > 0) {
            id_loading.stop();
            id_loading.setVisibility(View.GONE);
            isShowContent = true;
            chapterDataList = dataBeans;
            toControlPlay(startIndex);
            return;
        }
        // Without a cached list, chapters are fetched; the callback may arrive off the UI thread,
        // so its work is posted back.
        GetChapterDataTools.getchapterData(String.valueOf(user.getId()), mBookContentModel, new GetChapterDataTools.OnChapterListGetCallback() {
            @Override
            public void onChapterListGet(List<ChapterListModel.Data> dataList) {
                runOnUiThread(() -> {
                    id_loading.stop();
                    id_loading.setVisibility(View.GONE);
                    isShowContent = true;
                    // An empty list hides the loading view and enables back, but plays nothing and
                    // leaves the screen open.
                    if (dataList == null || dataList.size() == 0) {
                        return;
                    }
                    // When vipindex is past the end of the list, nothing plays.
                    int vipindex = mBookContentModel.getVipindex();
                    if (vipindex > dataList.size()) {
                        return;
                    }
                    // Sets prices in place. The owner gets every chapter free. With vipindex >= 0,
                    // chapters before vipindex are free and the rest all cost the gold of chapter
                    // vipindex. A negative vipindex makes every chapter free. For example, with
                    // vipindex 10 and 30 chapters, 0–9 cost 0 and 10–29 take chapter 10's price.
                    // Each chapter also gets its list position.
                    for (int i = 0; i < dataList.size(); i++) {
                        if (user.getId() == mBookContentModel.getUserid()) {
                            dataList.get(i).setGold(0);
                        } else {
                            if (vipindex >= 0) {//不是总是收费
                                if (i >= vipindex) {
                                    dataList.get(i).setGold(dataList.get(vipindex).getGold());
                                } else {
                                    dataList.get(i).setGold(0);
                                }
                            } else {
                                dataList.get(i).setGold(0);
                            }
                        }
                        dataList.get(i).setPos(i);
                    }
                    if (dataList.size() > 0) {
                        chapterDataList = dataList;
                        toControlPlay(startIndex);
                    } else {
                        failToRead();
                    }
                });
            }

            @Override
            public void onFail() {
                runOnUiThread(() -> {
                    // On failure the list is cleared and failToRead closes the screen.
                    chapterDataList = null;
                    id_loading.stop();
                    isShowContent = true;
                    failToRead();
                });
            }
        });

    }

    /**
     * 开始播放
     */
    private void toControlPlay(int currentIndex) {
        // Precondition: currentIndex must lie inside chapterDataList. Next and previous check this
        // with isLegalIndex; the start index and catalog picks are used as given.
        ChapterListModel.Data bookChapter = chapterDataList.get(currentIndex);
        // A false result means the chapter is not readable yet. A purchase may have started, and
        // its callback resumes with adjustFileIsExists on success.
        if (!isCanLook(bookChapter, currentIndex, null)) {
            return;
        }
        adjustFileIsExists(currentIndex, bookChapter);
    }

    /**
     * 判断文件是否存在 ——存在则解析 ，不存在在下载
     */
    private void adjustFileIsExists(int currentIndex, ChapterListModel.Data bookChapter) {
        // The index is recorded before the file is ready, so next, previous and onPause act on
        // this chapter even while a download is pending.
        currentReadIndex = currentIndex;
        // A file already on disk for this book and source url is read right away; otherwise it is
        // downloaded first.
        File file = BookManager.isFileExists(mBookContentModel.getId() + "", bookChapter.getSourceurl());
        if (file != null && file.exists()) {
            startRead(bookChapter.getName(), file);
        } else {
            toDownFileAndParse(bookChapter);
        }
    }

    /**
     * 是否可以阅读 ？
     *  true 可以     false 不可以
     */
    private boolean isCanLook(ChapterListModel.Data bookChapter, int currentIndex, Boolean isNext) {
        // Checks run in this order: book present, user present, free chapter (gold <= 0), VIP flag
        // 1, purchase recorded locally. Otherwise it returns false. If the balance covers the
        // price, a purchase starts; if not, GotManagerActivity2 opens. isNext tells the purchase
        // callback where to resume.
        if (mBookContentModel == null) {
            return false;
        }
        if (!UserModelCotrol.isHaveUser()) {
            return false;
        }
        if (bookChapter.getGold() <= 0) {//免费章节
            return true;
        }
        UserModel.DataBean cuUserModel = UserModelCotrol.getUser();
        if (cuUserModel.getIsvip() == 1) {//是否是 vip
            return true;
        } else {
            //是否存在购买记录 —本地
            if (BuyChapterDb.isBuyChapter_ed(mBookContentModel.getId() + "", bookChapter.getId() + "")) {
                return true;
            } else {
                //余额是否满足
                if (cuUserModel.getGold() >= bookChapter.getGold()) {
                    toBuyChapterFromNet(bookChapter, currentIndex, isNext);
                } else {
                    GotManagerActivity2.startGotVipActivity(proAct,mBookContentModel.getId()+"");
                }
                return false;
            }

        }
    }

    /**
     * The purchase result is handled on the UI thread. On code 0 it is stored in BuyChapterDb, so
     * later checks pass locally without the network. Failures toast the server message, or the
     * default text when that message is empty. The loading popup shown here is dismissed by
     * onSpeakBegin once speech starts.
     */
    private void toBuyChapterFromNet(ChapterListModel.Data bookChapter, int currentIndex, Boolean isNext) {
        showLoadingPop("");
        BuyChapterUtils.start(mBookContentModel.getId() + "", bookChapter.getId() + "", bookChapter.getName(), bookChapter.getGold() + "", baseModel -> runOnUiThread(() -> {
            String msg = "购买失败，请重试";
            if (baseModel == null) {
                ToastUtils.showShort(msg);
            } else {
                if (baseModel.getCode() == 0) {
                    BuyChapterDb.saveBuyChapterDb(mBookContentModel.getId() + "", bookChapter.getId() + "");
                    // A null isNext comes from toControlPlay and reopens the same chapter index
                    // that was just bought.
                    if (isNext == null) {
                        adjustFileIsExists(currentIndex, bookChapter);
                    } else if (isNext) {
                        turnNextChapter();
                    } else {
                        turnPreVPage();
                    }
                } else {
                    ToastUtils.showShort(!TextUtils.isEmpty(baseModel.getMsg()) ? baseModel.getMsg() : msg);
                }

            }
        }));


    }

    /**
     * 上一章
     */
    private void turnPreVPage() {
        // The offset resets, so the previous chapter is spoken from its start. Speech is paused
        // before the chapter loads so the old text stops while the new one is prepared.
        pageStartIndex = 0;
        int pre = currentReadIndex - 1;
        if (!isLegalIndex(pre)) {
            ToastUtils.showShort("没有上一章了");
            return;
        }
        if (synthesizer.isSpeaking()) {
            synthesizer.pauseSpeaking();
        }
        toControlPlay(pre);
    }

    /**
     * 下一章
     */
    private void turnNextChapter() {
        // Also called by onCompleted after the last piece of a chapter, which makes playback
        // continue on its own; at the last chapter it toasts and playback ends.
        pageStartIndex = 0;
        int next = currentReadIndex + 1;
        if (!isLegalIndex(next)) {
            ToastUtils.showShort("没有下一章了");
            return;
        }
        if (synthesizer.isSpeaking()) {
            synthesizer.pauseSpeaking();
        }
        toControlPlay(next);
    }

    @Override
    public void onChapterOnItem(int pos) {
        if (synthesizer.isSpeaking()) {
            synthesizer.pauseSpeaking();
        }
        pageStartIndex = 0;
        toControlPlay(pos);
    }

    /**
     * 是否 合法的 章节下标
     */
    private boolean isLegalIndex(int currentIndex) {
        // Valid indexes run from 0 to size − 1. For example, with 5 chapters 4 is legal and 5 or
        // −1 is not; a null or empty list rejects every index.
        if (chapterDataList == null || chapterDataList.size() == 0) {
            return false;
        }
        if (currentIndex < 0) {
            return false;
        }

        return currentIndex < chapterDataList.size();
    }

    /**
     * 去下载文件并解析
     */
    private void toDownFileAndParse(ChapterListModel.Data bookChapter) {
        // onSuccess looks the file up again and checks it exists; a missing file closes the
        // screen. Reading is posted to the UI thread because it touches views and the synthesizer.
        presenter.getTextData(mBookContentModel, bookChapter, new RTHPresenter.OnCallback() {
            @Override
            public void onSuccess() {
                File file = BookManager.isFileExists(mBookContentModel.getId() + "", bookChapter.getSourceurl());
                if (!file.exists()) {
                    failToRead();
                    return;
                }
                runOnUiThread(() -> {
                    startRead(bookChapter.getName(), file);
                });


            }

            @Override
            public void onFail() {
                runOnUiThread(() -> {
                    failToRead();
                });
            }
        });
    }

    /**
     * 解析
     */
    private void startRead(String name, File file) {
        // Clears the previous chapter's pieces first so none of them are spoken again. The whole
        // file is read into one string. When not continuing, pageStartIndex characters are
        // dropped, so it must not exceed the text length; for example, 1200 drops the first 1200
        // characters.
        releaseReadPart();
        String conetxt = presenter.read_file(file);
        if (!isContinue) {
            if (pageStartIndex > 0) {
                conetxt = conetxt.substring(pageStartIndex);
            }
        }
        // The title shows the book name and the chapter name on two lines.
        id_tv_name.setText(mBookContentModel.getName()+"\n"+name);

        dealReadText(conetxt);
        readOnPart();
    }

    private void readOnPart() {
        // An index past the last piece does nothing. After startRead the list holds at least one
        // piece, even for empty text.
        if (currentReadPart > (composeList.size() - 1)) {
            return;
        }
        // Audio buffers gathered by onEvent belong to one session, so they are cleared before each
        // new one.
        container.clear();
        // The synthesizer returns 0 when speaking starts; any other code closes the screen. On
        // success the cover starts rotating and the button shows the playing state.
        int code = synthesizer.startSpeaking(composeList.get(currentReadPart), mTtsListener);
        if (code != 0) {
            failToRead();
        } else {
            startAnimal();
            changePlayState(true);
        }
    }

    /**
     * Pieces of the current chapter in speaking order; currentReadPart is the index being spoken,
     * and releaseReadPart resets both.
     */
    private final List<String> composeList = new ArrayList<>();
    private int currentReadPart = 0;

    private void releaseReadPart() {
        composeList.clear();
        currentReadPart = 0;
    }

    private void dealReadText(String readInfo) {
        // Text of up to MAX_READ_NUM characters, including empty text, becomes a single piece.
        if (readInfo.length() <= MAX_READ_NUM) {
            composeList.add(readInfo);
        } else {
            // Text is cut into parts of MAX_READ_NUM characters, one synthesis session each. For
            // 9000 characters, part = (9000 + 3999) / 4000 = 3, giving [0,4000), [4000,8000) and
            // [8000,9000).
            int part = (readInfo.length() + MAX_READ_NUM - 1) / MAX_READ_NUM;
            for (int p = 0; p < part; p++) {
                // The last piece takes the remainder, which always holds between 1 and
                // MAX_READ_NUM characters because part is rounded up.
                if (p == part - 1) {
                    composeList.add(readInfo.substring(p * MAX_READ_NUM));
                } else {
                    composeList.add(readInfo.substring(p * MAX_READ_NUM, (p + 1) * MAX_READ_NUM));
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back works only after chapter loading has ended, so the screen cannot be left in the
        // middle of that step.
        if (isShowContent) super.onBackPressed();

    }

    /**
     * Updates the button icon and isPlay and keeps the rotation in step: it resumes only a paused
     * animator and pauses only a running one. It does not touch the synthesizer; changeVoicePlay
     * does that. Before the first speech start there is no animator, so only the icon and flag
     * change.
     */
    private void changePlayState(boolean isTrue) {
        id_iv_start.setImageResource(isTrue ? R.mipmap.start_read : R.mipmap.pause_read);
        isPlay = isTrue;
        if (valueAnimator == null) return;
        if (isPlay) {
            if (valueAnimator.isPaused())
                valueAnimator.resume();
        } else {
            if (valueAnimator.isRunning()) {
                valueAnimator.pause();
            }
        }

    }

    /**
     * Toasts and closes; finish also stops any speech.
     */
    private void failToRead() {
        ToastUtils.showShort("书籍打开失败");
        finish();
    }


    /**
     * 封面旋转动画
     */
    private void startAnimal() {
        // A running animator is left alone, so each new piece or chapter does not restart the
        // rotation from 0. A new one turns once every 20000 ms at linear speed and repeats without
        // end.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            return;
        }
        valueAnimator = ObjectAnimator.ofFloat(id_iv_cover, "rotation", 0f, 360f);
        valueAnimator.setRepeatMode(-1);  //设置重新执行的方式
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);  //设置重复次数
        valueAnimator.setDuration(20000);//设置动画时间
        valueAnimator.setInterpolator(new LinearInterpolator());//动画时间补偿器  解释；匀速的，线性的；
        valueAnimator.start();
        //旋转开启
    }

    @Override
    public void onClick(View v) {
        // Most buttons drop rapid repeat taps through ButtonOneClickUtil; back, next and previous
        // do not.
        switch (v.getId()) {
            case R.id.id_iv_back:
                finish();
                break;
            case R.id.id_iv_alerm://计时
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                tipAlarmDialog();
                break;
            case R.id.id_iv_collect: //收藏
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                addToBookShelf();
                break;
            case R.id.id_iv_menu://菜单
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                // The catalog needs the chapter list, so the button does nothing until chapters
                // are loaded.
                if (chapterDataList == null) {
                    return;
                }
                BottomCatalogVoiceDialog dialog = new BottomCatalogVoiceDialog(this);
                // The catalog receives the current index, book and list, and chapter picks come
                // back through onChapterOnItem.
                dialog.setData(currentReadIndex, mBookContentModel, chapterDataList);
                basePopupView = new XPopup.Builder(this)
                        .hasShadowBg(false) // 去掉半透明背景
                        .asCustom(dialog);
                dialog.setOnItemClickListener(this);
                if (!basePopupView.isShow()) {
                    basePopupView.show();
                }
                break;

            case R.id.id_iv_next:
                turnNextChapter();
                break;
            case R.id.id_iv_pre:
                turnPreVPage();
                break;

            case R.id.id_iv_speed://语速提示
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                tipSpeedDialog();
                break;
            case R.id.id_iv_start://播放
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                // The flag is flipped first because changeVoicePlay reads the new isPlay to decide
                // between resuming and pausing.
                changePlayState(!isPlay);
                changeVoicePlay();
                break;
            case R.id.id_iv_voice: //声音
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                tipVoiceDialog();
                break;

        }
    }


    /**
     * 声音提示
     */
    private void tipVoiceDialog() {
        // The choice is saved under "voice". setParam then reapplies every setting, and readOnPart
        // restarts the current piece from its beginning with the new voice.
        BottomChoiceCommentPop dialog = new BottomChoiceCommentPop(this);
        dialog.setData(0, GlobalSetting.VOICELIST);
        BasePopupView popupView = new XPopup.Builder(this)
                .hasShadowBg(false) // 去掉半透明背景
                .asCustom(dialog);
        dialog.setOnChoiceListener(value -> {
            mSharedPreferences.put("voice", value);
            setParam();
            readOnPart();
        });
        if (!popupView.isShow()) {
            popupView.show();
        }
    }

    /**
     * 计时提示
     */
    private void tipAlarmDialog() {
        // The choice is kept in the static AlarmClock as a number of seconds. "0" cancels the
        // countdown; any other value starts a new one, for example "1800" closes the screen after
        // 1,800,000 ms.
        BottomChoiceCommentPop dialog = new BottomChoiceCommentPop(this);
        dialog.setData(2, GlobalSetting.ALERMLIST);
        BasePopupView popupView = new XPopup.Builder(this)
                .hasShadowBg(false) // 去掉半透明背景
                .asCustom(dialog);
        dialog.setOnChoiceListener(value -> {
            AlarmClock = value;
            if (value.equals("0")) {//关闭
                cancelTimer();
            } else {
                createTimer();
            }
        });
        if (!popupView.isShow()) {
            popupView.show();
        }
    }

    /**
     * 速度选择提示
     */
    private void tipSpeedDialog() {
        // Saved under "speed" and applied like the voice choice: settings are reapplied and the
        // current piece restarts.
        BottomChoiceCommentPop dialog = new BottomChoiceCommentPop(this);
        dialog.setData(1, GlobalSetting.SPEEDLIST);
        BasePopupView popupView = new XPopup.Builder(this)
                .hasShadowBg(false) // 去掉半透明背景
                .asCustom(dialog);
        dialog.setOnChoiceListener(value -> {
            mSharedPreferences.put("speed", value);
            setParam();
            readOnPart();
        });
        if (!popupView.isShow()) {
            popupView.show();
        }
    }

    /**
     * Receives events for each startSpeaking session and drives the move to the next piece or
     * chapter.
     */
    private final SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            // Dismisses a loading popup left by a purchase or a book change once audio actually
            // begins.
            dismissLoadingPop();
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
            mPercentForBuffering = percent;
        }

        // The percentage covers only the current piece, so the bar starts over with each piece of
        // a long chapter.
        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
            mPercentForPlaying = percent;
            id_sk_progress.setProgress(mPercentForPlaying);
        }

        // On success, the last piece hands over to turnNextChapter; earlier pieces advance
        // currentReadPart and speak the next one. For example, with 3 pieces: piece 0 finishes,
        // then 1 plays; 1 finishes, then 2; 2 finishes, and the next chapter loads. On error a
        // toast shows the description and playback stops there.
        @Override
        public void onCompleted(SpeechError error) {//播放完成
            System.out.println("oncompleted");
            if (error == null) {
                DebugLog.LogD("播放完成," + container.size());
                if (currentReadPart >= (composeList.size() - 1)) {
                    turnNextChapter();
                } else {
                    if (composeList.size() > 1 && currentReadPart < (composeList.size() - 1)) {
                        currentReadPart += 1;
                        readOnPart();
                    }
                }

            } else if (error != null) {
                ToastUtils.showShort(error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // 会话id事件
            if (20001 == eventType) {
                obj.getString("session_id");
            }

            //合成音频数据回调，需开启tts_data_notify
            if (21001 == eventType) {
                // Event 21001 carries synthesized audio because setParam enables tts_data_notify.
                // Each buffer is added to container, which readOnPart clears.
                byte[] buf = obj.getByteArray("buffer");
                Log.e("MscSpeechLog_", "bufis =" + buf.length);
                container.add(buf);
            }

        }
    };
    /**
     * Vector is synchronized, so buffers can be added by synthesizer callbacks while the UI thread
     * clears it.
     */
    private final Vector<byte[]> container = new Vector<>();

    /**
     * The init result code is ignored; failures show up later as a non-zero startSpeaking code.
     */
    private final InitListener mTtsInitListener = code -> {
    };

    /**
     * True while the screen treats playback as active: set by a successful speech start and
     * flipped by the play button.
     */
    private boolean isPlay;
    /**
     * Index into chapterDataList of the chapter last loaded; onPause saves it.
     */
    private int currentReadIndex;
    private BasePopupView basePopupView;

    /**
     * Resumes when isPlay is true. Otherwise it pauses, but only if something is being spoken.
     */
    private void changeVoicePlay() {
        if (synthesizer == null) {
            return;
        }
        if (isPlay) {
            synthesizer.resumeSpeaking();
        } else {
            if (synthesizer.isSpeaking()) {
                synthesizer.pauseSpeaking();
            }
        }

    }

    private Timer timer;
    /**
     * Static, so the last sleep choice is still there when this screen is opened again in the same
     * process.
     */
    public static String AlarmClock = "0";

    /**
     * Cancels an earlier timer and its pending messages, so only the newest countdown counts. The
     * TimerTask runs on the timer's own thread, so it posts a message to the main-thread handler,
     * which closes the screen. AlarmClock must parse as a long number of seconds.
     */
    private void createTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            handler.removeCallbacksAndMessages(null);
        }
        timer = new Timer();//创建一个Timer
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }

        }, Long.parseLong(AlarmClock) * 1000);
    }

    /**
     * Any message clears the queue and finishes the activity; onDestroy sets this field to null
     * after cancelTimer.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            removeCallbacksAndMessages(null);
            RTHActivity.this.finish();
        }
    };

    /**
     * Clears all parameters first, so every setting must be set again on each call. Voice, speed
     * and stream type come from preferences with defaults. tts_data_notify enables the audio-data
     * events, and audio is saved as PCM under external storage.
     */
    private void setParam() {
        // 清空参数
        synthesizer.setParameter("params", null);
        // 根据合成引擎设置相应参数
        synthesizer.setParameter("engine_type", mEngineType);
        // 开启合成音频数据回调
        synthesizer.setParameter("tts_data_notify", "1");
        // 设置在线合成发音人
        synthesizer.setParameter("voice_name", mSharedPreferences.getString("voice", "xiaoyan"));
        //设置合成语速
        synthesizer.setParameter("speed", mSharedPreferences.getString("speed", "50"));
        //设置合成音调
        synthesizer.setParameter("pitch", "50");
        //设置合成音量
        synthesizer.setParameter("volume", "50");

        //设置播放器音频流类型
        synthesizer.setParameter("stream_type", mSharedPreferences.getString("stream_preference", "3"));
        // 不请求音频焦点
        synthesizer.setParameter("request_audio_focus", "false");

        // 设置音频格式与保存路径
        synthesizer.setParameter("audio_format", "pcm");
        synthesizer.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.pcm");
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_r_t_h;
    }

    /**
     * Saves the book id and current chapter index, not the character offset; nothing is saved
     * unless the screen was opened in continue mode.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (bookRecord == null) {
            return;
        }
        bookRecord.setBookId(mBookContentModel.getId() + "");
        bookRecord.setChapter(currentReadIndex);
        BookRepository.getInstance().saveBookRecord(bookRecord);
    }

    /**
     * Every way of closing the screen, including failToRead, the back button and the sleep timer,
     * also stops speech.
     */
    @Override
    public void finish() {
        super.finish();
        if (synthesizer != null) synthesizer.stopSpeaking();
    }

    @Override
    protected void onStop() {
        // Speech stops whenever the screen stops being visible.
        super.onStop();
        if (synthesizer != null) {
            synthesizer.stopSpeaking();
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels the animator, destroys the synthesizer, stops the loading view, cancels the
        // timer, drops the handler and clears the text pieces.
        super.onDestroy();
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        if (synthesizer != null) {
            synthesizer.destroy();
        }
        if (id_loading != null) {
            id_loading.stop();
        }
        cancelTimer();
        timer = null;
        handler = null;
        releaseReadPart();
    }

    /**
     * Stops the countdown and drops any pending finish message. The null checks let it run before
     * a timer exists and after onDestroy has cleared the handler.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            LogUtils.e("===数字==>tingzhile");
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
