/*
 * Holds an int data payload, which reads 0 when nothing fills it.
 */
package com.zaltatra.booknie.myapp798.model.remote;

public class CountModle extends BaseModel {
    private int data;

    public int getData() {
        return data;
    }
}
