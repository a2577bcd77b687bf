/*
 * Builds the one shared Retrofit client behind the app's UrlPath calls. Each request first passes
 * HeaderInterceptor, which rebuilds the URL from Constant.BaseUrl and adds version, package,
 * token, channel, device, time and signature headers. It then passes DecodeInterceptor and then
 * the logging interceptor, so the log shows the encrypted body and DecodeInterceptor then decrypts
 * it with SecurityUtils.ddeDSE before Gson reads it. The manager and its Retrofit are both created
 * lazily under a lock on this class, so the base URL given on the first getRetrofit call is kept
 * for the process.
 */
package com.zaltatra.booknie.myapp798.http;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.zaltatra.booknie.myapp798.App;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.utils.Constant;

import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {
    /**
     * Null until the first getInstance call, then reused for every later call.
     */
    private static RetrofitManager mInstance;
    /**
     * Set once by getRetrofit; after that, any baseUrl argument passed to getRetrofit has no
     * effect.
     */
    private Retrofit retrofit = null;
    /**
     * In seconds, and used alike for the connect, write and read timeouts of getDefClient().
     */
    private static final long DEFAULT_TIMEOUT = 10L;

    /**
     * Added first to the client, so it is the outermost application interceptor and the only one
     * that sees the caller's request unchanged.
     */
    private static class HeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originRequest = chain.request();
            // Stays empty when no user model or data is loaded, so the token header is always
            // sent, possibly with an empty value.
            String token = "";
            if (UserModelCotrol.getUserModel() != null && UserModelCotrol.getUserModel().getData() != null) {
                token = UserModelCotrol.getUserModel().getData().getToken();
            }
            // Whole seconds since the epoch; the same value goes into the ctime header and into
            // the csign signature, so the two always match.
            long stamp = System.currentTimeMillis() / 1000;

            String appver = String.valueOf(AppUtils.getAppVersionCode());
            String packagename = AppUtils.getAppPackageName();

            String url = null;
            // With no configured base URL the request keeps the URL Retrofit built for it.
            if (TextUtils.isEmpty(Constant.BaseUrl)) {
                url = originRequest.url().url().toString();
            } else {
                // 获取baseUrl
                url = Constant.BaseUrl + originRequest.url().encodedPath();
                // Joining a BaseUrl that ends in '/' with an encoded path that starts with '/'
                // gives '//', which this collapses, e.g. 'x/' + '/chat/app/upload' becomes
                // 'x/chat/app/upload'.
                url = url.replace("//", "/");
                // encodedPath carries no query, so the still-encoded query is put back by hand, or
                // @Query values such as userid would be lost.
                String query = originRequest.url().encodedQuery();
                if (query != null) {
                    url = url + "?" + query;
                }
            }
            LogUtils.d("HeaderInterceptor", "reqUrl= " + url);
            // The new builder keeps the original headers, method and body, and swaps in the
            // rebuilt URL.
            return chain.proceed(originRequest.newBuilder()
                    .addHeader("appver", appver)
                    .addHeader("packagename", packagename)
                    .addHeader("token", token)
                    .addHeader("channel", App.CHANNEL)
                    .addHeader("devid", DeviceUtils.getAndroidID())
                    .addHeader("ctime", String.valueOf(stamp))
                    .addHeader("csign", SecurityUtils.getSign(appver, packagename, stamp))
                    .url(url)
                    .method(originRequest.method(), originRequest.body()) //加入请求方式
                    .build());
        }
    }

    /**
     * Because it sits inside HeaderInterceptor, every response it returns reaches
     * HeaderInterceptor and then the Gson converter already decrypted.
     */
    private static class DecodeInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // bytes() reads the whole body and closes it, so each path below must attach a new
                // body rather than return the old one.
                byte[] responseBytes = responseBody.bytes();
                // Decoded with the platform default charset, unlike the UTF-8 used for the
                // decrypted text.
                String responseStr = new String(responseBytes);
                // Removes every double quote, so a body sent as a JSON string literal such as
                // "abc" becomes abc before Base64 decoding.
                responseStr = responseStr.replace("\"", "");
                try {
                    String decodeStr = SecurityUtils.ddeDSE(responseStr);
                    LogUtils.d("DecodeInterceptor", "decodeStr= " + decodeStr);
                    // The decrypted text keeps the original content type, so GsonConverterFactory
                    // parses it as the response JSON.
                    return response.newBuilder().body(ResponseBody.create(decodeStr, responseBody.contentType())).build();
                } catch (Exception e) {
                    // Any decrypt error, such as a body that is not Base64 ciphertext, is printed
                    // and not rethrown.
                    e.printStackTrace();
                    // the original body has already been read, so hand the raw bytes on
                    return response.newBuilder().body(ResponseBody.create(responseBytes, responseBody.contentType())).build();
                }
            }

            // A response with no body passes through unchanged.
            return response;
        }
    }

    /**
     * Double-checked lazy creation, locking on the class object that getRetrofit also locks on.
     */
    public static RetrofitManager getInstance() {
        if (mInstance == null) {
            synchronized (RetrofitManager.class) {
                if (mInstance == null) {
                    mInstance = new RetrofitManager();
                }
            }
        }
        return mInstance;
    }

    public OkHttpClient getDefClient() {
        return getDefClient(DEFAULT_TIMEOUT);
    }

    public OkHttpClient getDefClient(long timeout) {
        // Each call builds a new client with its own connection pool, and the system proxy is
        // bypassed through Proxy.NO_PROXY.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new DecodeInterceptor())   //回参解析
                .addInterceptor(new HttpLoggingInterceptor(message -> {
                    // Gets output only in debug builds, where the level is BODY; release builds
                    // use NONE.
                    Log.i("request", message);
                }).setLevel(AppUtils.isAppDebug() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE)) //设置 Debug Log 模式 ；
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .proxy(Proxy.NO_PROXY)
                .build();
        return okHttpClient;
    }

    /**
     * The first caller's baseUrl wins; Retrofit.Builder.baseUrl rejects an empty or malformed URL
     * by throwing.
     */
    public Retrofit getRetrofit(String baseUrl) {
        if (retrofit == null) {
            synchronized (RetrofitManager.class) {
                if (retrofit == null) {
                    retrofit = new Retrofit.Builder()
                            .baseUrl(baseUrl)
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .client(getDefClient())
                            .build();
                }
            }
        }
        return retrofit;
    }

    public UrlPath getReqService() {
        // Each call makes a new UrlPath proxy, but all proxies share the one Retrofit and its
        // client.
        Retrofit retrofit = getRetrofit(Constant.BaseUrl);
        return retrofit.create(UrlPath.class);
    }

}
