/*
 * Holds a pair of server base paths read from the api and www JSON keys, with checks that report
 * whether each one was supplied.
 */
package com.zaltatra.booknie.myapp798.model.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class NetLineBean {

    @SerializedName("api")
    private String apiPath;
    @SerializedName("www")
    private String hostPath;

    public String getApiPath() {
        return apiPath;
    }

    public void setApiPath(String apiPath) {
        this.apiPath = apiPath;
    }

    public String getHostPath() {
        return hostPath;
    }

    public void setHostPath(String hostPath) {
        this.hostPath = hostPath;
    }

    /**
     * False for both null and the empty string, so a missing key and an empty value are treated
     * alike.
     */
    public boolean hasApiPath() {
        return !TextUtils.isEmpty(apiPath);
    }

    public boolean hasHostPath() {
        return !TextUtils.isEmpty(hostPath);
    }
}
