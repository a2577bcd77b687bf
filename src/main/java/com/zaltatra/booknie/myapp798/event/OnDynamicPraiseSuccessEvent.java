/*
 * Carries a dynamic id and its love count as private ints with accessors. The only constructor
 * sets both, and there is no no-argument form.
 */
package com.zaltatra.booknie.myapp798.event;

/**
 * 点赞成功
 */
public class OnDynamicPraiseSuccessEvent {
    private int dynamicId;
    private int loveNum;

    public OnDynamicPraiseSuccessEvent(int dynamicId, int loveNum) {
        this.dynamicId = dynamicId;
        this.loveNum = loveNum;
    }

    public int getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(int dynamicId) {
        this.dynamicId = dynamicId;
    }

    public int getLoveNum() {
        return loveNum;
    }

    public void setLoveNum(int loveNum) {
        this.loveNum = loveNum;
    }
}
