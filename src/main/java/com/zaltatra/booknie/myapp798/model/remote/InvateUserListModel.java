/*
 * Holds a list under data.list of users, each with an id, nickname, img string and a long
 * createtime, all read-only.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import java.util.List;

public class InvateUserListModel extends BaseModel {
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
            /**
             * id and createtime read 0 and the two strings read null when the payload omits them,
             * so display code must handle both.
             */
            private int id;
            private String nickname;
            private String img;
            private long createtime;

            public int getId() {
                return id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getImg() {
                return img;
            }

            public long getCreatetime() {
                return createtime;
            }
        }
    }
}
