/*
 * Reply whose data wraps a list of entries, each with an id, a money string, a note, an int status
 * and a long createtime.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import java.util.List;

public class ApplyListModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        /**
         * Returns null when the list field was never filled, so callers need a null check before
         * iterating.
         */
        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int id;
            /**
             * Kept as text, so any arithmetic needs parsing first and a malformed value fails only
             * at that point.
             */
            private String money;
            private String note;
            private int status;
            private long createtime;

            public int getId() {
                return id;
            }

            public String getMoney() {
                return money;
            }

            public String getNote() {
                return note;
            }

            public int getStatus() {
                return status;
            }

            public long getCreatetime() {
                return createtime;
            }
        }
    }
}
