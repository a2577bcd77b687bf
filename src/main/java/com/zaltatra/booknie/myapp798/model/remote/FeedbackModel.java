/*
 * Holds a list under data.list of entries, each with content, imgurl and replycontent strings, all
 * read-only.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import java.util.List;

public class FeedbackModel extends BaseModel {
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
         * replycontent stays null for any entry whose payload carries none, so display code must
         * handle null.
         */
        public static class ListBean {
            private String content;
            private String imgurl;
            private String replycontent;

            public String getContent() {
                return content;
            }

            public String getImgurl() {
                return imgurl;
            }

            public String getReplycontent() {
                return replycontent;
            }
        }
    }
}
