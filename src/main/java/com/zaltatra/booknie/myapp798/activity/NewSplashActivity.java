/*
 * Runs a launch screen that first checks that a server base address responds, then shows one ad
 * with a countdown before opening MainActivity. On the first window focus it sends a GET to the
 * stored current line, or to a built-in default. If that check passes, the line is saved in
 * LineManger and an ad is requested. If it fails, a remote list is fetched, decoded and split into
 * candidate addresses, which are offered in a bottom popup grid. Tapping a candidate runs the same
 * check again. thirdLineData holds the candidates and is shared between the OkHttp callback
 * threads and the UI thread. Ad errors, the end of the countdown, a skip tap, or returning after
 * an ad click all lead to jumpMain, which opens MainActivity whether or not storage permission is
 * granted.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.adapter.MyLineAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.http.SecurityUtils;
import com.zaltatra.booknie.myapp798.manger.line.LineBean;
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

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class NewSplashActivity extends BaseAct {
    private ImageView id_iv_splash;
    private TextView id_iv_time;
    /**
     * Set when the ad is clicked; onResume then jumps to main on return, and the countdown's final
     * tick skips its own jump.
     */
    private boolean isClick = false;
    /**
     * Seconds left on the countdown, decremented once per tick; starting at 5 it shows 5, 4, 3, 2,
     * 1 before reaching 0.
     */
    private int time = 5;
    /**
     * Created once and reused; later showings swap in a freshly inflated content view.
     */
    private PopupWindow mPopupWindow;
    private MyLineAdapter mAdapter;
    /**
     * Read in loadNetLine to pick the line to check and written in onCheckSuccess once a line
     * passes.
     */
    private final LineManger mLineManger = new LineManger();
    private ConstraintLayout appSplashMainCl;

    private String locationPath = "http://www.line-main.example/";
    /**
     * Sole candidate offered whenever the remote list cannot be fetched, read or decoded.
     */
    String locationThirdPath = "http://www.line-backup.example";
    private String filePath = "https://lines.example/list.txt";
    /**
     * Cleared on first use so the line check runs once per activity instance.
     */
    private boolean isSendHttp = true;
    /**
     * Synchronized because OkHttp callback threads add to it while the UI thread reads it to build
     * the popup.
     */
    List<String> thirdLineData = Collections.synchronizedList(new ArrayList<>());

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When other activities already sit below this one in the task and the launch carries an
        // action, this instance closes at once instead of repeating the line check and ad.
        if (!isTaskRoot() && getIntent().getAction() != null) {
            finish();
            return;
        }
        Window window = getWindow();
        if (window != null) {
            final WindowInsetsControllerCompat windowInsetsControllerCompat = new WindowInsetsControllerCompat(window, window.getDecorView());
            windowInsetsControllerCompat.hide(WindowInsetsCompat.Type.statusBars());

            // The cutout mode field exists only from API 28; SHORT_EDGES lets the full-screen
            // layout extend into the notch area.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                final WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }
    }

    @Override
    public void initView() {
        id_iv_splash = findViewById(R.id.id_iv_splash);
        id_iv_time = findViewById(R.id.id_iv_time);
        appSplashMainCl = findViewById(R.id.appSplashMainCl);
        // Built here but shown only by loadNetLine and by taps on a line item.
        mLineLoading = new XPopup.Builder(this).asLoading("网络环境检查中...");
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus changes can repeat, for example after popups close, so the flag limits the check
        // to the first one.
        if (isSendHttp) {
            isSendHttp = false;
            loadNetLine();
        }
    }

    @Override
    protected void onResume() {
        // A true flag means the user left through an ad click; coming back goes straight to main,
        // and the flag is reset.
        if (isClick) {
            jumpMain();
            isClick = false;
        }
        // Copies the clipboard into GlobalSetting one second after each resume; any exception is
        // printed and ignored.
        ThreadUtils.runOnUiThreadDelayed(() -> {
            try {
                GlobalSetting.ClipBoardString = ClipBoardUtil.paste();
            } catch (Exception e) {
                e.printStackTrace();
            }
        },1000L);


        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removes any pending countdown tick so it cannot call jumpMain after the activity is
        // destroyed.
        if (runnable != null) {
            if (id_iv_time != null) {
                id_iv_time.removeCallbacks(runnable);
            }
        }
        super.onDestroy();
    }

    BasePopupView mLineLoading;

    private void loadNetLine() {
        mLineLoading.show();
        // TextUtils.isEmpty treats null and "" alike, so a missing stored address falls back to
        // locationPath.
        if (!TextUtils.isEmpty(mLineManger.getCurLine().address)) {
            lineCheck("默认线路", mLineManger.getCurLine().address);
        } else {
            lineCheck("默认线路", locationPath);
        }
    }

    private void logInfo(String msg) {
        Log.i("----------->", msg);
    }

    private void lineCheck(String lineName, String path) {
        String url = String.format("%s/chat/checknet/check", path);
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder().url(url).get().build();
        final Call mcall = client.newCall(request);
        new Thread(() -> {
            try {
                mcall.enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        runOnUiThread(() -> {
                            if (mLineLoading != null) {
                                mLineLoading.dismiss();
                            }
                        });
                        // A ConnectException while the device has no connectivity shows the retry
                        // popup. A refused connection while online, or any other IOException such
                        // as a timeout, falls back to fetching the candidate list.
                        if (e instanceof ConnectException) {
                            if (!NetworkUtils.isConnected()) {
                                runOnUiThread(() -> showNetPop());
                            } else {
                                onCheckDefaultError();
                            }
                        } else {
                            onCheckDefaultError();
                        }
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        runOnUiThread(() -> {
                            if (mLineLoading != null) {
                                mLineLoading.dismiss();
                            }
                        });
                        // Only a 200 with a non-null body counts as passing; a 404, for example,
                        // leads to the list fetch. The response is closed after whichever branch
                        // runs.
                        if (response.body() != null) {
                            if (response.code() == 200) {
                                onCheckSuccess(lineName, path);
                            } else {
                                onCheckDefaultError();
                            }
                        } else {
                            onCheckDefaultError();
                        }
                        response.close();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Empties the candidates first so a repeated failure does not append to an earlier list, then
     * fetches the encoded list from filePath.
     */
    final void onCheckDefaultError() {
        if (thirdLineData.size() > 0) {
            thirdLineData.clear();
        }

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(filePath).get().build();
        Call call = client.newCall(request);
        new Thread(() -> {
            try {
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        runOnUiThread(() -> {
                            if (mLineLoading != null) {
                                mLineLoading.dismiss();
                            }
                            // Runs on the UI thread: a ConnectException shows the retry popup, and
                            // any other failure offers only the backup address.
                            if (e instanceof ConnectException) {
                                showNetPop();
                            } else {
                                thirdLineData.add(locationThirdPath);
                                showLocationLineData();
                            }
                        });
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        final ResponseBody body = response.body();
                        try {
                            if (body != null) {
                                // The body text goes through SecurityUtils.ddeDSE, is
                                // Base64-decoded, turned into a String with the platform charset,
                                // and split on '-'. Decoded text "a-b-c" gives three candidates.
                                // Empty text at either stage, a null body, or any exception here
                                // falls back to the backup address.
                                final String source = body.string();
                                if (!TextUtils.isEmpty(source)) {
                                    String line = new String(EncodeUtils.base64Decode(SecurityUtils.ddeDSE(source)));
                                    if (!line.isEmpty()) {
                                        String[] lineOne = line.split("-");
                                        List<String> urlList = Arrays.asList(lineOne);
                                        List<LineBean> lineList = new ArrayList<>();
                                        lineList.clear();
                                        for (int i = 0; i < urlList.size(); i++) {
                                            final LineBean lineBean = new LineBean("线路" + (i + 1), urlList.get(i));
                                            lineList.add(lineBean);
                                            thirdLineData.add(urlList.get(i));
                                        }
                                        showLocationLineData();
                                    } else {
                                        thirdLineData.add(locationThirdPath);
                                        showLocationLineData();
                                    }
                                } else {
                                    thirdLineData.add(locationThirdPath);
                                    showLocationLineData();
                                }
                            } else {
                                thirdLineData.add(locationThirdPath);
                                showLocationLineData();
                            }
                        } catch (Exception e) {
                            // If the exception comes after some entries were added, the backup
                            // address is appended after them.
                            thirdLineData.add(locationThirdPath);
                            showLocationLineData();
                        }
                    }
                });
            } catch (Exception e) {
                // Reached only if enqueue itself throws; the list is reset to the backup address
                // alone.
                if (thirdLineData.size() > 0) {
                    thirdLineData.clear();
                }
                thirdLineData.add(locationThirdPath);
                showLocationLineData();
            }
        }).start();
    }

    /**
     * Callers run on OkHttp threads, so building the popup is moved to the UI thread.
     */
    final void showLocationLineData() {
        runOnUiThread(this::showLineDialog);
    }

    private void showLineDialog() {
        showLineBottomPopupWindow();
    }

    /**
     * Inflates a new view on each call and lays out the candidates in a three-column grid.
     */
    private void showLineBottomPopupWindow() {
        // 在布局文件中定义一个包含RecyclerView的布局
        @SuppressLint("InflateParams") View popupView = LayoutInflater.from(this).inflate(R.layout.app_select_line_layout, null);

        // 创建RecyclerView并设置LayoutManager和Adapter
        RecyclerView recyclerView = popupView.findViewById(R.id.appLineRecyclerView);
        AppCompatTextView gwTv = popupView.findViewById(R.id.appLineGWTv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Opens a fixed web page in a browser when a network is available; if starting the
        // activity fails, the exception is printed.
        gwTv.setOnClickListener(v -> {
            if (!NetworkUtils.isConnected()) {
                Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.portal.example"));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Dismissing before the content is swapped keeps only one line list on screen.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(popupView, RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        } else {
            mPopupWindow.dismiss();
            mPopupWindow.setContentView(popupView);
        }
        mAdapter = new MyLineAdapter(this);
        mAdapter.addChildClickViewIds(R.id.tv_line);
        // Marks the tapped item as selected and runs lineCheck on it. Success stores it as the
        // current line; failure refetches the list and rebuilds this popup.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (!NetworkUtils.isConnected()) {
                Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
                return;
            }
            mAdapter.setSelectPosition(position);
            mLineLoading.show();
            lineCheck(mAdapter.getData().get(position).name, mAdapter.getData().get(position).address);
        });
        recyclerView.setAdapter(mAdapter);

        // 添加数据到Adapter
        List<LineBean> list = new ArrayList<>();
        // Labels follow list order from 1, so three addresses become 线路1, 线路2 and 线路3.
        for (int i = 0; i < thirdLineData.size(); i++) {
            list.add(new LineBean("线路" + (i + 1), thirdLineData.get(i)));
        }
        mAdapter.setNewInstance(list);
        // Outside touches do not close the popup; it stays until jumpMain dismisses it or a new
        // list replaces it.
        mPopupWindow.setOutsideTouchable(false);
        runOnUiThread(() -> mPopupWindow.showAtLocation(appSplashMainCl, Gravity.BOTTOM, 0, 0));
    }

    /**
     * Runs on the UI thread: saves the passing line as current, starts the ad request, and hides
     * the loading popup.
     */
    final void onCheckSuccess(String lineName, String path) {
        runOnUiThread(() -> {
            LineBean bean = new LineBean(lineName, path);
            mLineManger.setCurLine(bean);
            getAdSome();
            mLineLoading.dismiss();
        });
    }

    /**
     * Hides the loading popup and shows an OpenErrorPop through XPopup.
     */
    private void showErrorPop() {
        if (mLineLoading != null) {
            mLineLoading.dismiss();
        }
        OpenErrorPop openErrorPop = new OpenErrorPop(this);
        new XPopup.Builder(this).asCustom(openErrorPop).show();
    }

    private BasePopupView netDialog;

    /**
     * The tip popup cannot be dismissed by back or outside touches. Its callback closes it and
     * calls loadNetLine, which shows the loading popup and checks the current line again.
     */
    final void showNetPop() {
        if (mLineLoading != null) {
            mLineLoading.dismiss();
        }
        NetTipPop tipPop = new NetTipPop(this);
        netDialog = new XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(tipPop).show();
        tipPop.setOnCallback(() -> {
            if (netDialog != null && netDialog.isShow()) {
                netDialog.dismiss();
            }
            loadNetLine();
        });
    }

    /**
     * Asks AdManger for one ad; on success only the first item is used, and an error goes straight
     * to main.
     */
    private void getAdSome() {
        AdManger.getInstant().getData(1, new ADGetCallBack() {
            @Override
            public void onSuccess(List<AdBean> list) {
                showPic(list.get(0));
            }

            @Override
            public void onError(String error) {
                jumpMain();
            }
        });
    }

    /**
     * A loaded image starts the countdown, a load error goes to main, and a click only sets
     * isClick so onResume handles the return.
     */
    private void showPic(AdBean adBean) {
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
                isClick = true;
            }
        });
    }

    /**
     * Shows the counter and posts the first tick right away, so "5 跳过" appears at once.
     */
    private void startCutDownTime() {
        id_iv_time.setVisibility(View.VISIBLE);
        id_iv_time.post(runnable);
    }

    /**
     * Each tick shows the remaining seconds and reposts itself after 1100 ms. Ticks show 5 at 0 s,
     * 4 at 1.1 s, and so on down to 1 at 4.4 s; at 5.5 s time is 0 and the chain stops, jumping to
     * main unless isClick is set.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (time == 0) {//时间到执行跳转
                if (!isClick) {
                    jumpMain();//跳转主页
                }
            } else {//继续倒计时
                if (id_iv_time != null) {
                    id_iv_time.setText(String.format("%s 跳过", time));
                    // The skip listener is attached once the counter shows 2, about 3.3 s in. Taps
                    // that ButtonOneClickUtil.isFastQuickClick reports are ignored.
                    if (time <= 2) {
                        id_iv_time.setOnClickListener(view -> {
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
        }
    };

    /**
     * Closes the line popup and requests the storage permission group. Granted and denied both run
     * checkEnd, which reads the clipboard, opens MainActivity with a fade, and finishes this
     * activity.
     */
    private void jumpMain() {
        logInfo("执行跳转");
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        PermissionUtils.permission("android.permission-group.STORAGE").callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                checkEnd();
            }

            @Override
            public void onDenied() {
                checkEnd();
            }

            private void checkEnd() {
                GlobalSetting.ClipBoardString = ClipBoardUtil.paste();
                final Intent intent = new Intent(NewSplashActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        }).request();
    }
}
