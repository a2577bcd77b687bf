/*
 * Keeps a list of server lines and the chosen current line in the "LineManger" SPUtils store, and
 * checks whether a line answers. loadOSSLine downloads a list from a fixed address through
 * downOSSLine. When that download fails or brings nothing new, getOSSFile asks an API for another
 * list address, and downOSSLine runs once more as the final attempt, so each load ends in the
 * listener's onSuccess or onError. checkLine posts to a line's check path, times the reply and
 * records the time in mLineCheckMap, which every list download clears. OkHttp delivers these
 * callbacks off the main thread, and only the toast path is posted back to it.
 */
package com.zaltatra.booknie.myapp798.manger.line;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.zaltatra.booknie.myapp798.http.RetrofitManager;
import com.zaltatra.booknie.myapp798.http.SecurityUtils;
import com.zaltatra.booknie.myapp798.utils.Constant;

import java.io.IOException;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

public class LineManger {
    private static final String TAG = "LineManger";
    private static final String NET_LINE = "net_line_data";
    private static final String CUR_LINE = "cur_line_data";
    /**
     * Timeout value passed to getDefClient for the API lookup of the list address; line checks
     * pass CHECK_TIME_OUT instead.
     */
    private static final int GET_NET_OSS_TIME = 15;
    private static final int CHECK_TIME_OUT = 4;
    /**
     * Upper bound in milliseconds for a timed check: a reply after 599 passes, one after 600
     * fails.
     */
    private static final int CHECK_SINGLE_TIME = 600; //ms

    /**
     * Maps each base address (with the check path stripped) to the milliseconds of its last check.
     * Long.MAX_VALUE marks a failed request, so that line compares as the slowest.
     */
    public Map<String,Long> mLineCheckMap = new HashMap<>();

    /**
     * Returns the saved line list, or a new empty list when nothing is stored or the JSON fails to
     * parse.
     */
    public List<LineBean> getLineData(){
        String json = SPUtils.getInstance("LineManger").getString(NET_LINE);
        if(TextUtils.isEmpty(json)) return new ArrayList<>();
        try {
            return GsonUtils.fromJson(json, new TypeToken<List<LineBean>>() {
            }.getType());
        }catch (Exception e){
            e.printStackTrace();
            return  new ArrayList<>();
        }
    }
    /**
     * Stores the bean as the current line first, then reassigns Constant.BaseUrl from
     * Constant.getCurLine().
     */
    public void setCurLine(LineBean bean){
        SPUtils.getInstance("LineManger").put(CUR_LINE,GsonUtils.toJson(bean));
        Constant.BaseUrl = Constant.getCurLine();
    }
    /**
     * If the stored current line is missing or unreadable, the first saved line takes its place
     * and is stored. With no saved lines, a bean with empty name and address is returned and is
     * not stored.
     */
    public LineBean getCurLine(){
        String json = SPUtils.getInstance("LineManger").getString(CUR_LINE);
        if(TextUtils.isEmpty(json)){
            List<LineBean> data = getLineData();
            if(data.isEmpty()) return new LineBean("","");
            setCurLine(data.get(0));
            return data.get(0);
        }
        try {
            return GsonUtils.fromJson(json, LineBean.class);
        }catch (Exception e){
            e.printStackTrace();
            List<LineBean> data = getLineData();
            if(data.isEmpty()) return new LineBean("","");
            setCurLine(data.get(0));
            return data.get(0);
        }
    }

    /*** 判断线路是否可以访问*/
    public void checkLine(LineListener listener, boolean isCheckTime){
        // Posts an empty form to the current line's address plus the fixed check path.
        String path = String.format("%s/chat/checknet/check", getCurLine().address);
        printLog("线路检查开始 "+path);
        FormBody formBody = new FormBody.Builder().build();
        Request request = new Request.Builder().url(path)
                .post(formBody)
                .build();
        // The clock starts before enqueue, so the measured time includes queueing and connection
        // setup as well as the server's reply.
        long start = System.nanoTime();
        RetrofitManager.getInstance().getDefClient(CHECK_TIME_OUT).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                printLog("线路检查异常 "+e.getMessage());
                // The key comes from the request rather than from getCurLine, so it still names
                // the line that was checked even if the current line changed in the meantime.
                mLineCheckMap.put(getReqUrl(call),Long.MAX_VALUE);
                listener.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Elapsed wall time in milliseconds; for example, 350 passes a timed check.
                long checkTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
                String reqUrl = getReqUrl(call);
                mLineCheckMap.put(reqUrl,checkTime);
                printLog(String.format("线路检查地址|时间 %s|%s",reqUrl,checkTime));
                ResponseBody body = response.body();
                try {
                    if(body==null){
                        printLog("线路检查异常 响应内容为空");
                        listener.onError(new NullPointerException("response content not http link"));
                        return;
                    }
                    String content = new String(body.bytes());
                    // An empty body makes Gson return null, and the null use just below then lands
                    // in the catch as onError.
                    BaseResp resp = GsonUtils.fromJson(content,BaseResp.class);
                    // Code 0 is success. With isCheckTime the reply must also come in under
                    // CHECK_SINGLE_TIME; otherwise any successful reply passes.
                    if(resp.isSuccess()){
                        if(isCheckTime){
                            if(checkTime < CHECK_SINGLE_TIME){
                                printLog(String.format("线路检查通过 时间少于%s",CHECK_SINGLE_TIME));
                                listener.onSuccess();
                            }
                            else {
                                printLog(String.format("线路检查异常 时间大于%s",CHECK_SINGLE_TIME));
                                listener.onError(new Exception("line check error time greater than "+CHECK_SINGLE_TIME+"ms"));
                            }

                        }else {
                            printLog("线路检查通过");
                            listener.onSuccess();
                        }
                    }else {
                        // A non-zero code calls neither onSuccess nor onError. The server's msg is
                        // shown as a toast on the main thread, and hidLoad lets the caller clear
                        // its loading state.
                        new Handler(Looper.getMainLooper()).post(()->{
                            ToastUtils.showLong(resp.msg);
                            listener.hidLoad();
                        });

                    }

                }
                catch (Exception e){
                    listener.onError(e);
                    printLog(String.format("线路检查异常 %s",e.getMessage()));
                }
            }
            private String getReqUrl(Call call){
               // Strips the check path so the key is the bare base address, the same form as the
               // addresses in the line list.
               return call.request().url().url().toString().replace("/chat/checknet/check","");
            }
        });
    }
    /*** 判断线路是否可以访问*/
    public void checkLine(LineListener listener,String host, boolean isCheckTime){
        // Runs the same check against an explicit host instead of the current line. It writes into
        // the same mLineCheckMap, so times for several hosts can be compared by key.
        String path = String.format("%s/chat/checknet/check", host);
        printLog("线路检查开始 "+path);
        FormBody formBody = new FormBody.Builder().build();
        Request request = new Request.Builder().url(path)
                .post(formBody)
                .build();
        long start = System.nanoTime();
        RetrofitManager.getInstance().getDefClient(CHECK_TIME_OUT).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                printLog("线路检查异常 "+e.getMessage());
                mLineCheckMap.put(getReqUrl(call),Long.MAX_VALUE);
                listener.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                long checkTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
                String reqUrl = getReqUrl(call);
                mLineCheckMap.put(reqUrl,checkTime);
                printLog(String.format("线路检查地址|时间 %s|%s",reqUrl,checkTime));
                ResponseBody body = response.body();
                try {
                    if(body==null){
                        printLog("线路检查异常 响应内容为空");
                        listener.onError(new NullPointerException("response content not http link"));
                        return;
                    }
                    String content = new String(body.bytes());
                    BaseResp resp = GsonUtils.fromJson(content,BaseResp.class);
                    if(resp.isSuccess()){
                        if(isCheckTime){
                            if(checkTime < CHECK_SINGLE_TIME){
                                printLog(String.format("线路检查通过 时间少于%s",CHECK_SINGLE_TIME));
                                listener.onSuccess();
                            }
                            else {
                                printLog(String.format("线路检查异常 时间大于%s",CHECK_SINGLE_TIME));
                                listener.onError(new Exception("line check error time greater than "+CHECK_SINGLE_TIME+"ms"));
                            }

                        }else {
                            printLog("线路检查通过");
                            listener.onSuccess();
                        }
                    }else {
                        new Handler(Looper.getMainLooper()).post(()->{
                            ToastUtils.showLong(resp.msg);
                            listener.hidLoad();
                        });

                    }

                }
                catch (Exception e){
                    listener.onError(e);
                    printLog(String.format("线路检查异常 %s",e.getMessage()));
                }
            }
            private String getReqUrl(Call call){
                return call.request().url().url().toString().replace("/chat/checknet/check","");
            }
        });
    }


    /***加载OSS地址*/
    public void loadOSSLine(LineListener listener){
        // Starts from the fixed list address with isLast false, which leaves room for one fallback
        // through getOSSFile.
        downOSSLine(getDefOSSUrl(),false,listener);
    }

    /**
     * Fallback step: asks the API for a list address and passes it to downOSSLine with isLast
     * true. Every failure here goes straight to the listener's onError.
     */
    private void getOSSFile(LineListener listener) {
        String path = String.format("%s/chat/checknet/getOssFile", getReqOSSPath());
        printLog("开始从远端获取OSS配置 远端地址="+path);
        FormBody formBody = new FormBody.Builder().build();
        Request request = new Request.Builder().url(path)
                .post(formBody)
                .build();
        RetrofitManager.getInstance().getDefClient(GET_NET_OSS_TIME).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onError(e);
            }
            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                String content;
                try {
                    if(body==null){
                        onError(new NullPointerException("response body is empty!"));
                        return;
                    }
                    JSONObject json = new JSONObject(new String(body.bytes()));
                    // Reads the "data" field; when it is absent, optString gives an empty string,
                    // which is reported as an error.
                    content = json.optString("data");
                    printLog("从远端获取OSS配置 content= "+content);
                    if(TextUtils.isEmpty(content)) onError(new NullPointerException("response content is empty!"));
                    else {
                        // Decoded in the same way as the list content, ddeDSE first and then
                        // Base64. Only a result that starts with "http" is followed.
                        content = new String(EncodeUtils.base64Decode(SecurityUtils.ddeDSE(content)));
                        if(content.startsWith("http")) downOSSLine(content,true,listener);
                        else onError(new NullPointerException("response content not http link"));
                    }
                }
                catch (Exception e){
                   onError(e);
                  }
            }
            private void onError(Exception e){
                String err = "";
                if(e!=null){
                    e.printStackTrace();
                    err = e.getMessage();
                }
                printLog("从远端获取OSS配置 错误信息="+err);
                listener.onError(e);
            }
        });
    }

    private void downOSSLine(String uri, boolean isLast,LineListener listener){
        // Cleared so that check times from an earlier list don't sit next to the newly downloaded
        // addresses.
        mLineCheckMap.clear();
        Request request = new Request.Builder().url(uri).build();
        printLog("开始获取OSS配置 oss地址="+uri);
        getDefHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                try {
                    if(body==null) {
                        onError(new NullPointerException("response body is empty!"));
                        return;
                    }
                    String content = new String(body.bytes());
                    content  = new String(EncodeUtils.base64Decode(SecurityUtils.ddeDSE(content)));

                    printLog("获取OSS配置成功 oss内容="+content);
                    // Addresses are separated by '-', so the decoded text "A-B-C" gives three
                    // entries with A first.
                    List<String> urls = Arrays.asList(content.split("-"));
                    // Tested on the decoded text, so a blank download is reported as an error
                    // before any comparison with the cache.
                    if(content.isEmpty()){
                        onError(new NullPointerException("response url is empty!"));
                        return;
                    }
                    List<String> list = new ArrayList<>(urls);
                    // Only addresses that are not already cached remain. If every downloaded
                    // address is cached, even when the cache holds more, the list counts as
                    // unchanged and is reported as an error; on the first attempt that error
                    // starts the API fallback.
                    list.removeAll(getLine());
                    if(list.isEmpty()){
                        printLog("OSS配置内容与本地缓存一致");
                        onError(new Exception("response url equals with cache!"));
                    }
                    else {
                        // The first downloaded address becomes the current line under the first
                        // line name, and the stored list is then replaced by the whole download in
                        // its original order.
                        setCurLine(new LineBean(getLineName(0),urls.get(0)));
                        setLine(urls);
                        listener.onSuccess();
                    }


                }  catch (Exception e) {
                    e.printStackTrace();
                    onError(e);
                }
            }
            private void onError(Exception e){
                String err = "";
                if(e!=null){
                    e.printStackTrace();
                    err = e.getMessage();
                }
                printLog("获取OSS配置异常 是否已到末端="+isLast+"|错误信息" +err);
                // The first attempt falls back to getOSSFile; only the final attempt reports its
                // error to the listener.
                if(isLast){
                    listener.onError(e);
                }else {
                    getOSSFile(listener);
                }
            }
        });
    }

    /**
     * Replaces the stored list and names entries by position; an empty input keeps the previous
     * list.
     */
    private void setLine(List<String> lineData){
        if(lineData.isEmpty()) return;
        List<LineBean> data = new ArrayList<>();
        for (int i = 0; i < lineData.size(); i++) {
            data.add(new LineBean(getLineName(i),lineData.get(i)));
        }
        SPUtils.getInstance("LineManger").put(NET_LINE,GsonUtils.toJson(data));
    }
    /**
     * Addresses of the saved lines, in stored order, for comparison with a fresh download.
     */
    private List<String> getLine(){
        List<LineBean> data = getLineData();
        List<String> line = new ArrayList<>();
        for (LineBean bean: data ){
            line.add(bean.address);
        }
        return line;
    }

    /**
     * Builds a new client on each call. It logs full request and response bodies through printLog,
     * and NO_PROXY bypasses any system proxy.
     */
    private OkHttpClient getDefHttpClient(){
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(message -> printLog(message));
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return  new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .proxy(Proxy.NO_PROXY)
                .build();
    }
    private void printLog(String msg){
         Log.i(TAG,msg);
    }

    private String getDefOSSUrl(){
        return "https://oss.lines.example/list.txt";
    }

    /**
     * Indexes 0 to 9 get distinct ordinal names; any other index, such as 10, gets the shared
     * default name.
     */
    private String getLineName(int index){
        switch (index){
            case 0: return "线路一";
            case 1: return "线路二";
            case 2: return "线路三";
            case 3: return "线路四";
            case 4: return "线路五";
            case 5: return "线路六";
            case 6: return "线路七";
            case 7: return "线路八";
            case 8: return "线路九";
            case 9: return "线路十";
            default: return "默认线路";
        }
    }

    private String getReqOSSPath(){
        return "http://api.lines.example";
    }
}
