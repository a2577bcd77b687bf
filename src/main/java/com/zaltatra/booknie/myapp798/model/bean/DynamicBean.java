/*
 * Carries one item of a dynamic feed as a flat set of public fields whose names are spelled like
 * the server's lowercase keys, with no annotations and no logic.
 */
package com.zaltatra.booknie.myapp798.model.bean;

/**
 * 动态item的bean
 */
public class DynamicBean {
    public int id;
    public int classid;
    public int userid;
    public int refblogid;
    public String nickname;
    public String userimg;
    public int productid;
    public String productname;
    public int productuserid;
    public String productimg;
    public int lovenum;
    public int commentnum;
    public int sys;
    public String tag;
    public int score;
    public int blogtype;
    public String imgurls;
    public String content;
    public long createtime;
    public int award;
    /**
     * gold is text while award just above is an int, so the two reward values arrive in different
     * forms.
     */
    public String gold;
    public int videoheight;
    public int videowidth;
    public int videotime;
    public int status;
    public int isfans;
    public int issaveoss;
    public int needpay;
    public int superv;
    public int price;
    public int opentype;
    public int clicknum;
    public String note;
    public int collectnum;
    public long endtime;
    /**
     * Declared as Object, so no particular type is assumed for the sort key.
     */
    public Object sortkey;

}
