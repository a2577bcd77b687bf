/*
 * Shows a full-screen WebView that loads the URL passed in the "path" extra, with a floating ball
 * whose menu can reload the page, open GotGameManagerActivity or ask to leave. initView reads the
 * URL, loads it, applies the web settings and builds the ball and menu. The ball is shown when the
 * window attaches and hidden when it detaches. The Back key does nothing here, so the menu's back
 * item, which leads to a confirmation dialog, is the route out. onDestroy tears the WebView down.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lxj.xpopup.XPopup;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.widget.ExitDialog;
import com.zaltatra.booknie.myapp798.widget.floatm.FloatBallManager;
import com.zaltatra.booknie.myapp798.widget.floatm.floatball.FloatBallCfg;
import com.zaltatra.booknie.myapp798.widget.floatm.menu.FloatMenuCfg;
import com.zaltatra.booknie.myapp798.widget.floatm.menu.MenuItem;
import com.zaltatra.booknie.myapp798.widget.floatm.utils.BackGroudSeletor;
import com.zaltatra.booknie.myapp798.widget.floatm.utils.DensityUtil;

public class GameWebActivity extends BaseAct {
    private WebView web;
    private String path;
    private FrameLayout fl_c;
    private FloatBallManager mFloatballManager;

    /**
     * The caller's URL is stored under the "path" key that initView reads back, so both sides must
     * use the same key.
     */
    public static void startGameWebActivity(Context mContext, String url) {
        Intent intent = new Intent(mContext, GameWebActivity.class);
        intent.putExtra("path", url);
        mContext.startActivity(intent);
    }

    @Override
    public void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        path = getIntent().getStringExtra("path");
        // A missing or empty URL finishes the activity before any view is looked up, so web stays
        // null in that case.
        if (TextUtils.isEmpty(path)){
            finish();
            return;
        }
        fl_c = (FrameLayout) findViewById(R.id.fl_c);
        web = (WebView) findViewById(R.id.web);
        web.loadUrl(path);
        // Turns on JavaScript, zoom, wide viewport, overview mode, app cache and DOM storage for
        // the same WebView just asked to load the URL.
        setting();

        initSinglePageFloatball();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        //必须要在界面加载完后再show悬浮球
        mFloatballManager.show();
    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //离开界面时隐藏悬浮球
        mFloatballManager.hide();
    }

    //单界面悬浮球初始化
    private void initSinglePageFloatball(){
        // 45dp is converted to pixels for the current screen density; the ball sits at the right
        // edge, vertically centred.
        int ballWidth = DensityUtil.dip2px(this, 45);
        Drawable drawable = BackGroudSeletor.getdrawble("ic_floatball",this);
        FloatBallCfg ballCfg = new FloatBallCfg(ballWidth, drawable, FloatBallCfg.Gravity.RIGHT_CENTER);
        ballCfg.setHideHalfLater(false);
        // The menu is 180dp wide and each item is 40dp tall, converted to pixels the same way as
        // the ball.
        int menuWidth = DensityUtil.dip2px(this, 180);
        int menuItemHeight = DensityUtil.dip2px(this, 40);
        FloatMenuCfg menuCfg = new FloatMenuCfg(menuWidth, menuItemHeight);
        // The manager must exist here, because onAttachedToWindow calls show on it.
        mFloatballManager = new FloatBallManager(this, ballCfg, menuCfg);
        addFloatMenuItem();
    }


    private void addFloatMenuItem(){
        MenuItem backMi = new MenuItem(BackGroudSeletor.getdrawble("back_r",this)) {
            @Override
            public void action() {
                // The back item does not finish directly: it opens the exit confirmation and
                // closes the menu whatever the user then chooses.
                tipDialogExit();
                mFloatballManager.closeMenu();
            }
        };
        MenuItem paymentMi = new MenuItem(BackGroudSeletor.getdrawble("pay_r",this)) {
            @Override
            public void action() {
                GotGameManagerActivity.starGotGameManagerActivity(proAct);
                mFloatballManager.closeMenu();
            }
        };
        MenuItem refreshMi = new MenuItem(BackGroudSeletor.getdrawble("refresh_r",this)) {
            @Override
            public void action() {
                // Reloads the URL the activity was started with, not the page the user has
                // navigated to since.
                web.loadUrl(path);
                mFloatballManager.closeMenu();
            }
        };
        // Items are added in the order payment, back, refresh, and buildMenu runs only after all
        // three are in place.
        mFloatballManager.addMenuItem(paymentMi).addMenuItem(backMi).addMenuItem(refreshMi).buildMenu();
    }

    private void tipDialogExit() {
        ExitDialog dialog = new ExitDialog(this);
        dialog.setOnClickSureListener(() -> finish());
        // Back presses and outside touches cannot dismiss the dialog, so the user must pick a
        // button; only the sure button finishes the activity.
        new XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(dialog).show();
    }

    private void setting() {
        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
    }

    @Override
    public void initListener() {
        // Every link is loaded inside this same WebView; returning true tells the WebView the
        // navigation has already been handled.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("onDestroy", "onDestroy: =====");
        // web is null if initView returned early because the URL was missing.
        if (web == null) {
            return;
        }
        // Child views are cleared and the WebView is destroyed before it is detached from fl_c;
        // the field is then nulled so nothing uses the destroyed view.
        web.removeAllViews();
        web.destroy();
        fl_c.removeView(web);
        web = null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.act_game_web;
    }

    /**
     * The empty body swallows the Back key, so the page can only be left through the floating
     * menu's exit dialog.
     */
    @Override
    public void onBackPressed() {

    }
}
