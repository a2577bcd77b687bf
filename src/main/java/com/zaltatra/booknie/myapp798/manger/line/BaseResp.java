/*
 * Status envelope: code starts at -1, so a reply that lacks code counts as failed.
 */
package com.zaltatra.booknie.myapp798.manger.line;

public class BaseResp {
    public int     code = -1;
    public String  msg;
    public boolean isSuccess() {
        return code == 0;
    }
}
