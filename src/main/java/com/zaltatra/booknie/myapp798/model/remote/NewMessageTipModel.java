/*
 * Holds one int flag under data, read through getIs_new_message, which gives 0 when the payload
 * omits it.
 */
package com.zaltatra.booknie.myapp798.model.remote;

public class NewMessageTipModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int is_new_message;

        public int getIs_new_message() {
            return is_new_message;
        }
    }
}
