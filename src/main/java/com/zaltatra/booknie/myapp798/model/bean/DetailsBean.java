/*
 * Holds one article's details as parsed from JSON by Gson, each annotated field bound to the
 * lowercase key named in its @SerializedName.
 */
package com.zaltatra.booknie.myapp798.model.bean;

import com.google.gson.annotations.SerializedName;

public class DetailsBean {
    public int id;//文章ID
    @SerializedName("userid")
    public int userId;//用户ID
    @SerializedName("nickname")
    public String nickName;//用户昵称
    @SerializedName("userimg")
    public String userImg;//用户头像地址
    public String content;//文章内容
    @SerializedName("createtime")
    public long createTime;//创建时间
    @SerializedName("blogtype")
    public int blogType;//文章类型
    @SerializedName("classid")
    public int classId;//专栏ID
    public String tag;//标签 多标签以”|”区分
    @SerializedName("commentnum")
    public int commentNum;//评论数量
    @SerializedName("videowidth")
    public int videoW;//视频宽
    @SerializedName("videoheight")
    public int videoH;//视频高
    /**
     * Kept as text, so the award value is stored in whatever form the server sends it.
     */
    public String award;//悬赏奖金
    @SerializedName("istop")
    public int isTop;//是否置顶
    public int status;//审核状态
    @SerializedName("collectnum")
    public int collectNum;//收藏數
}
