/*
 * Shows the web page passed in the "path" extra inside an X5WebView that is created in code and
 * added to the web_view container. initView configures the view, then loads the URL and syncs
 * cookies. Downloads are confirmed in a dialog and handed to an external VIEW intent. The back key
 * walks the page history first. For blogtype 2, finish is intercepted by an XPopup confirmation,
 * and the isSure flag lets the second call through. onDestroy posts the web view's teardown onto
 * the container.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lxj.xpopup.XPopup;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.widget.X5WebView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;

public class WebviewActivity extends BaseAct implements View.OnClickListener {
    private View id_top_view;
    private TextView title;
    private X5WebView mWebView;
    private FrameLayout web_view;
    private ImageView id_iv_back;
    private static final int FILECHOOSER_RESULTCODE = 1;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadFilePath;

    private String path;
    private String name;
    private String picUrl;
    private int blogtype;
    /**
     * Set only by the confirm action of the exit dialog. While it is false, finish for blogtype 2
     * shows the dialog instead of closing.
     */
    boolean  isSure=false;

    /**
     * A type of 2 makes leaving the page require confirmation; any other value closes it directly.
     */
    public static void startWebviewActivity(Context from, String path, String name, int type) {
        Intent intent = new Intent(from, WebviewActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("name", name);
        intent.putExtra("blogtype", type);
        from.startActivity(intent);
    }

    @Override
    public void initView() {


        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            // Build.VERSION.SDK is a string. If parsing it throws, the exception is swallowed and
            // hardware acceleration is simply not requested.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
        path = getIntent().getStringExtra("path");
        name = getIntent().getStringExtra("name");
        blogtype = getIntent().getIntExtra("blogtype", 0);

        id_iv_back = findViewById(R.id.id_iv_back);
        id_top_view = findViewById(R.id.id_top_view);

        web_view = findViewById(R.id.web_view);
        title = findViewById(R.id.title);

        setImmersionBar(id_top_view);
        // Built in code with no attribute set and added filling the container, so the layout only
        // has to supply the FrameLayout.
        mWebView = new X5WebView(this, null);
        web_view.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets the web view load every navigation itself, keeping links
                // inside this screen.
                return false;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView arg0, String arg1,
                                       String arg2, final JsResult arg3) {
                return super.onJsConfirm(arg0, arg1, arg2, arg3);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            }

            @Override
            public void onHideCustomView() {

                if (callback != null) {
                    callback.onCustomViewHidden();
                    callback = null;
                }
                if (myVideoView != null) {

                    ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                    viewGroup.removeView(myVideoView);
                    viewGroup.addView(myNormalView);

                }
            }

            @Override
            public boolean onJsAlert(WebView arg0, String arg1, String arg2,
                                     final JsResult arg3) {
                return super.onJsAlert(null, arg1, arg2, arg3);
            }

            View myNormalView;
            IX5WebChromeClient.CustomViewCallback callback;

            View myVideoView;
        });
        // Asks before downloading. "Yes" opens the URL through an ACTION_VIEW intent in a new
        // task, and any failure there is only printed. "No" and cancelling the dialog both show
        // the same cancelled toast.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            TbsLog.d("", "url: " + url);
            new AlertDialog.Builder(proAct)
                    .setTitle("是否要下载？")
                    .setPositiveButton("是",
                            (dialog, which) -> {
                                try {
                                    // 打开Uri
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setData(Uri.parse(url));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            })
                    .setNegativeButton("否",
                            (dialog, which) -> Toast.makeText(proAct,
                                    "您已取消下载", Toast.LENGTH_SHORT)
                                    .show()).setOnCancelListener(
                    dialogInterface -> Toast.makeText(proAct, "您已取消下载",
                            Toast.LENGTH_SHORT).show()).show();
        });
        // JavaScript, DOM storage, geolocation and an app cache with no size cap are enabled. Each
        // storage path is a private app directory from getDir with mode 0, which creates the
        // directory if it is missing.
        WebSettings webSetting = mWebView.getSettings();

        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Times only the loadUrl call, not the page load that follows it.
        long time = System.currentTimeMillis();

        mWebView.loadUrl(path);

        TbsLog.d("time-cost", "cost time: "
                + (System.currentTimeMillis() - time));
        // The cookie manager instance has to be created before getInstance can be used to sync.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

    }

    @Override
    public void finish() {
        // Clicks on the back icon end up here, through onClick.
        if (blogtype != 2) {
            super.finish();
            return;
        }
        if (isSure) {
            super.finish();
        } else {
            // The confirm action sets isSure and calls finish again, which then passes straight to
            // super.finish. The cancel action leaves the flag false, so the next finish asks
            // again.
            new XPopup.Builder(this).asConfirm("", "确定退出吗？", () -> {
                isSure = true;
                finish();
            }, () -> isSure = false).show();
        }

    }

    @Override
    protected void onDestroy() {
        if (web_view != null) {
            // The teardown is posted to the container, so it runs after the current message
            // instead of inside onDestroy. web_view is cleared only after the web view has been
            // destroyed and removed.
            web_view.post(() -> {
                mWebView.destroy();
                web_view.removeAllViews();
                web_view = null;
            });
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps back through page history while there is any; only then is the event
        // passed on to the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initListener() {
        id_iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon registers this listener, so every click here means leave.
        finish();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_webview;
    }
}
