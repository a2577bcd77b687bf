/*
 * Holds a sign-in response: an ischeck flag and a keepday count, both ints with no setters, so
 * only parsing sets them.
 */
package com.zaltatra.booknie.myapp798.model.remote;

public class SignInBean extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int ischeck;
        private int keepday;

        public int getIscheck() {
            return ischeck;
        }

        public int getKeepday() {
            return keepday;
        }
    }
}
