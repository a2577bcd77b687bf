/*
 * Holds the response for one reply comment, with the same ten fields as a ReplayCommentListModel
 * list entry. That entry's copying constructor reads each getter here, so renaming or removing a
 * getter breaks it. There are no setters, so the values are only set when the response is parsed.
 */
package com.zaltatra.booknie.myapp798.model.remote;

public class ReplayCommentModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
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
    }
}
