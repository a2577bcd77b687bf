/*
 * Holds data directly as a list of entries with read-only name, channelid and opentype, plus a
 * public isSel flag.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import java.util.List;

public class PayTypeListModle extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String channelid;
        private int opentype;
        /**
         * isSel has no getter, so outside code reads and writes it directly; it starts false.
         */
        public boolean isSel;

        public String getName() {
            return name;
        }

        public String getChannelid() {
            return channelid;
        }

        public int getOpentype() {
            return opentype;
        }
    }
}
