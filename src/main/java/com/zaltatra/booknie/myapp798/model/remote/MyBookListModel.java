/*
 * Holds a list under data.list of entries with id, name, imgurl, classid and userid, all read-only
 * after filling.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import java.util.List;

public class MyBookListModel extends BaseModel {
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
         * Has the same field set as GuessLikeModel.DataBean and HomeSexModel's ListBeanX but is a
         * distinct class, so an entry of one type cannot be passed where another is expected.
         */
        public static class ListBean {
            private int id;
            private String name;
            private String imgurl;
            private int classid;
            private int userid;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImgurl() {
                return imgurl;
            }

            public int getClassid() {
                return classid;
            }

            public int getUserid() {
                return userid;
            }
        }
    }
}
