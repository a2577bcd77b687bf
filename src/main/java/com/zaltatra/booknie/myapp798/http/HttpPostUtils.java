/*
 * Performs a signed form-encoded POST on a pool thread and reports through a NetCallBack. An
 * instance holds the URL, fields and callback, and execute sends them. The same header set as the
 * ad request is sent, except the user id, plus a body built from the fields. A 200 reply is read
 * as UTF-8, stripped of double quotes, decoded with SecurityUtils.ddeDSE and passed to onComplete.
 * Other statuses get onError with the HTTP code, and thrown exceptions get onError with 10000.
 */
package com.zaltatra.booknie.myapp798.http;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.zaltatra.booknie.myapp798.App;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.utils.ThreadPoolUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpPostUtils {

    /**
     * The fields are fixed at construction, so one instance describes exactly one request.
     */
    private final String url;
    private final Map<String, String> params;
    private final NetCallBack hCall;

    public HttpPostUtils(String url, Map<String, String> params, NetCallBack hCall) {
        this.url = url;
        this.params = params;
        this.hCall = hCall;
    }

    /**
     * Returns immediately. Each call queues a separate request, so calling it twice sends the form
     * twice.
     */
    public void execute() {
        ThreadPoolUtils.getInstance().execute(() -> {
            try {
                LogUtils.i("--------->>> network  start = ", url);
                URL httpsURL = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) httpsURL.openConnection(Proxy.NO_PROXY);
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // Output must be enabled before getOutputStream is called, or the body cannot be
                // written.
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                long ctime = System.currentTimeMillis() / 1000L;
                String appver = String.valueOf(AppUtils.getAppVersionCode());
                String packagename = AppUtils.getAppPackageName();

                conn.setRequestProperty("appver", appver);
                conn.setRequestProperty("packagename", packagename);
                if (UserModelCotrol.getUserModel() != null) {
                    try {
                        conn.setRequestProperty("token", UserModelCotrol.getUserModel().getData().getToken());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    conn.setRequestProperty("device_model", DeviceUtils.getModel());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                conn.setRequestProperty("channel", App.CHANNEL);
                conn.setRequestProperty("devid", DeviceUtils.getAndroidID());

                conn.setRequestProperty("ctime", String.valueOf(ctime));
                conn.setRequestProperty("csign", SecurityUtils.getSign(appver, packagename, ctime));
                // Keys are appended raw and values are URL-encoded as UTF-8, then the trailing
                // ampersand is cut. For example, fields a="x y" and b="1" give "a=x+y&b=1", in the
                // map's iteration order. A null value makes encode throw, which is reported as
                // error 10000.
                StringBuilder data = new StringBuilder();
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        data.append(entry.getKey()).append("=");
                        data.append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
                    }
                    if (data.length() > 0) {
                        data = new StringBuilder(data.substring(0, data.length() - 1));
                    }
                }
                // writeBytes keeps only the low byte of each char. Encoded values are ASCII, so
                // they pass intact, but keys are written unencoded and therefore need to be ASCII.
                DataOutputStream s = new DataOutputStream(conn.getOutputStream());
                s.writeBytes(data.toString());
                s.flush();
                s.close();
                conn.connect();
                int respCode = conn.getResponseCode();
                if (respCode == 200) {
                    StringBuilder sb = new StringBuilder();
                    try (BufferedReader br = new BufferedReader(
                            new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                        String output;
                        while ((output = br.readLine()) != null) {
                            sb.append(output);
                        }
                    } finally {
                        conn.disconnect();
                    }
                    String decode = sb.toString();
                    decode = decode.replace("\"", "");
                    LogUtils.i("--------->>> network = ", url + "\t" + data + "\n" + decode);
                    // An exception from ddeDSE or from onComplete falls into the catch below. The
                    // callback can then see onComplete followed by onError(10000).
                    String newData = SecurityUtils.ddeDSE(decode);
                    if (hCall != null) {
                        hCall.onComplete(newData);

                    }
                } else {
                    conn.disconnect();
                    LogUtils.e("--------->>> network error = " + httpsURL + "->" + respCode);
                    if (hCall != null) {
                        hCall.onError(respCode, "ERROR_CODE  the respone code is :>>>:" + httpsURL + "->" + respCode);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                LogUtils.e("--------->>> network = " + url + "\t" + exception.getMessage());
                if (hCall != null) {
                    // 10000 stands for any thrown exception (I/O, timeout, encoding or callback),
                    // and the message is the exception text plus "====" and the URL.
                    hCall.onError(10000, exception.getMessage() + "====" + url);
                }
            }
        });
    }
}
