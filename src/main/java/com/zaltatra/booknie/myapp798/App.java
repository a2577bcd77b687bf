/*
 * Application subclass that sets up process-wide services once at startup. attachBaseContext
 * installs MultiDex before anything else runs. onCreate then stores the instance for the static
 * getContext, reads the CHANNEL manifest metadata into the static CHANNEL field, and initializes
 * the utility library, the LitePal database, the nine-grid image loader, log silencing, crash
 * reporting and the X5 web core. getContext returns null until onCreate has run.
 */
package com.zaltatra.booknie.myapp798;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.lzy.ninegrid.NineGridView;
import com.zaltatra.booknie.myapp798.utils.GlideImageLoader;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import org.litepal.LitePal;

public class App extends Application {
    public static String CHANNEL = "";
    private static Context sInstance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run before any class from a secondary dex is loaded, so it comes right after the
        // base context is attached.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so code reached during the setup below can already use getContext.
        sInstance = this;

        Utils.init(this); // 初始化 utilCode 工具
        CHANNEL = getMyChannel(); // 渠道

        // 数据库
        LitePal.initialize(this);

        NineGridView.setImageLoader(new GlideImageLoader());

        LogUtils.getConfig().setConsoleSwitch(false).setLogHeadSwitch(false);// 关闭log

        // 崩溃日志
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // Only logs whether the X5 core loaded; onCoreInitFinished does nothing.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean arg0) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功
                Log.d("app", " onViewInitFinished is " + arg0);
            }
        };

        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);

    }

    public static Context getContext() {
        return sInstance;
    }

    public String getMyChannel() {

        String appVersionName = "";
        PackageManager packageManager = getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // If the manifest has no meta-data, metaData is null and this throws; the catch below
            // swallows it and the channel stays empty.
            appVersionName = applicationInfo.metaData.getString("CHANNEL");
            if (appVersionName == null) {
                appVersionName = "";
            }
        } catch (Exception e) {
        }
        return appVersionName;

    }
}
