/*
 * Holds a list under data.list of tags, each pairing a name with a classid, both read-only.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import java.util.List;

public class HomeTagsBean extends BaseModel {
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
            private String name;
            /**
             * classid reads 0 when absent, so a missing classid cannot be told apart from 0.
             */
            private int classid;

            public String getName() {
                return name;
            }

            public int getClassid() {
                return classid;
            }
        }
    }
}
