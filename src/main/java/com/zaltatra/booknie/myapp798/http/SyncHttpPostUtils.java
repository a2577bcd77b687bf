/*
 * Sends one blocking form POST through HttpURLConnection outside Retrofit, with the same signed
 * header set as RetrofitManager's HeaderInterceptor plus device_model. The params are URL-encoded
 * into the body, and on HTTP 200 the body is read, stripped of quotes and decrypted with
 * SecurityUtils.ddeDSE. Every exception is swallowed, so callers get an empty string for a
 * failure, a non-200 status or an undecryptable body.
 */
package com.zaltatra.booknie.myapp798.http;

import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.zaltatra.booknie.myapp798.App;
import com.zaltatra.booknie.myapp798.UserModelCotrol;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SyncHttpPostUtils {

    public static String post(String url, HashMap<String, String> params) {
        String response = "";
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
            // Both timeouts are in milliseconds: 15 seconds, against the 10-second default of
            // RetrofitManager.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            long stamp = System.currentTimeMillis() / 1000;
            String appver = String.valueOf(AppUtils.getAppVersionCode());
            String packagename = AppUtils.getAppPackageName();
            conn.setRequestProperty("appver", appver);
            conn.setRequestProperty("packagename", packagename);
            // If the user model exists but its data or token lookup throws, the error is printed
            // and the request goes on with no token header.
            if(UserModelCotrol.getUserModel() != null){
                try {
                    conn.setRequestProperty("token", UserModelCotrol.getUserModel().getData().getToken());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            try {
                conn.setRequestProperty("device_model", DeviceUtils.getModel());
            }catch (Exception e){
                e.printStackTrace();
            }

            conn.setRequestProperty("channel", App.CHANNEL);
            conn.setRequestProperty("devid", DeviceUtils.getAndroidID());
            conn.setRequestProperty("ctime", String.valueOf(stamp));
            // Signed the same way as HeaderInterceptor, with the same stamp sent in ctime.
            conn.setRequestProperty("csign", SecurityUtils.getSign(appver ,packagename ,stamp));

            StringBuilder builder = new StringBuilder();
            if (params != null) {
                // Keys are written as given and only values are URL-encoded; HashMap order is
                // undefined, and a null value makes encode throw, which ends the call with an
                // empty result.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.append(entry.getKey())
                            .append("=")
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"))
                            .append("&");
                }
                // Drops the trailing '&', e.g. a=1&b=x+y& becomes a=1&b=x+y; an empty map leaves
                // an empty body.
                if (builder.length() > 0) {
                    builder = new StringBuilder(builder.substring(0, builder.length() - 1));
                }
            }
            // writeBytes keeps only the low byte of each char, which is enough for the URL-encoded
            // values.
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            String content = builder.toString();
            dos.writeBytes(content);
            dos.flush();
            dos.close();
            conn.connect();
            // Any other status leaves the result empty without reading the error stream.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                String line;
                builder = new StringBuilder();
                try {
                    // readLine drops line breaks, so a body split across lines is joined into one
                    // Base64 string.
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                } finally {
                    reader.close();
                }
                conn.disconnect();
                // Same quote stripping as DecodeInterceptor, so a quoted JSON string reaches the
                // decoder bare.
                String responseStr = builder.toString().replace("\"", "");
                Log.i("--------->>> network = ", url + "\t" + content + "\n" + responseStr);
                // A decrypt error jumps to the catch below and the method returns the empty
                // string.
                response = SecurityUtils.ddeDSE(responseStr);
            }
        } catch (Exception ignored) {
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }
}
