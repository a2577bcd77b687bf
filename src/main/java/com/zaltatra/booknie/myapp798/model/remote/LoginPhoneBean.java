/*
 * Holds a mobile and a password string under data, readable only through getters; data stays null
 * if nothing fills it.
 */
package com.zaltatra.booknie.myapp798.model.remote;

public class LoginPhoneBean extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String mobile;
        private String password;

        public String getMobile() {
            return mobile;
        }

        public String getPassword() {
            return password;
        }
    }
}
