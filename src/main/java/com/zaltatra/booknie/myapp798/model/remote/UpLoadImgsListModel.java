/*
 * Holds the response to a multi-image upload, whose data part lists the resulting image urls as
 * plain strings.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import java.util.List;

public class UpLoadImgsListModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> urls;

        public List<String> getUrls() {
            return urls;
        }
    }
}
