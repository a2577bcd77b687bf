/*
 * MainActivity is the app's bottom-tab shell, and everything in it waits on an auto-login request
 * followed by a config request. The chain runs initView, autoLogin, getConfigMsg, dealConfig
 * (which may first show a warning popup), handleAppData and then tabNum. tabNum builds the tabs,
 * pages and adapter from the config and starts polling for new messages. On the first launch it
 * also chains an update prompt, a notice, an invite popup and ad popups, and asks for storage
 * permission. EventBus events can re-run login, show upload progress, close the warning popup or
 * jump to the last page for login. The tab bar and the ViewPager keep each other in step through
 * the listener callbacks.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechUtility;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.App;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.adapter.MainAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.db.User;
import com.zaltatra.booknie.myapp798.event.NeedLoginEvent;
import com.zaltatra.booknie.myapp798.event.OnMainLoginEvent;
import com.zaltatra.booknie.myapp798.event.OnVideoUploadEvent;
import com.zaltatra.booknie.myapp798.event.OnVipSuccessEvent;
import com.zaltatra.booknie.myapp798.event.ProgressEvent;
import com.zaltatra.booknie.myapp798.fragment.BookShopFragment;
import com.zaltatra.booknie.myapp798.fragment.CommunityFragment;
import com.zaltatra.booknie.myapp798.fragment.CommunityImgFragment;
import com.zaltatra.booknie.myapp798.fragment.GameFragment;
import com.zaltatra.booknie.myapp798.fragment.MineFragment;
import com.zaltatra.booknie.myapp798.fragment.TagFragment;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.http.NetService;
import com.zaltatra.booknie.myapp798.http.SecurityUtils;
import com.zaltatra.booknie.myapp798.model.bean.AdBean;
import com.zaltatra.booknie.myapp798.model.remote.BookContentModel;
import com.zaltatra.booknie.myapp798.model.remote.CofigModel;
import com.zaltatra.booknie.myapp798.model.remote.NewMessageTipModel;
import com.zaltatra.booknie.myapp798.model.remote.TabEntity;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ClipBoardUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;
import com.zaltatra.booknie.myapp798.utils.MapConvertTools;
import com.zaltatra.booknie.myapp798.utils.ad.ADLoadCallBack;
import com.zaltatra.booknie.myapp798.utils.ad.AdManger;
import com.zaltatra.booknie.myapp798.widget.AdPop;
import com.zaltatra.booknie.myapp798.widget.BottomCommunityPop;
import com.zaltatra.booknie.myapp798.widget.NoMoveViewPager;
import com.zaltatra.booknie.myapp798.widget.ReadContinuePop;
import com.zaltatra.booknie.myapp798.widget.TipOfConfigPop;
import com.zaltatra.booknie.myapp798.widget.ToInvitePop;
import com.zaltatra.booknie.myapp798.widget.UpdateApkPop;
import com.zaltatra.booknie.myapp798.widget.UpgradePopup;
import com.zaltatra.booknie.myapp798.widget.WarnPop;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseAct implements OnTabSelectListener, ViewPager.OnPageChangeListener, EasyPermissions.PermissionCallbacks {
    /**
     * Request code passed to EasyPermissions for the storage request; the result comes back
     * through onRequestPermissionsResult into onPermissionsGranted or onPermissionsDenied.
     */
    private static final int RC_READ_EXTERNAL_STORAGE = 1;
    private NoMoveViewPager id_vp_container;
    /**
     * The one permission set, used both for the check before an in-app download and for the
     * first-launch request.
     */
    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private CommonTabLayout id_bottom_tab;
    private View id_top_view;
    private TextView tv_progress;
    private LinearLayout ll_upload;

    /**
     * Titles and the two icon-id lists are parallel lists in the same tab order; tabNum pairs them
     * by index into mTabEntities, so a tab added to one list must go at the same position in all
     * three and in fragments.
     */
    private final List<String> mTitles = new ArrayList<>();
    private final List<Integer> mIconUnselectIds = new ArrayList<>();
    private final List<Integer> mIconSelectIds = new ArrayList<>();
    private final ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    private final List<Fragment> fragments = new ArrayList<>();

    /**
     * Holds the update popup so that its close callback can dismiss it.
     */
    private BasePopupView popOfDown;

    /**
     * Handle to the polling subscription; it is disposed before a restart and in onDestroy, so
     * that only one poll runs at a time.
     */
    private Disposable mPollingDisposable;


    /**
     * Rebuilds every tab list and page from scratch, which is why each list is cleared first; it
     * runs after every successful config load, including a re-login. When is_show_wlgame is 1
     * there are six tabs (index 3 is the game tab and 5 is "mine"); otherwise there are five and
     * "mine" is at index 4.
     */
    private void tabNum(boolean isFirstLogin, CofigModel cofigModel) {
        mTitles.clear();
        mTitles.add("首页");
        mTitles.add("标签");
        mTitles.add("小说");
        if (cofigModel.getData().getIs_show_wlgame() == 1) {
            mTitles.add("游戏");
        }
        mTitles.add("社区");
        mTitles.add("我的");

        mIconUnselectIds.clear();
        mIconUnselectIds.add(R.mipmap.ic_home_un);
        mIconUnselectIds.add(R.mipmap.ic_tag_un);
        mIconUnselectIds.add(R.mipmap.book_shop_un);
        if (cofigModel.getData().getIs_show_wlgame() == 1) {
            mIconUnselectIds.add(R.mipmap.ic_game_un);
        }
        mIconUnselectIds.add(R.mipmap.ts_un);
        mIconUnselectIds.add(R.mipmap.mine_un);

        mIconSelectIds.clear();
        mIconSelectIds.add(R.mipmap.ic_home_y);
        mIconSelectIds.add(R.mipmap.ic_tag_y);
        mIconSelectIds.add(R.mipmap.book_shop_y);
        if (cofigModel.getData().getIs_show_wlgame() == 1) {
            mIconSelectIds.add(R.mipmap.ic_game_y);
        }
        mIconSelectIds.add(R.mipmap.ts_y);
        mIconSelectIds.add(R.mipmap.mine_y);

        mTabEntities.clear();
        for (int i = 0; i < mTitles.size(); i++) {
            mTabEntities.add(new TabEntity(mTitles.get(i), mIconSelectIds.get(i), mIconUnselectIds.get(i)));
        }

        // A fresh set of fragments is created on each rebuild; the page order is community, tag,
        // book shop, optional game, community images, mine, and it lines up index by index with
        // the titles above.
        BookShopFragment bookShopFragment = new BookShopFragment();
        TagFragment tagFragment = new TagFragment();
        CommunityFragment communityFragment = CommunityFragment.newInstance();
        CommunityImgFragment communityImgFragment = new CommunityImgFragment();
        if (cofigModel.getData().getIs_show_wlgame() == 1) {
            // gameFragment is only reassigned when the flag is 1; otherwise it is simply not added
            // to the page list.
            gameFragment = GameFragment.newInstance();
        }
        mineFragment = new MineFragment();
        fragments.clear();
        fragments.add(communityFragment);
        fragments.add(tagFragment);
        fragments.add(bookShopFragment);
        if (cofigModel.getData().getIs_show_wlgame() == 1) {
            fragments.add(gameFragment);
        }
        fragments.add(communityImgFragment);
        fragments.add(mineFragment);

        id_bottom_tab.setTabData(mTabEntities);

        // Clears the pager's old child views before attaching a new adapter that holds the newly
        // created fragments.
        id_vp_container.removeAllViews();
        MainAdapter adapter = new MainAdapter(getSupportFragmentManager(), fragments);
        id_vp_container.setAdapter(adapter);
        // A first login lands on page 0 with a white status bar; a re-login lands on the last
        // page, the MineFragment, with an #f8f8f8 status bar.
        if (isFirstLogin) {
            id_vp_container.setCurrentItem(0);
            id_bottom_tab.setCurrentTab(0);
            if (bar != null) {
                bar.statusBarColor("#ffffff")
                        .statusBarDarkFont(true, 0.9f)
                        .init();
            }
        } else {
            id_vp_container.setCurrentItem(fragments.size() - 1);
            id_bottom_tab.setCurrentTab(fragments.size() - 1);
            if (bar != null) {
                bar.statusBarColor("#f8f8f8")
                        .statusBarDarkFont(true, 0.9f)
                        .init();
            }
        }
        // With a limit of 5 on each side and at most six pages, every page stays created once the
        // pager has laid them out.
        id_vp_container.setOffscreenPageLimit(5);
        try {
            // Polling is restarted on every rebuild; any exception is only printed, so the tab
            // setup above is kept.
            pollingMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isFirstLogin) {
            id_vp_container.setCurrentItem(0);
        }
        // Puts a dot on tab index 3, which is the game tab when the flag is 1; onTabSelect hides
        // the message at index 3 when that tab is tapped.
        if (cofigModel.getData().getIs_show_wlgame() == 1) {
            id_bottom_tab.showDot(3);
        }
    }

    /**
     * Disposes any earlier poll, then uses Observable.interval, which first fires after 2 s and
     * then every 120 s, with counts 0, 1, 2 and so on. Each tick asks the server whether there is
     * a new message, and is_new_message == 1 makes mineFragment show its marker. A null data block
     * or a failed request is ignored, and polling goes on.
     */
    private void pollingMessage() {
        if (mPollingDisposable != null) {
            mPollingDisposable.dispose();
        }
        // RxJava's interval emits on its computation scheduler by default, and there is no
        // observeOn, so each request is started off the main thread.
        mPollingDisposable = Observable.interval(2, 120, TimeUnit.SECONDS)
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(final Long count) {
                        LogUtils.d("第 " + count + " 次轮询");
                        NetService.getIsHaveNewMessage(new NetService.OnRequestCallback<NewMessageTipModel>() {
                            @Override
                            public void onSuccess(@NonNull NewMessageTipModel model) {
                                LogUtils.e("---------->" + count.toString());
                                NewMessageTipModel.DataBean data = model.getData();
                                if (data == null) {
                                    return;
                                }
                                if (data.getIs_new_message() == 1) {
                                    if (mineFragment == null) {
                                        return;
                                    }
                                    mineFragment.setNewMessageCome();
                                }
                            }

                            @Override
                            public void onFail(String errMsg) {
                            }
                        });
                    }
                })
                .subscribe();
    }

    /**
     * Views are looked up before autoLogin because that chain uses id_top_view, the pager and the
     * tab bar. EventBus is registered first so that login and upload events reach this activity.
     * Passing true takes the first-launch path.
     */
    @Override
    public void initView() {
        registerEventBus();
        id_vp_container = findViewById(R.id.id_vp_container);
        id_bottom_tab = findViewById(R.id.id_bottom_tab);
        id_top_view = findViewById(R.id.id_top_view);
        tv_progress = findViewById(R.id.tv_progress);
        ll_upload = findViewById(R.id.ll_upload);
        mIvHold = findViewById(R.id.iv_hold);
        autoLogin(true);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    public void initListener() {
        id_bottom_tab.setOnTabSelectListener(this);
        id_vp_container.addOnPageChangeListener(this);
    }

    /**
     * Reads the "skip_pos" extra (default 0) and selects that page and tab; an index that does not
     * exist is caught and only printed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        try {
            int skipPos = intent.getIntExtra("skip_pos", 0);
            id_vp_container.setCurrentItem(skipPos);
            id_bottom_tab.setCurrentTab(skipPos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the pager to match a tapped tab; tapping index 3 also hides that tab's message badge.
     */
    @Override
    public void onTabSelect(int position) {
        id_vp_container.setCurrentItem(position);
        id_bottom_tab.setCurrentTab(position);
        if (position == 3) {
            id_bottom_tab.hideMsg(3);
        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the tab bar in step when the user swipes. Indexes 0 to 3 get a white status bar and
     * index 4 gets #f8f8f8; any other index, such as 5 when six tabs exist, leaves the current
     * colour as it is.
     */
    @Override
    public void onPageSelected(int position) {
        id_bottom_tab.setCurrentTab(position);
        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3:
                if (bar != null) {
                    bar.statusBarColor("#ffffff")
                            .statusBarDarkFont(true, 0.9f)
                            .init();
                }
                break;
            case 4:
                if (bar != null) {
                    bar.statusBarColor("#f8f8f8")
                            .statusBarDarkFont(true, 0.9f)
                            .init();
                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Stores the upload state in the static gIsUploading, which showWritePop reads, and shows or
     * hides the progress bar only when its visibility actually changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoUploading(OnVideoUploadEvent event) {
        gIsUploading = event.isUploading;
        if (gIsUploading) {
            if (ll_upload.getVisibility() == View.GONE) {
                ll_upload.setVisibility(View.VISIBLE);
            }
        } else {
            if (ll_upload.getVisibility() == View.VISIBLE) {
                ll_upload.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Progress text is only updated while the upload bar is visible; "%%" prints a literal percent
     * sign, so a progress of 42 shows as "上传中 42% ".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoUploading(ProgressEvent event) {
        if (ll_upload.getVisibility() == View.VISIBLE) {
            tv_progress.setText(String.format("上传中 %s%% ", event.progress));
        }
    }

    /**
     * Hands the result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * Shows a toast on every denial; if the user chose "don't ask again", it also opens the dialog
     * that leads to the app settings.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        ToastUtils.showShort("请允许文件访问权限！");
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("提醒").setRationale("请允许访问权限").build().show();
        }
    }

    /**
     * Back never leaves directly; the confirm dialog's OK button calls finish.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private BasePopupView exitDialog;

    /**
     * The dialog is built on first use and reused after that.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new XPopup.Builder(this)
                    .asConfirm("", "确定退出应用吗？", this::finish);
        }
        exitDialog.show();
    }

    MineFragment mineFragment;


    /**
     * Logs in again with isFirstLogin false, which rebuilds the tabs and lands on the last page
     * but skips the update check, the notice popups and the permission request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMainLoginEvent(OnMainLoginEvent event) {
        autoLogin(false);
    }

    /**
     * Reads the clipboard once into the shared GlobalSetting.ClipBoardString cache, then returns
     * the '#'-separated field at index when the text starts with the required prefix. It returns
     * "" for empty text, the wrong prefix or a missing field: index 4 of a five-field text gives
     * the fifth field, while a three-field text throws ArrayIndexOutOfBounds, which is caught and
     * turned into "".
     */
    private String generalChannel(int index) {
        if (TextUtils.isEmpty(GlobalSetting.ClipBoardString)) {
            GlobalSetting.ClipBoardString = ClipBoardUtil.paste();
        }
        Log.e("粘贴板内容为====>2===>", GlobalSetting.ClipBoardString);
        if (TextUtils.isEmpty(GlobalSetting.ClipBoardString)) {
            return "";
        }
        if (!GlobalSetting.ClipBoardString.startsWith("pinshuge")) {
            return "";
        }
        try {
            String[] args = GlobalSetting.ClipBoardString.split("#");
            return args[index];
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Shows the loading popup and posts the device id, version code, channel, package name, the
     * stored user's mobile if any, and an invite code from clipboard field 4 if present. Code 0
     * saves the user model and goes on to getConfigMsg, which is the call that dismisses the
     * loading popup. A non-zero code or a network error dismisses it here and shows a toast asking
     * the user to reopen the app.
     */
    public void autoLogin(boolean isFirstLogin) {
        // Makes the status bar pad against id_top_view before any page is shown.
        bar.statusBarView(id_top_view)
                .statusBarDarkFont(true, 0.9f)
                .init();
        showLoadingPop("");
        User data = User.getUser();
        HashMap<String, String> map = new HashMap<>();
        map.put("devid", DeviceUtils.getAndroidID());
        map.put("appver", String.valueOf(AppUtils.getAppVersionCode()));
        map.put("channel", App.CHANNEL);
        map.put("packagename", AppUtils.getAppPackageName());
        if (data != null) {
            map.put("mobile", data.getUserName());
        }
        String channel = generalChannel(4);
        if (!TextUtils.isEmpty(channel)) {
            map.put("invitecode", channel);
        }
        new HttpPostUtils(Constant.BaseUrl + "chat/app/auto_login", MapConvertTools.getParams(map), new NetCallBack() {
            @Override
            public void onComplete(final String json) {
                // The callback's result is moved onto the UI thread before it touches popups or
                // views.
                runOnUiThread(() -> {
                    UserModel model = new Gson().fromJson(json, UserModel.class);
                    if (model.getCode() == 0) {
                        UserModelCotrol.setUserModel(model);
                        getConfigMsg(isFirstLogin);
                    } else {
                        dismissLoadingPop();
                        ToastUtils.showLong("登录失败，请重新打开APP...");
                    }
                });
            }

            @Override
            public void onError(int errCode, String errMsg) {
                runOnUiThread(() -> {
                    ToastUtils.showLong("登录失败，请重新打开APP...");
                    dismissLoadingPop();
                });
            }
        }).execute();
    }


    private WarnPop warnPop;

    /**
     * Offers an update only when the server appver, parsed as an integer, is higher than the
     * installed version code and the update URL is non-empty and ends in ".apk". For example, a
     * server value of 120 against an installed 119 shows the prompt, while 119 against 119 returns
     * at once.
     */
    private void dealWithDownLoad(CofigModel cofigModel) {
        CofigModel.DataBean data = cofigModel.getData();
        if (Integer.parseInt(data.getAppver()) <= AppUtils.getAppVersionCode()) {
            return;
        }
        if (TextUtils.isEmpty(data.getUpdateurl())) {
            return;
        }
        if (!data.getUpdateurl().endsWith(".apk")) {
            return;
        }
        UpdateApkPop pop = new UpdateApkPop(this);
        pop.setContent(TextUtils.isEmpty(data.getUpdatetext()) ? "发现新版本，请升级。。。" : data.getUpdatetext());
        pop.setOnClickCallback(new UpdateApkPop.OnClickCallback() {
            @Override
            public void onLeft() {
                try {
                    Uri uri = Uri.parse(cofigModel.getData().getUpdateurl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRight() {
                toDownload(cofigModel);
            }

            @Override
            public void onClose() {
                // Closing with isforce "1" finishes the activity; in every case the popup is then
                // dismissed.
                if (data.getIsforce().equals("1")) {
                    finish();
                }
                if (popOfDown != null) {
                    popOfDown.dismiss();
                }
            }
        });
        // Back and outside touches are disabled, so only the popup's own callbacks can close it.
        popOfDown = new XPopup.Builder(this)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(pop)
                .show();
    }

    /**
     * When storage permission is held, it shows UpgradePopup, gives it the URL and starts the
     * download; otherwise it only requests the permission.
     */
    private void toDownload(CofigModel cofigModel) {
        if (EasyPermissions.hasPermissions(this, perms)) {
            UpgradePopup popup = new UpgradePopup(this, R.style.MyDialogStyle);
            popup.show();
            popup.setDowloadPath(cofigModel.getData().getUpdateurl());
            popup.startDownload();
        } else {
            EasyPermissions.requestPermissions(this, "申请文件读写权限", RC_READ_EXTERNAL_STORAGE, perms);
        }
    }

    /**
     * Needs the user that autoLogin stored and does nothing without one. It dismisses the loading
     * popup on both success and error, and goes on to dealConfig only when the code is 0.
     */
    private void getConfigMsg(final boolean isFirstLogin) {
        if (UserModelCotrol.getUser() == null) {
            return;
        }
        final UserModel.DataBean data = UserModelCotrol.getUser();
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", String.valueOf(data.getId()));
        new HttpPostUtils(Constant.BaseUrl + "chat/app/get_config_data", MapConvertTools.getParams(map), new NetCallBack() {
            @Override
            public void onComplete(final String json) {
                runOnUiThread(() -> {
                    dismissLoadingPop();
                    CofigModel model = new Gson().fromJson(json, CofigModel.class);
                    if (model.getCode() == 0) {
                        dealConfig(isFirstLogin, data, model);
                    }
                });
            }

            @Override
            public void onError(int errCode, String errMsg) {
                runOnUiThread(() -> dismissLoadingPop());
            }
        }).execute();
    }

    /**
     * Dismissing the warning popup here fires its onDismiss callback, which goes on into
     * handleAppData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipSuccessEvent(OnVipSuccessEvent event) {
        if (warnPop == null) {
            return;
        }
        if (warnPop.isDismiss()) {
            return;
        }
        warnPop.dismiss();
    }


    private GameFragment gameFragment;

    /**
     * Publishes the config through GlobalSetting.M_COFIG_MODEL. When diaosi_user has text, a
     * WarnPop shows it and cannot be closed by back or outside touch. handleAppData then runs only
     * once that popup is dismissed, and the WarnPop's own close callback finishes the activity.
     */
    private void dealConfig(boolean isFirstLogin, final UserModel.DataBean data, CofigModel cofigModel) {
        GlobalSetting.M_COFIG_MODEL = cofigModel;
        if (!TextUtils.isEmpty(cofigModel.getData().getDiaosi_user())) {//判断 你好像是个刁司
            warnPop = new WarnPop(this);
            warnPop.setOnCloseCallback(this::finish);
            warnPop.setContent(cofigModel.getData().getDiaosi_user());
            new XPopup.Builder(this)
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onDismiss() {
                            super.onDismiss();
                            handleAppData(isFirstLogin, data, cofigModel);
                        }
                    })
                    .asCustom(warnPop)
                    .show();

        } else {
            handleAppData(isFirstLogin, data, cofigModel);

        }
    }

    /**
     * Always rebuilds the tabs. On a first login only, it also sets up SpeechUtility with an appid
     * made by SecurityUtils.ddeDSE from pay_url_1 (a failure is only printed), runs the update
     * check, starts the notice, invite and ad chain, and requests storage permission if it is
     * missing.
     */
    private void handleAppData(boolean isFirstLogin, UserModel.DataBean data, CofigModel cofigModel) {
        tabNum(isFirstLogin, cofigModel);
        if (isFirstLogin) {
            try {
                String pay_url_1 = cofigModel.getData().getPay_url_1();
                SpeechUtility.createUtility(App.getContext(), "appid=" + SecurityUtils.ddeDSE(pay_url_1));
            } catch (Exception e) {
                e.printStackTrace();
            }
            dealWithDownLoad(cofigModel);
            showPopOfTip(cofigModel);
        }
        if (isFirstLogin) {
            if (!EasyPermissions.hasPermissions(this, perms)) {
                // Do not have permissions, request them now
                EasyPermissions.requestPermissions(this, "请允许文件读写权限！", RC_READ_EXTERNAL_STORAGE, perms);
            }
        }
    }

    /**
     * Needs clipboard text with the required prefix and at least three '#'-separated fields: field
     * 1 is the product id and field 2 the index passed to the popup. A negative id stops here, and
     * a non-numeric id throws NumberFormatException out of this method. On code 0 it shows
     * ReadContinuePop and then calls ClipBoardUtil.clear().
     */
    private void getReadContinueBook(String userId) throws Exception {
        if (TextUtils.isEmpty(GlobalSetting.ClipBoardString)) {
            return;
        }
        if (!GlobalSetting.ClipBoardString.startsWith("pinshuge")) {
            return;
        }
        String pid, index;
        try {
            String[] args = GlobalSetting.ClipBoardString.split("#");
            pid = args[1];
            index = args[2];
        } catch (Exception e) {
            return;
        }
        if (Integer.parseInt(pid) < 0) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", userId);
        map.put("productid", pid);
        new HttpPostUtils(Constant.BaseUrl + "chat/app/get_product", map, new NetCallBack() {
            @Override
            public void onComplete(final String json) throws JSONException {
                runOnUiThread(() -> {
                    dismissLoadingPop();
                    BookContentModel model = new Gson().fromJson(json, BookContentModel.class);
                    if (model.getCode() == 0) {
                        ReadContinuePop pop = new ReadContinuePop(proAct);
                        pop.setData(model.getData(), index);
                        new XPopup.Builder(proAct)
                                .asCustom(pop)
                                .show();
                        try {
                            ClipBoardUtil.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(int errCode, String errMsg) {
            }
        }).execute();
    }

    /**
     * A null or empty notice goes straight to the invite popup when is_show_invite_view is 1, and
     * otherwise shows nothing more. A real notice shows TipOfConfigPop, and its dismissal leads to
     * the invite popup when the flag is 1, or to the ad popups when it is not.
     */
    private void showPopOfTip(CofigModel cofigModel) {
        String notice = cofigModel.getData().getNotice();
        if (notice == null) {
            if (cofigModel.getData().getIs_show_invite_view() == 1) {
                requestInvitePop();
            }
            return;
        }
        if (TextUtils.isEmpty(notice)) {
            if (cofigModel.getData().getIs_show_invite_view() == 1) {
                requestInvitePop();
            }
            return;
        }
        TipOfConfigPop pop = new TipOfConfigPop(this);
        pop.setContent(notice);

        new XPopup.Builder(this)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss() {
                        super.onDismiss();
                        if (cofigModel.getData().getIs_show_invite_view() == 1) {
                            requestInvitePop();
                        }else {
                            getPopAdData();
                        }
                    }
                })
                .asCustom(pop)
                .show();
    }

    /**
     * The invite popup's listener starts the ad chain, so ads follow the invite popup.
     */
    private void requestInvitePop() {
        ToInvitePop pop = new ToInvitePop(this, this);
        pop.setListener(this::getPopAdData);
        new XPopup.Builder(this)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(pop)
                .show();
    }

    /**
     * Returns when the views are not set up yet. Otherwise, after a 200 ms delay on the UI thread,
     * it moves to the last page, which is the MineFragment, and asks that fragment to show its
     * login popup; an exception there is only printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedLoginEvent(NeedLoginEvent event) {
        if (id_vp_container == null) {
            return;
        }
        ThreadUtils.runOnUiThreadDelayed(() -> {
            id_vp_container.setCurrentItem(fragments.size() - 1);
            if (mineFragment != null) {
                try {
                    mineFragment.showLoginPop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    /**
     * Opens the choice sheet for what to post. Choice 2 (video upload) is refused with a toast
     * while gIsUploading is true, so only one upload runs at a time.
     */
    public void showWritePop() {
        BottomCommunityPop pop = new BottomCommunityPop(this);
        pop.setOnChoiceCallBack(type -> {
            switch (type) {
                case 0:
                    CreateDynamicActivity.startCreateDynamicActivity(proAct);
                    break;
                case 1:
                    HomepageOriginalActivity.startHomepageOriginalActivity(proAct);
                    break;
                case 2:
                    if (gIsUploading) {
                        ToastUtils.showShort("您还有未完成的上传任务，请等待...");
                        return;
                    }
                    UploadVideoActivity.startUploadVideoActivity(proAct);
                    break;
                case 3:
                    CreateFriendsActivity.startCreateFriendsActivity(proAct);
                    break;
            }
        });
        new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .asCustom(pop)
                .show();
    }

    /**
     * Static, so the flag is shared by every MainActivity instance and outlives any one of them;
     * OnVideoUploadEvent sets it.
     */
    public static boolean gIsUploading = false;

    /**
     * Unregisters from EventBus and disposes the interval, which would otherwise keep firing after
     * the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterEventBus();
        if (mPollingDisposable != null) {
            mPollingDisposable.dispose();
        }
    }


    /**
     * Queue of ads for the popup chain; mPopAdIndex is the cursor into it, and mIvHold is the
     * image target that also supplies the popup's context.
     */
    private final List<AdBean> mPodAd = new ArrayList<>();
    private ImageView mIvHold;
    private int mPopAdIndex = 0;

    /**
     * Asks AdManger for ads with the argument 8, then resets the cursor and the queue before
     * showing the first ad.
     */
    private void getPopAdData(){
        AdManger.getInstant().getData(8,list -> {
            mPopAdIndex = 0;
            mPodAd.clear();
            mPodAd.addAll(list);
            showADPop();
        });
    }

    /**
     * Shows one ad at a time: the popup's listener, or a failed image load, moves the cursor on
     * and calls this again, and the chain stops once the index reaches the list size. With three
     * ads where the second fails, ads 0 and 2 are shown and the chain stops at index 3; an empty
     * list shows nothing.
     */
    private void showADPop() {
        if (mPopAdIndex >= mPodAd.size()) {
            return;
        }
        AdManger.getInstant().adImgLoad(mPodAd.get(mPopAdIndex), mIvHold, new ADLoadCallBack() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                new XPopup.Builder(mIvHold.getContext())
                        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                        .asCustom(new AdPop(mIvHold.getContext())
                        .setData(mPodAd.get(mPopAdIndex))
                        .setListener( ()-> {
                                    mPopAdIndex++;
                                    showADPop();
                                })
                        ).show();
            }

            @Override
            public void onLoadError() {
                mPopAdIndex++;
                showADPop();
            }
        });
    }
}
