/*
 * Holds a single String data payload, readable only through getData.
 */
package com.zaltatra.booknie.myapp798.model.remote;

public class ContentModel extends BaseModel {
    private String data;

    public String getData() {
        return data;
    }
}
