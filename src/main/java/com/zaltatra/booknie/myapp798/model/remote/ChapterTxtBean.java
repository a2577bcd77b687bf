/*
 * Reply whose only payload is a String in data, alongside BaseModel's code and msg.
 */
package com.zaltatra.booknie.myapp798.model.remote;

public class ChapterTxtBean extends BaseModel {
    private String data;

    public String getData() {
        return data;
    }
}
