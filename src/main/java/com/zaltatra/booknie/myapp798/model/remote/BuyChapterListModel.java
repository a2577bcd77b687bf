/*
 * Reply whose data is a flat list of chapterid and productid int pairs, with no total or paging
 * fields.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import java.util.List;

public class BuyChapterListModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int chapterid;
        private int productid;

        public int getChapterid() {
            return chapterid;
        }

        public int getProductid() {
            return productid;
        }
    }
}
