/*
 * Holds a list under data.list of records, each with bname, an int gold amount and a long
 * createtime, all read-only.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import java.util.List;

public class InComeBean extends BaseModel {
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
            private String bname;
            private int gold;
            /**
             * createtime is a long, so values beyond the int range fit; it reads 0 when absent.
             */
            private long createtime;

            public String getBname() {
                return bname;
            }

            public int getGold() {
                return gold;
            }

            public long getCreatetime() {
                return createtime;
            }
        }
    }
}
