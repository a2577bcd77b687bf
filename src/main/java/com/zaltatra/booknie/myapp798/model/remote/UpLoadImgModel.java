/*
 * Holds the response to one image upload, whose data part carries the image's url.
 */
package com.zaltatra.booknie.myapp798.model.remote;

public class UpLoadImgModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
