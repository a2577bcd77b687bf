/*
 * Holds a page of reply comments. Each entry carries its id, the blog it belongs to, its author,
 * the user it answers, the text, a creation time and a like count. An entry can also be built from
 * the single reply in ReplayCommentModel by copying that reply's ten fields, so one reply can sit
 * in a list of this type.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import java.util.List;

public class ReplayCommentListModel extends BaseModel {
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
            private int blogid;
            private int userid;
            private String nickname;
            private String userimg;
            private int touserid;
            private String tousernickname;
            private String content;
            private long createtime;
            private int lovenum;

            /**
             * Declaring the copying constructor removes Java's implicit no-argument one, so this
             * empty constructor restores it for code that calls new ListBean().
             */
            public ListBean() {
            }

            /**
             * Copies all ten fields from d, so both types must keep the same field set; a field
             * added to ReplayCommentModel.DataBean and not here is silently dropped. A null d
             * throws NullPointerException.
             */
            public ListBean(ReplayCommentModel.DataBean d) {
                id = d.getId();
                blogid = d.getBlogid();
                userid = d.getUserid();
                nickname = d.getNickname();
                userimg = d.getUserimg();
                touserid = d.getTouserid();
                tousernickname = d.getTousernickname();
                content = d.getContent();
                createtime = d.getCreatetime();
                lovenum = d.getLovenum();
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

            public int getTouserid() {
                return touserid;
            }

            public String getTousernickname() {
                return tousernickname;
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
             * The only setter, so the like count is the one field callers can change in place,
             * e.g. setLovenum(getLovenum() + 1) turns 3 into 4.
             */
            public void setLovenum(int lovenum) {
                this.lovenum = lovenum;
            }
        }
    }
}
