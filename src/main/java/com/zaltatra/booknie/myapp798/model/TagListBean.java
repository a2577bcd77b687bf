/*
 * Reply whose data holds a list of tag entries; each entry has an id, num, sort, tag text and a
 * mine flag, and can also be built from an AddTagModel reply.
 */
package com.zaltatra.booknie.myapp798.model;

import com.zaltatra.booknie.myapp798.model.remote.AddTagModel;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import java.util.List;

/**
 * A user's own tags (chat/usertag); not the same as model.remote.TagListBean.
 */
public class TagListBean extends BaseModel {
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
            private int id;
            private int num;
            private int sort;
            private String tag;
            private boolean mine;

            /**
             * Explicit no-argument constructor, since Java drops the implicit one once other
             * constructors are declared.
             */
            public ListBean() {
            }

            /**
             * Builds an entry with only mine set; id, num and sort stay 0 and tag stays null.
             */
            public ListBean(boolean mine) {
                this.mine = mine;
            }

            /**
             * Copies the four fields from an added-tag reply; mine stays false, and a null
             * argument throws NullPointerException at the first getter.
             */
            public ListBean(AddTagModel.DataBean data) {
                id = data.getId();
                num = data.getNum();
                sort = data.getSort();
                tag = data.getTag();
            }

            public int getId() {
                return id;
            }

            public int getNum() {
                return num;
            }

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public String getTag() {
                return tag;
            }

            public boolean isMine() {
                return mine;
            }
        }
    }
}
