/*
 * Stores an API path and a host path in the "net_line" SPUtils store and builds from them an
 * ordered list of candidate base addresses. setNetInfo writes each path only when the bean reports
 * it, and makes sure it ends with '/'. getLine always starts with a fixed default address, then
 * adds the stored host path and the API path when present, so callers walk the indexes with
 * hasNextPath before calling getHostPath.
 */
package com.zaltatra.booknie.myapp798.manger.line;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.zaltatra.booknie.myapp798.model.bean.NetLineBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 线路配置管理器
 */
public class NetLineManger {
    private static final String TAG = "net_line";
    private static final String API_PATH = "API_PATH";
    private static final String HOST_PATH = "HOST_PATH";
    private static final String CHECK_LINE = "%s/chat/checknet/check";
    /**
     * For example, "host" is stored as "host/". A path the bean doesn't report keeps its earlier
     * stored value.
     */
    public static void setNetInfo(NetLineBean data){
        if(data.hasApiPath()){
            String apiPath = data.getApiPath();
            if(!apiPath.endsWith("/")) {
                apiPath = apiPath+ "/";
            }
            SPUtils.getInstance(TAG).put(API_PATH,apiPath);
        }
        if(data.hasHostPath()){
            String hostPath = data.getHostPath();
            if(!hostPath.endsWith("/")) {
                hostPath = hostPath+ "/";
            }
            SPUtils.getInstance(TAG).put(HOST_PATH,hostPath);
        }
    }

    public static boolean hasApiPath(){
        String apiPath =  SPUtils.getInstance(TAG).getString(API_PATH);
       return !TextUtils.isEmpty(apiPath);
    }
    public static String getApiPath(){
        return  SPUtils.getInstance(TAG).getString(API_PATH);
    }
    /**
     * With nothing stored the list holds one entry, so only index 0 is valid; with both paths
     * stored it holds three.
     */
    public static boolean hasNextPath(int index){
        return index < getLine().size();
    }
    public static String getHostPath(int index){
        return String.format(CHECK_LINE,getLine().get(index));
    }
    /**
     * A stored API path wins; otherwise index 0 is used, which is always the fixed default.
     */
    public static String getBaseUrl(){
        if(hasApiPath()) return getApiPath();
        else return getLine().get(0);
    }
    private static List<String> getLine(){
        String string = SPUtils.getInstance(TAG).getString(HOST_PATH);
        List<String> urls = new ArrayList<>();
        urls.add("http://api.lines.example/");
        if(!TextUtils.isEmpty(string)) urls.add(string);
        if(hasApiPath()) urls.add(getApiPath());
        return urls;
    }
}
