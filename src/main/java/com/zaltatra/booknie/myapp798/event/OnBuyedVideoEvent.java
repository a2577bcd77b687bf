/*
 * Holds one public blogId string, fixed by its only constructor.
 */
package com.zaltatra.booknie.myapp798.event;

public class OnBuyedVideoEvent {
    public String blogId;

    public OnBuyedVideoEvent(String blogId) {
        this.blogId = blogId;
    }
}
