/*
 * Carries a public string globId and int state, both set by the constructor.
 */
package com.zaltatra.booknie.myapp798.event;

public class DynamicDelEvent {
    public String globId;
    public int state;

    public DynamicDelEvent(String globId, int state) {
        this.globId = globId;
        this.state = state;
    }
}
