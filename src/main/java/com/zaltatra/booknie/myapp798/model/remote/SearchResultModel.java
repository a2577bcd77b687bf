/*
 * Holds a page of search results: a list of book entries plus a total count. Each entry implements
 * the adapter library's MultiItemEntity, so a multi-type list adapter can pick the row layout from
 * getItemType. The other getters supply the book's details and its show, click and source urls.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

public class SearchResultModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;
        /**
         * The server's count, which can differ from list.size() when the list holds only one page.
         */
        private int total;

        public List<ListBean> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }

        public static class ListBean implements MultiItemEntity {
            /**
             * Defaults to 0 when nothing sets it; with no setter, only parsing can give an entry
             * another layout type.
             */
            private int itemType;
            private int id;
            private String name;
            private String author;
            private String intro;
            private String imgurl;
            private int classid;
            private int isend;
            private int userid;
            private int wordcount;
            private String showurl;
            private String clickurl;
            private String sourceurl;

            public int getItemType() {
                return itemType;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getAuthor() {
                return author;
            }

            public String getIntro() {
                return intro;
            }

            public String getImgurl() {
                return imgurl;
            }

            public int getClassid() {
                return classid;
            }

            public int getIsend() {
                return isend;
            }

            public int getUserid() {
                return userid;
            }

            public int getWordcount() {
                return wordcount;
            }

            public String getShowurl() {
                return showurl;
            }

            public String getClickurl() {
                return clickurl;
            }

            public String getSourceurl() {
                return sourceurl;
            }
        }
    }
}
