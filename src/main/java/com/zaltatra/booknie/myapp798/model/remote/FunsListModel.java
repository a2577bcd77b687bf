/*
 * Holds a user list under data.list; each entry has a userid, nickname, img, vipname and endtime,
 * all read-only.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import java.util.List;

public class FunsListModel extends BaseModel {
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
            private int userid;
            private String nickname;
            private String img;
            private String vipname;
            /**
             * endtime is a long, so values beyond the int range fit; it reads 0 when the payload
             * omits it.
             */
            private long endtime;

            public int getUserid() {
                return userid;
            }

            public String getNickname() {
                return nickname;
            }

            public String getImg() {
                return img;
            }

            public String getVipname() {
                return vipname;
            }

            public long getEndtime() {
                return endtime;
            }
        }
    }
}
