/*
 * Runs the reading screen for one book. It builds a book record from the serialized content model
 * in the launching intent, then takes the chapter list from the global per-book cache or asks the
 * presenter to fetch it. showCategory turns that list into priced BookChapterBean entries held in
 * mBookChapterBeanList, in the same order as the page loader's chapters, and opens the start
 * chapter through processLogic. For each chapter the user opens, the code either reads it (free,
 * bought or VIP), buys it with gold and then reads it, or sends the user to the VIP screen. The
 * presenter reports back through finishChapter and errorChapter, which hop to the UI thread, and
 * the main-looper Handler then moves the page loader. initView must run first: the catalog, page
 * loader and presenter it creates are used by every later callback, and the lifecycle methods pair
 * up the wake lock, broadcast receiver and brightness observer it sets up.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.activity.presenter.ReadPresenter;
import com.zaltatra.booknie.myapp798.adapter.CategoryAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.db.BookChapterBean;
import com.zaltatra.booknie.myapp798.db.BuyChapterDb;
import com.zaltatra.booknie.myapp798.db.CollBookBean;
import com.zaltatra.booknie.myapp798.event.OnVipSuccessEvent;
import com.zaltatra.booknie.myapp798.http.BuyChapterUtils;
import com.zaltatra.booknie.myapp798.model.local.BookRepository;
import com.zaltatra.booknie.myapp798.model.local.HistoryReadDao;
import com.zaltatra.booknie.myapp798.model.local.ReadSettingManager;
import com.zaltatra.booknie.myapp798.model.remote.AdModel;
import com.zaltatra.booknie.myapp798.model.remote.BookContentModel;
import com.zaltatra.booknie.myapp798.model.remote.ChapterListModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.AdZShowTools;
import com.zaltatra.booknie.myapp798.utils.BookManager;
import com.zaltatra.booknie.myapp798.utils.BrightnessUtils;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.CacheBookChapterUtils;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;
import com.zaltatra.booknie.myapp798.utils.ScreenUtils;
import com.zaltatra.booknie.myapp798.utils.SpContoler;
import com.zaltatra.booknie.myapp798.utils.StringUtils;
import com.zaltatra.booknie.myapp798.utils.titlecolr.BarHide;
import com.zaltatra.booknie.myapp798.widget.ChapterErrorPop;
import com.zaltatra.booknie.myapp798.widget.ReadSettingViewOfMy;
import com.zaltatra.booknie.myapp798.widget.TipToPayChapterPop;
import com.zaltatra.booknie.myapp798.widget.page.PageLoader;
import com.zaltatra.booknie.myapp798.widget.page.PageView;
import com.zaltatra.booknie.myapp798.widget.page.TxtChapter;
import com.zaltatra.booknie.myapp798.widget.page.TxtPage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the presenter's view contract, so ReadPresenter can call showCategory, finishChapter
 * and errorChapter from any thread; each of these wraps its work in runOnUiThread.
 */
public class ReadActivity extends BaseAct implements ReadContract.View {
    private static final String TAG = "ReadActivity";

    public static final String EXTRA_COLL_BOOK = "extra_coll_book";
    public static final String EXTRA_IS_COLLECTED = "extra_is_collected";

    /**
     * Message codes for mHandler. WHAT_CATEGORY scrolls the catalog to the current chapter,
     * WHAT_CHAPTER jumps the loader to the chapter number in msg.obj, and OPEN_FIRST_CHAPTER
     * reopens the loader's current chapter.
     */
    private static final int WHAT_CATEGORY = 1;
    private static final int WHAT_CHAPTER = 2;

    /**
     * Request code checked in onActivityResult. It shares the value 1 with WHAT_CATEGORY, but one
     * is an activity request code and the other a Handler what, so they never meet.
     */
    public static final int REQUEST_MORE_SETTING = 1;
    private static final int OPEN_FIRST_CHAPTER = 3;//直接打开章节
    /*--------数据---------*/
    private CollBookBean mCollBook;
    /**
     * Read from the "isOpenJx" extra. It only matters in toRead, where a cached first chapter is
     * opened with OPEN_FIRST_CHAPTER instead of WHAT_CHAPTER.
     */
    private boolean isOpenJx;//解析跳转
    /**
     * Null until showCategory fills it. Position i matches chapter position i in the page loader,
     * which is why processLogic, turnNextChapter and refreshCurrentChapter index it with loader
     * positions. A gold of 0 marks a free chapter.
     */
    private List<BookChapterBean> mBookChapterBeanList;
    /**
     * String form of the book id, taken from mCollBook and passed with each batch of chapters to
     * presenter.loadChapter.
     */
    private String mBookId;
    private CategoryAdapter mCategoryAdapter;

    /*-------View-------*/
    DrawerLayout mDlSlide;
    ImageView id_iv_back_menu;
    ImageView id_iv_ad;
    ListView read_iv_category;
    ReadSettingViewOfMy id_setting_view;
    PageView mPvPage;
    ImageView id_back;
    FrameLayout id_fl_bottom_view;
    /**
     * Created in initWidget, acquired in onResume and released in onPause, so it is held only
     * while the screen is in the foreground.
     */
    private PowerManager.WakeLock mWakeLock;

    TextView id_tv_refresh;//刷新
    TextView id_tv_hear_book;//听书
    TextView id_tv_error;//纠错
    private TextView id_tv_order;//目录排序

    AppBarLayout mAblTopMenu;
    TextView read_tv_download;//右上角的缓存
    TextView id_tv_name; //顶部书名
    TextView mTvPageTip;
    LinearLayout mLlBottomMenu;
    TextView mTvPreChapter;
    SeekBar mSbChapterProgress;
    TextView mTvNextChapter;
    TextView mTvCategory;
    TextView mTvNightMode;
    TextView mTvSetting;

    //工具
    private ReadPresenter presenter;
    private PageLoader mPageLoader;
    private Animation mTopInAnim;
    private Animation mTopOutAnim;
    private Animation mBottomInAnim;
    private Animation mBottomOutAnim;
    /**
     * Taken from the "bookContentModel" extra in initView. Every later step reads id, price index,
     * owner and parsing keys from it, so the intent must carry it.
     */
    private BookContentModel.DataBean mBookContentModel;
    /**
     * Purchase confirm popup. It is created in initView and again on demand if it is null, and is
     * used only when the buy-confirmation setting asks for a prompt.
     */
    private TipToPayChapterPop chapterPop;

    /**
     * Shared by the two purchase flows that start from page turns or catalog picks. Each flow
     * shows it only if it is hidden and dismisses it only if it is showing, so overlapping calls
     * do not stack popups.
     */
    private LoadingPopupView turnPageLoading;//在翻页过程中，如果要买章节，会弹出此loading框

    /**
     * Chapter to open first, from the "startIndex" extra (default 0). A value above 0 removes the
     * book's stored record in initWidget. A value past the last chapter makes showCategory close
     * the screen.
     */
    private int startIndex;//传入章节序号

    /***********变量**************/
    private boolean isNightMode = false;
    /**
     * Cached full-screen setting, compared in onActivityResult to decide whether the bottom margin
     * must be recomputed.
     */
    private boolean isFullScreen = false;
    /**
     * Tracks whether mBrightObserver is registered, so onStart and onStop register and unregister
     * it only once each.
     */
    private boolean isRegistered = false;
    //只有一章且需要付费
    private boolean isOneChapterAndNeedPay = false;

    /**
     * True means the catalog is in ascending order. The order button flips it and reverses the
     * adapter's items.
     */
    private boolean currentOrder = true;//默认是正序


    /**
     * Bound to the main looper, so loader jumps requested from presenter callbacks and delayed
     * reads all run on the UI thread in the order they were posted.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case OPEN_FIRST_CHAPTER:
                    mPageLoader.openChapter();
                    break;
                case WHAT_CHAPTER:
                    // obj is the boxed chapter position put there by toRead or finishChapter; the
                    // cast unboxes it.
                    int chapter = (int) msg.obj;
                    mPageLoader.skipToChapter(chapter);
                    break;
                case WHAT_CATEGORY:
                    // The count check avoids getItem on an empty catalog. The list scrolls to the
                    // index stored on the adapter item at the loader's chapter position.
                    if (mCategoryAdapter.getCount() > 0) {
                        read_iv_category.setSelection(mCategoryAdapter.getItem(mPageLoader.getChapterPos()).getIndex());
                    }
                    break;
            }
        }
    };

    //电量与时间的广播
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // The "level" extra falls back to 0 when it is absent.
                int level = intent.getIntExtra("level", 0);
                mPageLoader.updateBattery(level);
            } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                mPageLoader.updateTime();
            }
        }
    };

    /**
     * Hides the navigation bar before the layout is set. The listener re-applies the flags
     * whenever system UI visibility changes, so bars revealed by the user are hidden again. API 19
     * and above get sticky immersive mode; older versions get low-profile mode instead.
     */
    @Override
    protected void preSetContentView() {
        super.preSetContentView();
        //设置全屏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            //系统栏重新出现时强制隐藏
            int uiOptions = Build.VERSION.SDK_INT >= 19 ?
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                    : (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE);

            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        });

    }

    /**
     * Without a logged-in user this returns right after registering the event bus, so views,
     * loader and presenter stay unset. Otherwise it reads the intent, builds mCollBook, binds
     * views, attaches the presenter, shows a loading popup, then sets up widgets before click
     * handlers, because initClick installs listeners on the loader that initWidget creates.
     */
    @Override
    public void initView() {
        registerEventBus();
        if (! UserModelCotrol.isHaveUser()) {
            return;
        }
        user = UserModelCotrol.getUser();
        bar.reset()
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR) // 隐藏导航栏
                .fullScreen(true)
                .statusBarDarkFont(false)
                .init();
        // Built once and reused. It cannot be closed by touching outside, only with back.
        turnPageLoading = new XPopup.Builder(this).dismissOnTouchOutside(false).dismissOnBackPressed(true).asLoading("加载中...");
        mBookContentModel = (BookContentModel.DataBean) getIntent().getSerializableExtra("bookContentModel");
        startIndex = getIntent().getIntExtra("startIndex", 0);
        isOpenJx = getIntent().getBooleanExtra("isOpenJx", false);
        // The book record is assembled field by field from the content model. The numeric id
        // becomes the string id used as the key in the purchase table, the chapter cache and the
        // history table.
        mCollBook = new CollBookBean();
        mCollBook.set_id(String.valueOf(mBookContentModel.getId()));
        mCollBook.setUserId(mBookContentModel.getUserid());
        mCollBook.setAuthor(mBookContentModel.getAuthor());
        mCollBook.setCover(mBookContentModel.getImgurl());
        mCollBook.setTitle(mBookContentModel.getName());
        mCollBook.setShortIntro(mBookContentModel.getIntro());
        mCollBook.setRule(mBookContentModel.getContentkey());
        mCollBook.setReg(mBookContentModel.getReplacereg());

        // Night mode and full screen are snapshotted here. The night flag is later flipped locally
        // by the mode button, and the full-screen flag is compared in onActivityResult.
        isNightMode = ReadSettingManager.getInstance().isNightMode();
        isFullScreen = ReadSettingManager.getInstance().isFullScreen();
        mBookId = mCollBook.get_id();

        //初始化View
        mDlSlide = (DrawerLayout) findViewById(R.id.read_dl_slide);
        read_iv_category = (ListView) findViewById(R.id.read_iv_category);
        id_setting_view = (ReadSettingViewOfMy) findViewById(R.id.id_setting_view);
        id_tv_refresh = (TextView) findViewById(R.id.id_tv_refresh);
        id_tv_hear_book = (TextView) findViewById(R.id.id_tv_hear_book);
        id_tv_error = (TextView) findViewById(R.id.id_tv_error);
        id_iv_back_menu = (ImageView) findViewById(R.id.id_iv_back_menu);
        id_tv_order = (TextView) findViewById(R.id.id_tv_order);
        mAblTopMenu = (AppBarLayout) findViewById(R.id.read_abl_top_menu);
        read_tv_download = (TextView) findViewById(R.id.read_tv_download);
        mPvPage = (PageView) findViewById(R.id.read_pv_page);
        mTvPageTip = (TextView) findViewById(R.id.read_tv_page_tip);
        id_tv_name = (TextView) findViewById(R.id.id_tv_name);
        id_iv_ad = (ImageView) findViewById(R.id.id_iv_ad);
        id_fl_bottom_view = (FrameLayout) findViewById(R.id.id_fl_bottom_view);

        mLlBottomMenu = (LinearLayout) findViewById(R.id.read_ll_bottom_menu);
        mTvPreChapter = (TextView) findViewById(R.id.read_tv_pre_chapter);
        mSbChapterProgress = (SeekBar) findViewById(R.id.read_sb_chapter_progress);
        mTvNextChapter = (TextView) findViewById(R.id.read_tv_next_chapter);
        mTvCategory = (TextView) findViewById(R.id.read_tv_category);
        mTvNightMode = (TextView) findViewById(R.id.read_tv_night_mode);
        mTvSetting = (TextView) findViewById(R.id.read_tv_setting);
        id_back = (ImageView) findViewById(R.id.id_back);
        // The view is attached before any presenter call, because the presenter reports results
        // back through this activity.
        presenter = new ReadPresenter();
        presenter.attachView(this);

        // The loading popup stays up until showCategory, finishChapter or errorChapter dismisses
        // it.
        showLoadingPop("", true);

        chapterPop = new TipToPayChapterPop(proAct);
        // Must precede initClick: mPageLoader and mCategoryAdapter, which the listeners use, are
        // created here.
        initWidget();

        initClick();

        //保存到历史阅读记录  userId bookid bookname bookimg classid tag author intro
        HistoryReadDao.saveDb(mBookContentModel.getUserid(),
                "" + mBookContentModel.getId(),
                mBookContentModel.getName(),
                mBookContentModel.getImgurl(),
                mBookContentModel.getClassid(),
                mBookContentModel.getTag(),
                mBookContentModel.getAuthor(),
                mBookContentModel.getIntro());

        id_tv_name.setText(mBookContentModel.getName());

        // Chapter lists cached in GlobalSetting under the book id string skip the network. An
        // empty or missing list makes the presenter fetch it, and it later calls showCategory.
        List<ChapterListModel.Data> currentlyBook = GlobalSetting.CurrentBookChapterMap.get("" + mBookContentModel.getId());
        if (currentlyBook != null && currentlyBook.size() > 0) {
            showCategory(currentlyBook);
        } else {
            //请求章节目录
            presenter.getChapter(String.valueOf(user.getId()), mBookContentModel);
        }

    }

    /**
     * The adapter is built around the same mCollBook the loader uses. Fast scroll helps in long
     * catalogs.
     */
    private void setUpAdapter() {
        mCategoryAdapter = new CategoryAdapter(mCollBook);
        read_iv_category.setAdapter(mCategoryAdapter);
        read_iv_category.setFastScrollEnabled(true);//快速拖动的功能
    }


    /**
     * Entry point for other screens. The three extra keys must match what initView reads, and the
     * content model travels as a Serializable extra.
     */
    public static void startReadActivity(Context ctx, BookContentModel.DataBean bookContentModel, int startIndex, boolean isOpenJx) {
        Intent intent = new Intent(ctx, ReadActivity.class);
        intent.putExtra("bookContentModel", bookContentModel);
        intent.putExtra("startIndex", startIndex);
        intent.putExtra("isOpenJx", isOpenJx);
        ctx.startActivity(intent);
    }

    //获取和初始化各种配置
    protected void initWidget() {
        // Forces software rendering for the page view on API 11 through 17.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mPvPage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // When a specific chapter was requested, the book's stored record is deleted through the
        // repository before the loader is created from mCollBook. Any failure is only printed.
        if (startIndex > 0) {
            try {
                BookRepository.getInstance().delBookRecord(mCollBook.get_id());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The loader is owned by the page view and bound to mCollBook. showCategory later fills
        // that record's chapter list through getCollBook.
        mPageLoader = mPvPage.getPageLoader(this, mCollBook);
        id_setting_view.setmPageLoader(mPageLoader);
        id_setting_view.setMActivity(this);
        mDlSlide.setFocusableInTouchMode(false);

        // Locked closed, so swipes cannot open the catalog; it opens only through openDrawer in
        // the catalog button handler.
        mDlSlide.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        setUpAdapter();

        //夜间模式按钮的状态
        toggleNightMode();

        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        // Battery-changed is a sticky broadcast, so registering delivers the current level right
        // away and the loader shows it before the first change.
        registerReceiver(mReceiver, intentFilter);

        //初始化屏幕亮度
        if (ReadSettingManager.getInstance().isBrightnessAuto()) {
            BrightnessUtils.setDefaultBrightness(this);
        } else {
            BrightnessUtils.setBrightness(this, ReadSettingManager.getInstance().getBrightness());
        }

        // The dim-screen lock keeps the display on while reading. It is only created here; acquire
        // and release happen in onResume and onPause.
        mWakeLock = ((PowerManager) this.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK, "ireader:keep bright");

        //布局完成后，进行初始化
        initTopMenu();
        initBottomMenu();
    }

    /**
     * On API 19 and above the top bar is drawn under the status bar, so it is padded by the status
     * bar height to keep its content visible.
     */
    private void initTopMenu() {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            //沉浸式状态栏
            mAblTopMenu.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        }
    }

    /**
     * In full screen the bottom container is lifted by the navigation bar height so the menu does
     * not sit under it. Otherwise the margin is reset to 0. It runs at setup and again when the
     * full-screen setting changes.
     */
    private void initBottomMenu() {
        if (ReadSettingManager.getInstance().isFullScreen()) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) id_fl_bottom_view
                    .getLayoutParams();
            params.bottomMargin = ScreenUtils.getNavigationBarHeight();
            id_fl_bottom_view.setLayoutParams(params);
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                    id_fl_bottom_view.getLayoutParams();
            params.bottomMargin = 0;
            id_fl_bottom_view.setLayoutParams(params);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * The button shows the mode a tap switches to: in night mode it offers the morning label and
     * icon, and in day mode the night label and icon.
     */
    private void toggleNightMode() {
        if (isNightMode) {
            mTvNightMode.setText(StringUtils.getString(R.string.nb_mode_morning));
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_read_menu_morning);
            mTvNightMode.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else {
            mTvNightMode.setText(StringUtils.getString(R.string.nb_mode_night));
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_read_menu_night);
            mTvNightMode.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
    }

    /**
     * 获取 URI
     */
    private final Uri BRIGHTNESS_MODE_URI = Settings.System.getUriFor("screen_brightness_mode");
    private final Uri BRIGHTNESS_URI = Settings.System.getUriFor("screen_brightness");
    private final Uri BRIGHTNESS_ADJ_URI = Settings.System.getUriFor("screen_auto_brightness_adj");

    /**
     * The Handler is created while the activity is constructed, so change callbacks arrive on that
     * thread. The one-argument onChange forwards a null URI, which matches none of the three
     * settings and ends in the log-only branch.
     */
    private final ContentObserver mBrightObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            if (id_setting_view == null) {
                return;
            }
            // Changes this observer caused itself are ignored.
            if (selfChange) {
                return;
            }
            // Reacts only while the settings panel says brightness follows the system; otherwise
            // the reader's own brightness stays.
            if (!id_setting_view.isBrightFollowSystem()) {
                return;
            }
            if (BRIGHTNESS_MODE_URI.equals(uri)) {
                Log.d(TAG, "亮度模式改变");
            } else if (BRIGHTNESS_URI.equals(uri) && !BrightnessUtils.isAutoBrightness(ReadActivity.this)) {
                Log.d(TAG, "亮度模式为手动模式 值改变");
                // In manual mode the new system brightness value is copied onto this window.
                BrightnessUtils.setBrightness(ReadActivity.this, BrightnessUtils.getScreenBrightness(ReadActivity.this));
            } else if (BRIGHTNESS_ADJ_URI.equals(uri) && BrightnessUtils.isAutoBrightness(ReadActivity.this)) {
                Log.d(TAG, "亮度模式为自动模式 值改变");
                // In auto mode the window goes back to the default brightness so the system's
                // adjustment takes effect.
                BrightnessUtils.setDefaultBrightness(ReadActivity.this);
            } else {
                Log.d(TAG, "亮度调整 其他");
            }
        }
    };


    /**
     * 亮度调节监听
     */
    private void registerBrightObserver() {
        try {
            if (mBrightObserver != null) {
                final ContentResolver resolver = getContentResolver();
                if (!isRegistered) {
                    resolver.unregisterContentObserver(mBrightObserver);
                    resolver.registerContentObserver(BRIGHTNESS_MODE_URI, false, mBrightObserver);
                    resolver.registerContentObserver(BRIGHTNESS_URI, false, mBrightObserver);
                    resolver.registerContentObserver(BRIGHTNESS_ADJ_URI, false, mBrightObserver);
                    isRegistered = true;
                }
            }
        } catch (Throwable throwable) {
            LogUtils.e(TAG, "register mBrightObserver error! " + throwable);
        }
    }

    /**
     * 解除亮度调节监听
     */
    private void unregisterBrightObserver() {
        // Unregisters only when the flag says registration happened, then clears the flag so the
        // next onStart registers again.
        try {
            if (mBrightObserver != null && isRegistered) {
                getContentResolver().unregisterContentObserver(mBrightObserver);
                isRegistered = false;
            }
        } catch (Throwable throwable) {
            LogUtils.e(TAG, "unregister BrightnessObserver error! " + throwable);
        }
    }


    /**
     * The label and icon show the order a tap switches to: "倒序" while the catalog is ascending,
     * "正序" while it is descending.
     */
    private void dealStateOfOrder() {
        id_tv_order.setText(currentOrder ? "倒序" : "正序");
        id_tv_order.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, currentOrder ? R.drawable.daoxu : R.drawable.zhengxu), null, null, null);
    }

    protected void initClick() {
        // Flips the order, then reverses a copy of the adapter data and hands it back. Each item
        // keeps the index set in onCategoryFinish, so clicks still resolve to real chapter
        // numbers. The list is scrolled to its first row.
        id_tv_order.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            currentOrder = ! currentOrder;
            dealStateOfOrder();
            List<TxtChapter> chapterList = new ArrayList<>();
            chapterList.addAll(mCategoryAdapter.getDatas());
            Collections.reverse(chapterList);
            mCategoryAdapter.refreshItems(chapterList);
            if (mCategoryAdapter.getCount() > 0) {
                mCategoryAdapter.setChapter(mCategoryAdapter.getItem(mPageLoader.getChapterPos()).getIndex());
                read_iv_category.setSelection(0);
            }
        });

        //翻页及目录事件
        mPageLoader.setOnPageChangeListener(new PageLoader.OnPageChangeListener() {
            @Override
            public void onChapterChange(int pos) {
                try {
                    if (mCategoryAdapter.getCount() > 0) {
                        mCategoryAdapter.setChapter(mCategoryAdapter.getItems().get(pos).getIndex());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onShowOrHideAdView(TxtPage page) {
                // Shows the overlay image only for pages the loader marks as ad pages. It uses the
                // loader's current ad model, and hides the image on every other page.
                if (page == null) {
                    return;
                }
                if (page.isAdView) {
                    id_iv_ad.setVisibility(View.VISIBLE);
                    GlideUtils.load(ReadActivity.this, mPageLoader.getAdModel().getImgurl(), id_iv_ad);
                } else {
                    id_iv_ad.setVisibility(View.GONE);
                }
            }

            @Override
            public void requestChapters(List<TxtChapter> requestChapters) {
                //请求章节内容
                presenter.loadChapter(mBookId, requestChapters);
                //加载进导航页
                mHandler.sendEmptyMessage(WHAT_CATEGORY);
                // 隐藏 mTvPageTip
                mTvPageTip.setVisibility(View.GONE);
            }

            @Override
            public void onCategoryFinish(List<TxtChapter> chapters) {
                // Each chapter's index is set to its position in the loader's list before the
                // adapter gets it, so later reordering of the catalog can map items back to
                // chapter positions.
                for (int i = 0; i < chapters.size(); i++) {
                    chapters.get(i).setIndex(i);
                }
                mCategoryAdapter.refreshItems(chapters);
            }

            @Override
            public void onPageCountChange(int count) {
                // The seek bar spans page numbers 0 to count-1; for example 10 pages give max 9,
                // and 0 pages give max 0. It is disabled while the loader reports page status 1 or
                // 3.
                mSbChapterProgress.setMax(Math.max(0, count - 1));
                mSbChapterProgress.setProgress(0);
                mSbChapterProgress.setEnabled(mPageLoader.getPageStatus() != 1 && mPageLoader.getPageStatus() != 3);
            }

            @Override
            public void onPageChange(final int pos) {
                // The progress is posted to the seek bar's message queue rather than set
                // immediately.
                mSbChapterProgress.post(() -> mSbChapterProgress.setProgress(pos));
            }
        });
        //进度条拖动事件
        mSbChapterProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The tip is 1-based: progress 4 with max 9 shows "5/10". It only appears while
                // the bottom menu is visible.
                if (mLlBottomMenu.getVisibility() == View.VISIBLE) {
                    // 调整页标提示
                    mTvPageTip.setText((progress + 1) + "/"
                            + (1 + mSbChapterProgress.getMax()));
                    //设置可见
                    mTvPageTip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The loader jumps only when the released position differs from its current page.
                // The tip is hidden either way.
                int pagePos = mSbChapterProgress.getProgress();

                if (pagePos != mPageLoader.getPagePos()) {
                    mPageLoader.skipToPage(pagePos);
                }

                // 隐藏 mTvPageTip
                mTvPageTip.setVisibility(View.GONE);
            }
        });

        //页面的触摸事件
        mPvPage.setTouchListener(new PageView.TouchListener() {
            @Override
            public boolean onTouch() {
                return ! hideReadMenu();
            }

            @Override
            public void center() {
                toggleMenu(true);
            }

            @Override
            public void onTouchAdView() {
                // Opens the ad link and reports the click URL. The fast-click guard keeps a double
                // tap from reporting twice.
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                // 打开广告并上报点击
                toShowOutView(mPageLoader.getAdModel());
                AdZShowTools.submit(mPageLoader.getAdModel().getClickurl(), false);
            }

            @Override
            public void onTouchGotVipView() {
                //点击了开通Vip观看章节
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                if (mBookChapterBeanList == null) {
                    return;
                }
                BookChapterBean bookChapterBean = mBookChapterBeanList.get(0);
                if (UserModelCotrol.getUserModel().getData().getGold() >= bookChapterBean.getGold()) {
                    //购买当前章节
                    //弹框
                    if (SpContoler.getIsShowBuyChapterPop()) {
                        toBuySiglnalChapterFromNet(bookChapterBean.getId(), "" + bookChapterBean.getGold());
                    } else {
                        // The popup may have been dropped, so it is rebuilt on demand. Its price
                        // is updated every time, and the user's gold is refreshed just before it
                        // shows.
                        if (chapterPop == null) {
                            chapterPop = new TipToPayChapterPop(proAct);
                        }
                        chapterPop.setJBNum(bookChapterBean.getGold());
                        if (! chapterPop.isShow()) {
                            new XPopup.Builder(proAct).setPopupCallback(new SimpleCallback() {
                                @Override
                                public void beforeShow() {
                                    super.beforeShow();
                                    chapterPop.setUserGlod();
                                }
                            }).asCustom(chapterPop).show();
                        }
                        // The confirm listener is replaced on every tap so it always buys the
                        // chapter priced in this tap.
                        chapterPop.setOnToReadClickListener(() -> toBuySiglnalChapterFromNet(bookChapterBean.getId(), "" + bookChapterBean.getGold()));
                    }
                } else {
                    GotManagerActivity2.startGotVipActivity(proAct, "" + mBookContentModel.getId());
                }
            }

            @Override
            public void cancel() {
            }

            @Override
            public void nextPage() {
            }

            @Override
            public void prePage() {
            }
        });

        // The catalog passes the item's stored index, not the row position, so the right chapter
        // opens whether the list is ascending or reversed.
        read_iv_category.setOnItemClickListener((parent, view, position, id) -> {
            mDlSlide.closeDrawer(Gravity.START);
            processLogic(mCategoryAdapter.getItem(position).getIndex(), false);
        });
        //目录
        mTvCategory.setOnClickListener(v -> {
            if (mCategoryAdapter.getCount() > 0) {
                read_iv_category.setSelection(mCategoryAdapter.getItem(mPageLoader.getChapterPos()).getIndex());
            }
            toggleMenu(true);
            mDlSlide.openDrawer(Gravity.START);
        });


        //设置
        mTvSetting.setOnClickListener(v -> {
            // 隐藏 mBottomMenu，显示设置面板
            mAblTopMenu.startAnimation(mTopOutAnim);
            mAblTopMenu.setVisibility(View.GONE);
            // 显示之前，先隐藏
            mLlBottomMenu.setVisibility(View.GONE);
            mTvPageTip.setVisibility(View.GONE);
            id_setting_view.startAnimation(mBottomInAnim);
            id_setting_view.setVisibility(View.VISIBLE);
        });
        //点击获取上一章节
        mTvPreChapter.setOnClickListener(v -> {
            turnPreVPage();
        });

        //点击获取下一章节
        mTvNextChapter.setOnClickListener(v -> {
            turnNextChapter();
        });

        //缓存
        read_tv_download.setOnClickListener(v -> {
            // Caching needs the chapter list from showCategory. An empty or missing list shows a
            // toast, and cache errors are only printed.
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            if (mBookChapterBeanList == null || mBookChapterBeanList.size() == 0) {
                ToastUtils.showShort("当前无可缓存章节");
                return;
            }
            try {
                CacheBookChapterUtils.cache(mCollBook, mBookChapterBeanList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        //返回
        id_back.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            finish();
        });
        //切换夜间，白日模式
        mTvNightMode.setOnClickListener(v -> {
            // Flips the local flag, applies it to the loader, then updates the button to match.
            isNightMode = ! isNightMode;
            mPageLoader.setNightMode(isNightMode);
            toggleNightMode();
        });


        //刷新功能
        id_tv_refresh.setOnClickListener(v -> {
            // The loading popup shown here is dismissed by refreshCurrentChapter on each early
            // exit, or by finishChapter or errorChapter once the reload answers.
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            showLoadingPop("");
            refreshCurrentChapter();
        });
        //纠错
        id_tv_error.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            showChapterError();
        });

        //听书功能
        id_tv_hear_book.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            // The listening screen gets the book, current chapter position and the start index of
            // the current page, so playback begins where the reader is.
            RTHActivity.startRTHActivity(proAct, mBookContentModel, mPageLoader.getChapterPos(), mPageLoader.getPageStartIndex(), false);
            mAblTopMenu.startAnimation(mTopOutAnim);
            mAblTopMenu.setVisibility(View.GONE);
            // 显示之前，先隐藏
            mLlBottomMenu.setVisibility(View.GONE);
            mTvPageTip.setVisibility(View.GONE);
        });

        //关闭目录
        id_iv_back_menu.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            mDlSlide.closeDrawer(Gravity.START);
        });

    }

    /**
     * Looks at the next chapter's bean before moving. If isCanLook starts a purchase, the purchase
     * callback calls this method again after saving the chapter as bought, and the second check
     * then passes. The catalog highlight follows only after a move succeeds.
     */
    private void turnNextChapter() {
        if (mPageLoader.hasNextChapter()) {
            if (isCanLook(mBookChapterBeanList.get(mPageLoader.getChapterPos() + 1), true)) {
                if (mPageLoader.skipNextChapter()) {
                    if (mCategoryAdapter.getCount() > 0) {
                        mCategoryAdapter.setChapter(mCategoryAdapter.getItem(mPageLoader.getChapterPos()).getIndex());
                    }
                }
            }
        }
    }

    /**
     * Mirror of turnNextChapter for the previous chapter. Its purchase path calls back here with
     * isNext false.
     */
    private void turnPreVPage() {
        if (mPageLoader.hasPrevChapter()) {
            if (isCanLook(mBookChapterBeanList.get(mPageLoader.getChapterPos() - 1), false)) {
                if (mPageLoader.skipPreChapter()) {
                    if (mCategoryAdapter.getCount() > 0) {
                        mCategoryAdapter.setChapter(mCategoryAdapter.getItem(mPageLoader.getChapterPos()).getIndex());
                    }
                }
            }
        }
    }

    /**
     * The error popup is told the book id and current chapter position, so the report concerns
     * what is on screen.
     */
    private void showChapterError() {
        ChapterErrorPop chapterErrorPop = new ChapterErrorPop(this);
        chapterErrorPop.setCurrentChapter(mBookContentModel.getId(), mPageLoader.getChapterPos());
        new XPopup.Builder(this).asCustom(chapterErrorPop).show();
    }

    /**
     * Opens the ad's link with any app that handles ACTION_VIEW. A null model does nothing, and a
     * missing handler or bad URI is caught and printed.
     */
    private void toShowOutView(AdModel.DataBean adMode) {
        if (adMode == null) {
            return;
        }
        try {
            Intent action = new Intent();
            action.setAction(Intent.ACTION_VIEW);
            action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            action.setData(Uri.parse(adMode.getGourl()));
            startActivity(action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread after a VIP purchase. It only redraws the catalog rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipSuccessEvent(OnVipSuccessEvent onVipSuccessEvent) {
        if (null != mCategoryAdapter) {
            mCategoryAdapter.notifyDataSetChanged();
        }
    }

    //是否是可读章节
    private boolean isCanLook(BookChapterBean toPayBookChapter, boolean next) {
        if (mBookContentModel == null) {
            return false;
        }
        if (! UserModelCotrol.isHaveUser()) {
            return false;
        }
        //如果价格为0
        if (toPayBookChapter.getGold() <= 0) {
            return true;
        }
        //用户信息
        UserModel.DataBean user = UserModelCotrol.getUser();
        //VIP 看全部
        if (user.getIsvip() == 1) {
            return true;
        }
        //购买过可看
        if (BuyChapterDb.isBuyChapter_ed(mCollBook.get_id() + "", toPayBookChapter.getId())) {
            return true;
        }
        if (user.getGold() >= toPayBookChapter.getGold()) {
            //购买此章
            toBuyChapterFromNet(toPayBookChapter.getId(), "" + toPayBookChapter.getGold(), next);
        } else {
            //前往gotVip
            GotManagerActivity2.startGotVipActivity(proAct, "" + mBookContentModel.getId());
        }
        return false;
    }

    /**
     * Used when the catalog or the first open lands on an unbought chapter. On success the
     * purchase is recorded for non-VIP users and the chapter at pos is fetched. A null model or a
     * non-zero code shows the server message or a default toast.
     */
    private void toBuyChapterFromNet(BookChapterBean toPayBook, int pos) {
        if (turnPageLoading != null && ! turnPageLoading.isShow()) turnPageLoading.show();
        BuyChapterUtils.start(mCollBook.get_id() + "", toPayBook.getId(), mCollBook.getTitle(), "" + toPayBook.getGold(), model -> runOnUiThread(() -> {
            if (turnPageLoading != null && turnPageLoading.isShow()) turnPageLoading.dismiss();
            if (model == null) {
                ToastUtils.showShort("购买失败，请重试");
            } else if (model.getCode() == 0) {
                if (UserModelCotrol.getUserModel().getData().getIsvip() != 1) {
                    BuyChapterDb.saveBuyChapterDb(mCollBook.get_id() + "", toPayBook.getId());
                }
                presenter.dealTextData(toPayBook, pos, true);
            } else {
                ToastUtils.showShort(TextUtils.isEmpty(model.getMsg()) ? "购买失败，请重试" : model.getMsg());
            }
        }));
    }

    /**
     * Buy flow for the single-chapter prompt, with no loading popup. After a successful buy on a
     * one-chapter paid book, the chapter list is fetched again so showCategory recomputes the pay
     * flag and opens the chapter.
     */
    private void toBuySiglnalChapterFromNet(String chapterId, String price) {
        BuyChapterUtils.start(mCollBook.get_id() + "", chapterId, mCollBook.getTitle(), price, model -> runOnUiThread(() -> {
            if (model == null) {
                ToastUtils.showShort("购买失败，请重试");
            } else if (model.getCode() == 0) {
                if (UserModelCotrol.getUserModel().getData().getIsvip() != 1) {
                    //如果不是VIP
                    BuyChapterDb.saveBuyChapterDb(mCollBook.get_id() + "", chapterId);
                }
                try {
                    if (isOneChapterAndNeedPay && presenter != null) {
                        showLoadingPop("");
                        presenter.getChapter(String.valueOf(user.getId()), mBookContentModel);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.showShort(TextUtils.isEmpty(model.getMsg()) ? "购买失败，请重试" : model.getMsg());
            }
        }));
    }

    /**
     * Buy flow for page turns. On success the purchase is always recorded, then the same direction
     * is retried, which now passes isCanLook through the purchase table.
     */
    private void toBuyChapterFromNet(String chapterId, String price, boolean isNext) {
        if (turnPageLoading != null && ! turnPageLoading.isShow()) turnPageLoading.show();
        BuyChapterUtils.start(mCollBook.get_id() + "", chapterId, mCollBook.getTitle(), price, model -> runOnUiThread(() -> {
            if (turnPageLoading != null && turnPageLoading.isShow()) turnPageLoading.dismiss();
            if (model == null) {
                ToastUtils.showShort("购买失败，请重试");
            } else if (model.getCode() == 0) {
                BuyChapterDb.saveBuyChapterDb(mCollBook.get_id() + "", chapterId);
                if (isNext) {
                    turnNextChapter();
                } else {
                    turnPreVPage();
                }
            } else {
                ToastUtils.showShort(TextUtils.isEmpty(model.getMsg()) ? "购买失败，请重试" : model.getMsg());
            }
        }));
    }

    /**
     * Closes whichever reading menu is open, top menus first, and reports whether anything was
     * closed.
     */
    private boolean hideReadMenu() {
        if (mAblTopMenu.getVisibility() == View.VISIBLE) {
            toggleMenu(true);
            return true;
        }
        if (id_setting_view.getVisibility() == View.VISIBLE) {
            id_setting_view.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * The top bar's visibility decides the direction: visible means everything slides out and
     * every panel is hidden, otherwise the top bar and bottom container slide in. Animations are
     * loaded first because they start lazily.
     */
    private void toggleMenu(boolean hideStatusBar) {
        initMenuAnim();

        if (mAblTopMenu.getVisibility() == View.VISIBLE) {
            // 关闭
            mAblTopMenu.startAnimation(mTopOutAnim);
            id_fl_bottom_view.startAnimation(mBottomOutAnim);
            mAblTopMenu.setVisibility(View.GONE);
            id_fl_bottom_view.setVisibility(View.GONE);
            mLlBottomMenu.setVisibility(View.GONE);
            id_setting_view.setVisibility(View.GONE);
            mTvPageTip.setVisibility(View.GONE);
        } else {
            mAblTopMenu.setVisibility(View.VISIBLE);
            id_fl_bottom_view.setVisibility(View.VISIBLE);
            mLlBottomMenu.setVisibility(View.VISIBLE);
            mAblTopMenu.startAnimation(mTopInAnim);
            id_fl_bottom_view.startAnimation(mBottomInAnim);
        }
    }

    private void initMenuAnim() {
        // All four animations are loaded together, so checking one of them tells whether they all
        // exist.
        if (mTopInAnim != null)
            return;

        mTopInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
        mTopOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_out);
        mBottomInAnim = AnimationUtils.loadAnimation(this,
                R.anim.slide_bottom_in);
        mBottomOutAnim = AnimationUtils.loadAnimation(this,
                R.anim.slide_bottom_out);

        //缩短收起动画的时长
        mTopOutAnim.setDuration(200);
        mBottomOutAnim.setDuration(200);
    }

    //处理底层数据加载，读取内容的逻辑
    protected void processLogic(int pos, boolean isoOpenFristChapter) {
        if (mBookChapterBeanList.size() == 0) {
            LogUtils.e("==========>没有章节内容");
            return;
        }
        BookChapterBean toLookBookChapterBean = mBookChapterBeanList.get(pos);
        if (! UserModelCotrol.isHaveUser()) {
            return;
        }
        //判断是否收费章节,且需要付费
        UserModel.DataBean user = UserModelCotrol.getUser();
        if (toLookBookChapterBean.getGold() > 0 && user.getIsvip() != 1) {
            //是否已经购买了此章
            if (BuyChapterDb.isBuyChapter_ed(mCollBook.get_id() + "", toLookBookChapterBean.getId())) {
                presenter.dealTextData(toLookBookChapterBean, pos, true);
                preLoadFirstChapter(isoOpenFristChapter, pos);
            } else if (user.getGold() >= toLookBookChapterBean.getGold()) {
                toBuyChapterFromNet(toLookBookChapterBean, pos);
            } else {
                GotManagerActivity2.startGotVipActivity(proAct, "" + mBookContentModel.getId());
            }
            return;
        }
        //非收费章节
        toRead(toLookBookChapterBean, isoOpenFristChapter, pos);
    }

    /**
     * A cached chapter is opened by a message delayed 200 ms through mHandler. An uncached one is
     * fetched by the presenter, which later triggers finishChapter.
     */
    private void toRead(BookChapterBean toLookBookChapterBean, boolean isoOpenFristChapter, int pos) {
        //检测章节是否缓存，若缓存则直接读取
        boolean isChapterCached = BookManager.isChapterCached(toLookBookChapterBean.getBookId(), toLookBookChapterBean.getLink());
        if (isChapterCached) {
            Message message = Message.obtain();
            // OPEN_FIRST_CHAPTER is used only for the first open when isOpenJx is set; otherwise
            // the loader jumps to pos.
            message.what = isoOpenFristChapter && isOpenJx ? OPEN_FIRST_CHAPTER : WHAT_CHAPTER;
            message.obj = pos;
            mHandler.sendMessageDelayed(message, 200);
        } else {
            //进行获取数据
            presenter.dealTextData(toLookBookChapterBean, pos, true);
            preLoadFirstChapter(isoOpenFristChapter, pos);
        }
    }

    /**
     * On the first open of any chapter other than 0, chapter 0 is also fetched if it is not
     * cached, with the last flag passed as false instead of true.
     */
    private void preLoadFirstChapter(boolean isoOpenFristChapter, int pos) {
        //预加载第一章
        if (isoOpenFristChapter && pos != 0) {
            BookChapterBean firstChapter = mBookChapterBeanList.get(0);
            if (! BookManager.isChapterCached(firstChapter.getBookId(), firstChapter.getLink())) {
                presenter.dealTextData(firstChapter, 0, false);
            }
        }
    }


    //刷新当前章节
    private void refreshCurrentChapter() {
        if (mPageLoader == null) {
            dismissLoadingPop();
            return;
        }
        int pos = mPageLoader.getChapterPos();
        if (pos < 0) {
            dismissLoadingPop();
            return;
        }

        if (mBookChapterBeanList == null || mBookChapterBeanList.size() <= 0) {
            dismissLoadingPop();
            return;
        }
        BookChapterBean bookChapterBean = mBookChapterBeanList.get(pos);
        File file = BookManager.isFileExists(mCollBook.get_id(), bookChapterBean.getLink());
        if (file == null) {
            dismissLoadingPop();
            return;
        }
        file.delete();
        //重新获取数据
        presenter.dealTextData(bookChapterBean, pos, true);
    }

    @Override
    public void showCategory(List<ChapterListModel.Data> currentlyBook) {
        runOnUiThread(() -> {
            dismissLoadingPop();
            //免费阅读控制
            int vipindex = mBookContentModel.getVipindex();
            if (currentlyBook.size() > 1) {
                if (vipindex == 0 && UserModelCotrol.getUserModel().getData().getIsvip() != 1) {
                    GotManagerActivity2.startGotVipActivity(proAct, "" + mBookContentModel.getId());
                    finish();
                    return;
                }
            }
            LogUtils.e("==========>showCategory");
            mBookChapterBeanList = new ArrayList<>();
            for (int i = 0; i < currentlyBook.size(); i++) {
                ChapterListModel.Data dataChapter = currentlyBook.get(i);
                BookChapterBean bookChapterBean = new BookChapterBean();
                bookChapterBean.setBookId(String.valueOf(dataChapter.getProductid()));
                bookChapterBean.setLink(dataChapter.getSourceurl());
                bookChapterBean.setTitle(dataChapter.getName());
                bookChapterBean.setUserId(mCollBook.getUserId());
                bookChapterBean.setId(String.valueOf(dataChapter.getId()));
                // The book's owner reads every chapter free.
                if (user.getId() == mBookContentModel.getUserid()) {
                    bookChapterBean.setGold(0);
                } else {
                    // vipindex is the first priced chapter: with vipindex 3, chapters 0 to 2 cost
                    // 0 and chapter 3 onward keeps its listed gold. A negative vipindex makes
                    // every chapter free.
                    if (vipindex >= 0) {
                        if (i >= vipindex) {
                            bookChapterBean.setGold(dataChapter.getGold());
                        } else {
                            bookChapterBean.setGold(0);
                        }
                    } else {
                        bookChapterBean.setGold(0);
                    }
                }
                bookChapterBean.setRule(mBookContentModel.getContentkey());
                bookChapterBean.setReg(mBookContentModel.getReplacereg());
                mBookChapterBeanList.add(bookChapterBean);
            }
            LogUtils.e("==========>showCategory" + mBookChapterBeanList.size());
            // The loader's book record receives the same list object the activity indexes, which
            // keeps positions aligned between them.
            mPageLoader.getCollBook().setBookChapters(mBookChapterBeanList);
            //如果是只有一章，且此章需要收费，让其弹出章节弹框
            isOneChapterAndNeedPay = currentlyBook.size() == 1 && (vipindex == 0 && (UserModelCotrol.getUserModel().getData().getIsvip() != 1 || ! BuyChapterDb.isBuyChapter_ed(mBookContentModel.getId() + "", mBookChapterBeanList.get(0).getId())));

            // For a one-chapter book with vipindex 0, this block settles isOneChapterAndNeedPay:
            // false for VIP users, otherwise true until the chapter is recorded as bought. The
            // loader is told the result.
            if (currentlyBook.size() == 1 && (vipindex == 0)) {
                if (UserModelCotrol.getUserModel().getData().getIsvip() == 1) {
                    //如果是VIP，则不用了弹框跳转
                    isOneChapterAndNeedPay = false;
                } else {
                    isOneChapterAndNeedPay = ! BuyChapterDb.isBuyChapter_ed(mBookContentModel.getId() + "", mBookChapterBeanList.get(0).getId());
                }
                mPageLoader.setIsShortAndNotVipReader(isOneChapterAndNeedPay);
            }

            // The loader reloads its chapters from the list set above before the first chapter is
            // opened.
            mPageLoader.refreshChapterList();
            //对章节加载章节内容
            if (startIndex > mBookChapterBeanList.size() - 1) {
                ToastUtils.showShort("参数错误");
                finish();
                return;
            }
            processLogic(startIndex, true);
        });
    }

    /**
     * Logged-in user from initView. Its id decides owner pricing in showCategory and is sent with
     * chapter list requests.
     */
    private UserModel.DataBean user;

    @Override
    public void finishChapter(int pos) {
        runOnUiThread(() -> {
            Message message = Message.obtain();
            message.what = WHAT_CHAPTER;
            message.obj = pos;
            mHandler.sendMessage(message);
            dismissLoadingPop();
        });
    }

    @Override
    public void errorChapter() {
        runOnUiThread(() -> {
            if (mPageLoader.getPageStatus() == 1) {
                mPageLoader.chapterError();
            }
            dismissLoadingPop();
        });
    }

    @Override
    public void showError() {
    }

    @Override
    public void complete() {
    }

    /**
     * With the top bar up, back collapses it, except in full screen where the screen exits.
     * Otherwise an open settings panel is closed first, then an open catalog drawer, and only then
     * does the screen exit.
     */
    @Override
    public void onBackPressed() {
        if (mAblTopMenu.getVisibility() == View.VISIBLE) {
            //非全屏下才收缩，全屏下直接退出
            if (! ReadSettingManager.getInstance().isFullScreen()) {
                toggleMenu(true);
                return;
            }
        } else {
            if (id_setting_view.getVisibility() == View.VISIBLE) {
                id_setting_view.setVisibility(View.GONE);
                return;
            }
            if (mDlSlide.isDrawerOpen(Gravity.START)) {
                mDlSlide.closeDrawer(Gravity.START);
                return;
            }
        }
        exit();
    }

    /**
     * Reaches the default back handling, skipping the checks above.
     */
    private void exit() {
        super.onBackPressed();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_read;
    }

    @Override
    public void initListener() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerBrightObserver();
    }

    /**
     * Re-acquires the wake lock released in onPause and re-hides the bars. Failures are only
     * printed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            mWakeLock.acquire();
            bar.reset()
                    .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR) // 隐藏导航栏
                    .fullScreen(true)
                    .statusBarDarkFont(false)
                    .init();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        try {
            mPvPage.setNoRefresh(true);
            mWakeLock.release();
            mPageLoader.saveRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterBrightObserver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unRegisterEventBus();
            //注销广播
            unregisterReceiver(mReceiver);
            // Pending category, chapter and open-first-chapter messages are dropped before the
            // book is closed and the loader cleared.
            mHandler.removeMessages(WHAT_CATEGORY);
            mHandler.removeMessages(WHAT_CHAPTER);
            mHandler.removeMessages(OPEN_FIRST_CHAPTER);

            //关闭书籍
            mPageLoader.closeBook();
            // handleMessage uses mPageLoader without a null check, so the message removals above
            // must stay before this clearing.
            mPageLoader = null;
            presenter.detachView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isVolumeTurnPage = ReadSettingManager.getInstance().isVolumeTurnPage();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (isVolumeTurnPage) {
                    return mPageLoader.skipToPrePage();
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (isVolumeTurnPage) {
                    return mPageLoader.skipToNextPage();
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MORE_SETTING) {
            boolean fullScreen = ReadSettingManager.getInstance().isFullScreen();
            if (isFullScreen != fullScreen) {
                isFullScreen = fullScreen;
                initBottomMenu();
            }
        } else {
            if (resultCode == RESULT_CANCELED) {
                mPvPage.setNoRefresh(true);
            }
        }
    }
}
