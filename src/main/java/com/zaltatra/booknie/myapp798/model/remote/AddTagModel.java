/*
 * Reply for one added tag, carrying its id, num, sort and tag text.
 */
package com.zaltatra.booknie.myapp798.model.remote;

public class AddTagModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * TagListBean.DataBean.ListBean has a constructor that copies these four fields into a list
     * entry.
     */
    public static class DataBean {
        private int id;
        private int num;
        private int sort;
        private String tag;

        public int getId() {
            return id;
        }

        public int getNum() {
            return num;
        }

        public int getSort() {
            return sort;
        }

        public String getTag() {
            return tag;
        }
    }
}
