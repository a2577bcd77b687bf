/*
 * Holds a list under data.list of records, each with a long createtime plus credit and note
 * strings, all read-only.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import java.util.List;

public class GameApplyListModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private long createtime;
            /**
             * credit is kept as a String, so any arithmetic needs parsing first and fails on
             * non-numeric text.
             */
            private String credit;
            private String note;

            public long getCreatetime() {
                return createtime;
            }

            public String getCredit() {
                return credit;
            }

            public String getNote() {
                return note;
            }
        }
    }
}
