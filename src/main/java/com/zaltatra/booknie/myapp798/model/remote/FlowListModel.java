/*
 * Holds a list under data.list of entries with an int id, an img string and a nickname, all
 * read-only.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import java.util.List;

public class FlowListModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * A missing id reads 0 and missing strings read null, so 0 cannot tell an absent id from a
         * real one.
         */
        public static class ListBean {
            private int id;
            private String img;
            private String nickname;

            public int getId() {
                return id;
            }

            public String getImg() {
                return img;
            }

            public String getNickname() {
                return nickname;
            }
        }
    }
}
