/*
 * Holds data directly as a list rather than inside a DataBean with a list field, so getData()
 * returns the entries themselves.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import java.util.List;

public class GuessLikeModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Each entry has the same five fields as a book list entry: id, name, imgurl, classid and
     * userid.
     */
    public static class DataBean {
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
