package com.zaltatra.booknie.myapp798.model.remote;

/**
 * Holds a user's account figures: gold balance, vip flag, vip end time and author title. The same
 * four fields appear in UserModel.DataBean, which, unlike this class, has setters for them.
 */
public class UserData extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int gold;
        private int isvip;
        private long vipendtime;
        private String authortitle;

        public int getGold() {
            return gold;
        }

        public int getIsvip() {
            return isvip;
        }

        public long getVipendtime() {
            return vipendtime;
        }

        public String getAuthortitle() {
            return authortitle;
        }
    }
}
