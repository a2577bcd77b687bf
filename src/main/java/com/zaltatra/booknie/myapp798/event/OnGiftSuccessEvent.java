/*
 * Immutable pair of a dynamic id and an award string, both fixed at construction and exposed
 * through getters only.
 */
package com.zaltatra.booknie.myapp798.event;

public class OnGiftSuccessEvent {
    private int dynamicId;
    private String award;

    public OnGiftSuccessEvent(int dynamicId, String award) {
        this.dynamicId = dynamicId;
        this.award = award;
    }

    public int getDynamicId() {
        return dynamicId;
    }

    public String getAward() {
        return award;
    }
}
