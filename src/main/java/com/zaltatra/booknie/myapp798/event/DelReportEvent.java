/*
 * Holds a single public int id, set once by the constructor.
 */
package com.zaltatra.booknie.myapp798.event;

public class  DelReportEvent{
    public int id;

    public DelReportEvent(int id) {
        this.id = id;
    }
}
