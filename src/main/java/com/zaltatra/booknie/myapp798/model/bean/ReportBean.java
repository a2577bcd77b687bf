/*
 * Holds one report entry parsed from JSON: the reported video's cover, intro and IDs, plus the
 * reporter's name and reason.
 */
package com.zaltatra.booknie.myapp798.model.bean;

import com.google.gson.annotations.SerializedName;

//举报
public class ReportBean {
    public int id;//ID
    @SerializedName("faceurl")
    public String faceUrl;//封面图地址
    public String intro;//介绍
    @SerializedName("videoid")
    public int videoId;//视频ID
    @SerializedName("userid")
    public int userId;//用户ID
    @SerializedName("reportusername")
    public String reportUserName;//举报人名称
    public String reason;//举报原因
}
