/*
 * Holds the signed-in user: id, token, profile fields, gold, vip state, author title, status and
 * an admin flag. Unlike the other response models here, both the data object and most of its
 * fields have setters. Code can therefore update the profile, gold and vip values in place and
 * keep one object current.
 */
package com.zaltatra.booknie.myapp798.model.remote;

public class UserModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Lets callers swap in a whole new data object while keeping the outer model.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int id;
        private String token;
        private String nickname;
        private String img;
        private int sex;
        private int gold;
        private int isvip;
        private long vipendtime;
        private String authortitle;
        private int status;
        private boolean admin;

        /**
         * id, token, status and admin have no setters, so they change only by parsing a new
         * response or by replacing data through setData.
         */
        public int getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getGold() {
            return gold;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        public int getIsvip() {
            return isvip;
        }

        public void setIsvip(int isvip) {
            this.isvip = isvip;
        }

        public long getVipendtime() {
            return vipendtime;
        }

        public void setVipendtime(long vipendtime) {
            this.vipendtime = vipendtime;
        }

        public String getAuthortitle() {
            return authortitle;
        }

        public void setAuthortitle(String authortitle) {
            this.authortitle = authortitle;
        }

        public int getStatus() {
            return status;
        }

        public boolean isAdmin() {
            return admin;
        }
    }
}
