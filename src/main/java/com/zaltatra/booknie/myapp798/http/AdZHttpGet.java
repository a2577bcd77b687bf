/*
 * Sends a header-only POST request on a pool thread and returns the decoded reply through an
 * ICall. executeStart sends these headers: app version, package name, the login token and user id
 * when a user model exists, device model, channel, Android ID, the ad id and show count, a seconds
 * timestamp, and a signature built from version, package and timestamp. A 200 reply is read as
 * UTF-8, stripped of double quotes, passed through SecurityUtils.ddeDSE and handed to onComplete.
 * Other status codes and any thrown exception go to onError.
 */
package com.zaltatra.booknie.myapp798.http;

import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.zaltatra.booknie.myapp798.App;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.utils.ThreadPoolUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;

public class AdZHttpGet {

    /**
     * Returns at once, and both ICall methods run on the ThreadPoolUtils worker, not the caller's
     * thread. adid and shownum travel only as headers, because nothing is written to the request
     * body.
     */
    public static void executeStart(String url,String adid, String shownum, final ICall iCall) {
        ThreadPoolUtils.getInstance().execute(() -> {
            String netURL = url;
            HttpURLConnection connection = null;
            try {
                URL connURL = new URL(netURL);
                connection = (HttpURLConnection) connURL.openConnection(Proxy.NO_PROXY);
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setRequestMethod("POST");
                // This is a custom header named HTTP_USER_AGENT, not the standard User-Agent. Its
                // value is the fixed browser string followed by "_<model>_<manufacturer>".
                connection.setRequestProperty("HTTP_USER_AGENT", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)" + "_" + DeviceUtils.getModel() + "_" + DeviceUtils.getManufacturer());
                // The same seconds value feeds both the ctime header and getSign, so the timestamp
                // and the signature always match.
                long ctime = System.currentTimeMillis() / 1000L;


                String appver = String.valueOf(AppUtils.getAppVersionCode());
                String packagename = AppUtils.getAppPackageName();
                connection.setRequestProperty("appver", appver);
                connection.setRequestProperty("packagename", packagename);
                // If getData() returns null, the inner catch swallows the resulting exception. The
                // request then goes out without token and userId instead of failing.
                if (UserModelCotrol.getUserModel() != null) {
                    try {
                        connection.setRequestProperty("token", UserModelCotrol.getUserModel().getData().getToken());
                        connection.setRequestProperty("userId",  String.valueOf(UserModelCotrol.getUserModel().getData().getId()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    connection.setRequestProperty("device_model", DeviceUtils.getModel());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                connection.setRequestProperty("channel", App.CHANNEL);
                connection.setRequestProperty("devid", DeviceUtils.getAndroidID());
                connection.setRequestProperty("adid", adid);
                connection.setRequestProperty("shownum", shownum);

                connection.setRequestProperty("ctime", String.valueOf(ctime));
                connection.setRequestProperty("csign", SecurityUtils.getSign(appver, packagename, ctime));
                connection.connect();

                int respCode = connection.getResponseCode();
                // Only status 200 counts as success; any other code, including other 2xx codes,
                // reaches onError with the code in the text.
                if (respCode == 200) {
                    BufferedReader bf;
                    bf = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    StringBuilder body = new StringBuilder();
                    try {
                        while ((line = bf.readLine()) != null) {
                            body.append(line);
                        }
                    } finally {
                        bf.close();
                    }
                    connection.disconnect();
                    String re = body.toString();
                    // Every double-quote character is removed, so a body of "abc" becomes abc
                    // before decoding.
                    re = re.replace("\"", "");
                    Log.i("--------->>> network = ", netURL + "\n" + re);
                    // If ddeDSE or onComplete throws, for example a JSONException from the
                    // callback, the outer catch then calls onError. One request can therefore
                    // report both completion and error.
                    String newData = SecurityUtils.ddeDSE(re);
                    if (iCall != null) {
                        iCall.onComplete(newData);

                    }
                } else {
                    if (iCall != null) {
                        iCall.onError("ERROR_CODE  the respone code is :>>>:" + respCode);

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (iCall != null) {
                    ex.printStackTrace();
                    LogUtils.e("--------->>> network error = " + netURL + "\n" + ex.getMessage());
                    iCall.onError(ex.getMessage());
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    /**
     * onComplete receives the decoded body and may throw JSONException; executeStart catches it
     * and forwards its message to onError.
     */
    public interface ICall {
        void onComplete(String r) throws JSONException;

        void onError(String mst);
    }
}
