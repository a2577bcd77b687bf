/*
 * Installs itself as the process-wide handler for uncaught exceptions, turns each crash into a
 * report with app, device and network details, and posts it to the server. getInstance lazily
 * creates one shared instance, and init must be called to register it. The process is killed only
 * from the request callbacks, so it ends once the upload either succeeds or fails.
 */
package com.zaltatra.booknie.myapp798.utils;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.zaltatra.booknie.myapp798.App;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import org.json.JSONException;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Context context;

    private static CrashHandler instance;

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any exception while building or sending the report is swallowed, so the handler itself
        // never throws.
        try {
            StringWriter stringWriter = new StringWriter();
            ex.printStackTrace(new PrintWriter(stringWriter));
            ex.getCause();
            String crashReport = stringWriter.toString();
            Log.d("=============>", "uncaughtException: " + crashReport);
            postToServer(crashReport);
        } catch (Exception e) {
        }
    }


    private void postToServer(String string) {
        String CHANNEL = App.CHANNEL;
        String packageName = AppUtils.getAppPackageName();
        String versionCode = String.valueOf(AppUtils.getAppVersionCode());
        String androidVersion = DeviceUtils.getSDKVersionName();
        String model = DeviceUtils.getModel();
        String 手机厂家 = Build.BRAND;

        String networkType;
        NetworkUtils.NetworkType networkType1 = NetworkUtils.getNetworkType();
        // Every network type other than WiFi, including no network, is reported as 4G.
        if (networkType1 == NetworkUtils.NetworkType.NETWORK_WIFI) {
            networkType = "WIFI";
        } else {
            networkType = "4G";
        }

        String name = AppUtils.getAppName();

        String format = TimeUtils.getNowString();

        //建立请求参数
        HashMap<String, String> params = new HashMap<>();
        // The report is one text block: channel, app name and package, version code, brand and
        // model, SDK version name, network type and crash time on separate lines, followed by the
        // full stack trace.
        params.put("content", "\n渠道：" + CHANNEL + "\n包名：" + name + " : " + packageName + "\n版本：" + versionCode + "\n手机厂家：" + 手机厂家 + "=====" + model + "\n手机版本：" + androidVersion + "\n网络环境：" + networkType + "\n崩溃时间: " + format + "\n" + string);

        String url2 = Constant.BaseUrl + "chat/buglog/insert_bug_log";
        HttpPostUtils httpPostUtils = new HttpPostUtils(url2, params, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                // Killing the process here, and likewise in onError, is what finally ends the
                // crashed app after the upload.
                Process.killProcess(Process.myPid());
            }

            @Override
            public void onError(int status, String result) {
                Process.killProcess(Process.myPid());
            }
        });
        httpPostUtils.execute();
    }


}
