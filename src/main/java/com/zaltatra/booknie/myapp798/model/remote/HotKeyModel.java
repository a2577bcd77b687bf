/*
 * Holds data directly as a list of strings, which is null when nothing fills it.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import java.util.List;

public class HotKeyModel extends BaseModel {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
