/*
 * Holds a url and an orderno string under data, both read-only; data stays null if nothing fills
 * it.
 */
package com.zaltatra.booknie.myapp798.model.remote;

public class PayModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;
        private String orderno;

        public String getUrl() {
            return url;
        }

        public String getOrderno() {
            return orderno;
        }
    }
}
