/*
 * Splash screen that first finds a working network line, then shows an optional ad, then opens
 * MainActivity. initView shows a loading popup and calls loadNetLine. That fetches the backup line
 * list through loadOSSLine when no line is stored, and otherwise runs lineCheck. A failed check
 * either shows a network popup (device offline), picks the fastest measured line in checkMin, or
 * moves to the next line with switchLine, which fetches the backup list again once all lines are
 * used. After a good line, getAdSome loads an ad image, the countdown runnable ticks on
 * id_iv_time, and jumpMain requests storage permission before starting MainActivity whatever the
 * answer.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.manger.line.LineBean;
import com.zaltatra.booknie.myapp798.manger.line.LineListener;
import com.zaltatra.booknie.myapp798.manger.line.LineManger;
import com.zaltatra.booknie.myapp798.manger.line.OpenErrorPop;
import com.zaltatra.booknie.myapp798.model.bean.AdBean;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.ClipBoardUtil;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;
import com.zaltatra.booknie.myapp798.utils.ad.ADGetCallBack;
import com.zaltatra.booknie.myapp798.utils.ad.ADLoadCallBack;
import com.zaltatra.booknie.myapp798.utils.ad.AdManger;
import com.zaltatra.booknie.myapp798.widget.NetTipPop;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SplashActivity extends BaseAct {

    private ImageView id_iv_splash;
    /**
     * Seconds left on the ad countdown; runnable shows the value, then decrements it.
     */
    private int time = 5;
    private TextView id_iv_time;
    /**
     * Set when the ad is tapped. onResume uses it to go to MainActivity after returning, and it
     * stops the countdown from navigating when it reaches zero.
     */
    private boolean isClick;
    private BasePopupView netDialog;
    /**
     * Shown in loadNetLine and dismissed on a successful check, on hidLoad, or just before the
     * network or error popup appears.
     */
    private BasePopupView mLineLoading;
    /**
     * Holds the line list, the current line and mLineCheckMap, whose keys are compared with line
     * addresses in checkMin.
     */
    private final LineManger mLineManger = new LineManger();
    /**
     * Next position in the line list for switchLine. It is reset to 0 whenever a fresh backup list
     * arrives.
     */
    private int mLineIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A second instance that is not the task root and was started with an intent action closes
        // at once, so the splash flow is not restarted over the existing task.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            if (mainIntent != null && mainIntent.getAction() != null) {
                finish();
                return;
            }
        }
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            // Hides the status bar. From Android P, the short-edges cutout mode lets the splash
            // content extend into a display cutout.
            WindowInsetsControllerCompat windowInsetsControllerCompat = new WindowInsetsControllerCompat(window, decorView);
            windowInsetsControllerCompat.hide(WindowInsetsCompat.Type.statusBars());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
        id_iv_splash = findViewById(R.id.id_iv_splash);
        id_iv_time = findViewById(R.id.id_iv_time);
        // Created before loadNetLine, which calls show() on it straight away.
        mLineLoading = new XPopup.Builder(this).asLoading("网络环境检查中...");
        loadNetLine();
    }

    @Override
    public void initListener() {

    }

    @Override
    protected void onResume() {
        // Coming back after an ad tap goes straight to MainActivity. The flag is cleared so a
        // later resume does not navigate again.
        if (isClick) {
            jumpMain();
            isClick = false;
        }
        // One second after each resume, the clipboard text is copied into
        // GlobalSetting.ClipBoardString; any exception is only printed.
        ThreadUtils.runOnUiThreadDelayed(() -> {
            try {
                GlobalSetting.ClipBoardString = ClipBoardUtil.paste();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 1000);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removes pending countdown ticks so the runnable cannot call jumpMain after the activity
        // is destroyed.
        if (runnable != null && id_iv_time != null) {
            id_iv_time.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    private void loadNetLine() {
        mLineLoading.show();
        // Treated as a first launch when no lines are stored or the current line has an empty
        // address.
        boolean isFirstLaunch = mLineManger.getLineData().isEmpty() || TextUtils.isEmpty(mLineManger.getCurLine().address);//首次启动
        if (isFirstLaunch) {
            loadOSSLine();// 请求线上备份的 Lines 地址
        } else {
            lineCheck(false);
        }
    }

    /**
     * mIsForce is passed to checkLine unchanged. Calls from switchLine and after a backup fetch
     * pass true; the first check from loadNetLine passes false.
     */
    private void lineCheck(boolean mIsForce) {
        mLineManger.checkLine(new LineListener() {
            @Override
            public void onSuccess() {
                // Listener callbacks are posted to the UI thread before the popup and views are
                // touched. The current line is passed back through setCurLine, then the ad flow
                // starts.
                runOnUiThread(() -> {
                    mLineManger.setCurLine(mLineManger.getCurLine());
                    getAdSome();
                    mLineLoading.dismiss();
                });

            }

            @Override
            public void onError(Exception e) {
                // Only a ConnectException while the device reports no connection shows the network
                // popup; every other failure goes to checkMin.
                if (e instanceof ConnectException && !NetworkUtils.isConnected()) {
                    runOnUiThread(() -> showNetPop());

                } else {
                    checkMin();
                }
            }

            @Override
            public void hidLoad() {
                mLineLoading.dismiss();
            }

            // Acts only when every line has an entry in mLineCheckMap. Example: {a:120,
            // b:MAX_VALUE, c:80} gives minimum 80 at values index 2, whose key is c, so line c
            // becomes current. A minimum of Long.MAX_VALUE means no line got a usable value, so
            // switchLine runs.
            private void checkMin() {
                List<LineBean> datas = mLineManger.getLineData();
                Map<String, Long> map = mLineManger.mLineCheckMap;
                if (datas.size() == map.size()) {
                    Long minValue = Collections.min(map.values());

                    LogUtils.i("minValue=" + minValue);
                    if (minValue == Long.MAX_VALUE) {
                        switchLine();
                    } else {
                        try {
                            ArrayList<Long> valuesList = new ArrayList<>(map.values());
                            // Maps the index in values() to keySet(), which relies on both views
                            // of the same map iterating in matching order.
                            int minIndex = valuesList.indexOf(minValue);
                            LogUtils.i("minIndex=" + minIndex);
                            String minAddress = new ArrayList<>(map.keySet()).get(minIndex);
                            LogUtils.i("minAddress=" + minAddress);

                            boolean success = false;
                            for (int i = 0; i < datas.size(); i++) {
                                LineBean bean = datas.get(i);

                                if (bean.address.equals(minAddress)) {
                                    mLineManger.setCurLine(bean);
                                    success = true;
                                    LogUtils.i("onSuccess");
                                    // Calls this listener's own onSuccess, which posts its work to
                                    // the UI thread.
                                    onSuccess();
                                    break;
                                }
                            }

                            // No stored line has the fastest address, so the next line is tried
                            // instead.
                            if (!success) {
                                LogUtils.e("onError");
                                switchLine();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception during the lookup also falls back to the next line.
                            switchLine();
                        }
                    }
                } else {
                    // Not every line has been measured yet, so the next line is tried.
                    switchLine();
                }
            }
        }, mIsForce);
    }

    /**
     * Walks the list from mLineIndex and skips the entry equal to the current line. The next entry
     * becomes current and is checked with force. mLineIndex restarts from 0 whenever the backup
     * list arrives, so each line of a list is tried once. When all are used, the backup list is
     * fetched.
     */
    private void switchLine() {
        List<LineBean> datas = mLineManger.getLineData();
        // Example: lines [a,b,c], current b, index 0. Line a is checked (index 1), then b, which
        // now differs from current a (index 2), then c (index 3); the next failure fetches the
        // backup list.
        if (mLineIndex < datas.size()) {
            LineBean nextBean = datas.get(mLineIndex);
            if (nextBean.address.equals(mLineManger.getCurLine().address)) {
                mLineIndex++;
                switchLine();
            } else {
                //检查下一个线路
                mLineManger.setCurLine(nextBean);
                lineCheck(true);
                mLineIndex++;
            }
        } else {
            loadOSSLine();// 请求线上备份的 Lines 地址
        }
    }

    private void loadOSSLine() {
        mLineManger.loadOSSLine(new LineListener() {
            @Override
            public void onSuccess() {
                // A new list has arrived, so the walk restarts from its first entry with a forced
                // check.
                mLineIndex = 0;
                lineCheck(true);
            }

            @Override
            public void onError(Exception e) {
                runOnUiThread(() -> {
                    // A ConnectException shows the network popup; any other error shows the error
                    // popup.
                    if (e instanceof ConnectException) {
                        //网络异常(本地网络链接异常)
                        showNetPop();
                    } else {
                        //服务器异常
                        runOnUiThread(() -> showErrorPop());
                    }
                });
            }
        });
    }

    private void showErrorPop() {
        // The loading popup is closed first so it does not stay over the error popup.
        if (mLineLoading != null) {
            mLineLoading.dismiss();
        }
        OpenErrorPop netTipPop = new OpenErrorPop(this);
        new XPopup.Builder(this).asCustom(netTipPop).show();
    }

    private void showNetPop() {
        if (mLineLoading != null) {
            mLineLoading.dismiss();
        }
        NetTipPop netTipPop = new NetTipPop(this);
        // Back and outside touches cannot close this popup. Its callback closes it and restarts
        // the whole line search through loadNetLine.
        netDialog = new XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(netTipPop)
                .show();

        netTipPop.setOnCallback(() -> {
            if (netDialog != null && netDialog.isShow()) {
                netDialog.dismiss();
            }
            loadNetLine();

        });
    }

    private void getAdSome() {
        // Only the first ad in the result is shown; a failed request goes straight to
        // MainActivity.
        AdManger.getInstant().getData(1, new ADGetCallBack() {
            @Override
            public void onSuccess(List<AdBean> data) {
                showPic(data.get(0));
            }

            @Override
            public void onError(String error) {
                jumpMain();
            }
        });

    }

    private void showPic(AdBean adBean) {

        // The countdown starts only after the image has loaded into the splash view; a load
        // failure skips to MainActivity.
        AdManger.getInstant().adImgLoad(adBean, id_iv_splash, new ADLoadCallBack() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {

                startCutDownTime();
            }

            @Override
            public void onLoadError() {
                jumpMain();
            }

            @Override
            public void onClickAd() {
                // A tap only sets the flag; the move to MainActivity happens in onResume when the
                // user comes back.
                isClick = true;
            }
        });
    }

    private void startCutDownTime() {
        id_iv_time.setVisibility(View.VISIBLE);
        // The first tick runs as soon as the view handles the post, with no delay.
        id_iv_time.post(runnable);
    }

    /**
     * Each run shows time, decrements it and reposts itself after 1100 ms. Starting from 5, the
     * runs show 5, 4, 3, 2, 1. The sixth run sees 0 and calls jumpMain unless the ad was tapped.
     * The skip click is attached from the run that shows 2.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if (time == 0) {
                if (!isClick) {
                    jumpMain();
                }
                return;
            }
            if (id_iv_time != null) {
                id_iv_time.setText(String.format("%s 跳过", time));
                if (time <= 2) {
                    id_iv_time.setOnClickListener(v -> {
                        // Rapid repeat taps on the skip text are ignored.
                        if (ButtonOneClickUtil.isFastQuickClick()) {
                            return;
                        }
                        jumpMain();
                    });
                }
            }
            time--;
            if (id_iv_time != null) {
                id_iv_time.postDelayed(runnable, 1100);
            }
        }
    };

    private void jumpMain() {
        if (id_iv_time != null) {
            // Stops further ticks so the countdown cannot call jumpMain a second time.
            id_iv_time.removeCallbacks(runnable);
        }
        // Granted and denied both reach checkEnd, so the permission answer never blocks
        // navigation.
        PermissionUtils.permission("android.permission-group.STORAGE")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        checkEnd();
                    }

                    @Override
                    public void onDenied() {
                        checkEnd();
                    }

                    private void checkEnd() {
                        // The clipboard is read again just before MainActivity starts. Finishing
                        // the splash keeps Back from returning to it.
                        GlobalSetting.ClipBoardString = ClipBoardUtil.paste();
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                    }
                }).request();
    }
}
