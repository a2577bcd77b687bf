/*
 * Reply for a comment list: data wraps entries with the same eleven fields as
 * CommentBean.DataBean, and an entry can be built from such a single-comment reply so one new
 * comment can be added to a loaded list.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import java.util.List;

public class CommentListModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        /**
         * Returns null when the list field was never filled, so callers need a null check before
         * iterating.
         */
        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int id;
            private int blogid;
            private int userid;
            private String nickname;
            private String userimg;
            private String content;
            private long createtime;
            private int lovenum;
            private int commentnum;
            private String authornickname;
            private String authorcontent;

            /**
             * Kept explicitly because declaring the copy constructor removes Java's implicit
             * no-argument one.
             */
            public ListBean() {
            }

            /**
             * Copies each field through the getters; strings are shared references, which is
             * harmless since String is immutable, and a null argument throws NullPointerException
             * at the first getter.
             */
            public ListBean(CommentBean.DataBean d) {
                id = d.getId();
                blogid = d.getBlogid();
                userid = d.getUserid();
                nickname = d.getNickname();
                userimg = d.getUserimg();
                content = d.getContent();
                createtime = d.getCreatetime();
                lovenum = d.getLovenum();
                commentnum = d.getCommentnum();
                authornickname = d.getAuthornickname();
                authorcontent = d.getAuthorcontent();
            }

            public int getId() {
                return id;
            }

            public int getBlogid() {
                return blogid;
            }

            public int getUserid() {
                return userid;
            }

            public String getNickname() {
                return nickname;
            }

            public String getUserimg() {
                return userimg;
            }

            public String getContent() {
                return content;
            }

            public long getCreatetime() {
                return createtime;
            }

            public int getLovenum() {
                return lovenum;
            }

            /**
             * lovenum is the only field with a setter, so it can be updated in place while every
             * other field stays as loaded.
             */
            public void setLovenum(int lovenum) {
                this.lovenum = lovenum;
            }

            public int getCommentnum() {
                return commentnum;
            }

            public String getAuthornickname() {
                return authornickname;
            }

            public String getAuthorcontent() {
                return authorcontent;
            }
        }
    }
}
