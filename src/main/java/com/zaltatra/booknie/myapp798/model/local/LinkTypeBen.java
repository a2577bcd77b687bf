/*
 * Holds up to three contact values and turns the non-empty ones into a single display string, with
 * a check for the case where all three are empty.
 */
package com.zaltatra.booknie.myapp798.model.local;

import android.text.TextUtils;

/**
 * describe:联系方式
 */

public class LinkTypeBen {
    private  String qq;
    private  String wx;
    private  String mobel;

    public LinkTypeBen(String qq, String wx, String mobel) {
        this.qq = qq;
        this.wx = wx;
        this.mobel = mobel;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so this is true when each of the three values is
     * null or empty.
     */
    public boolean isAllNull(){
        return TextUtils.isEmpty(qq) && TextUtils.isEmpty(wx)&& TextUtils.isEmpty(mobel);
    }

    /**
     * Appends each non-empty value after its label in a fixed order, with no separator between
     * parts; qq "123" and mobel "456" give "QQ: 123电话: 456". When all three are empty it returns
     * "".
     */
    public String getLinkData(){
        StringBuilder builder = new StringBuilder();
        if(!TextUtils.isEmpty(qq)){
            builder.append("QQ: "+qq);
        }
        if(!TextUtils.isEmpty(wx)){
            builder.append("微信: "+wx);
        }
        if(!TextUtils.isEmpty(mobel)){
            builder.append("电话: "+mobel);
        }
        return builder.toString();
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getMobel() {
        return mobel;
    }

    public void setMobel(String mobel) {
        this.mobel = mobel;
    }
}
