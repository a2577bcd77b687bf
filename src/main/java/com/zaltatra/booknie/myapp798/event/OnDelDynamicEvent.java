/*
 * Immutable carrier of one int id, set only in the constructor.
 */
package com.zaltatra.booknie.myapp798.event;

public class OnDelDynamicEvent {
    private int dyId;

    public OnDelDynamicEvent(int dyId) {
        this.dyId = dyId;
    }

    public int getDyId() {
        return dyId;
    }
}
