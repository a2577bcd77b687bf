/*
 * Holds a user's profile data: a follow value, a count block with blog, fan, follow and product
 * numbers, and an info block with avatar image and nickname. The follow value is the only field
 * with a setter, so it can be changed in place, e.g. after a follow or unfollow, without reloading
 * the profile. The nested blocks are read-only after parsing.
 */
package com.zaltatra.booknie.myapp798.model.remote;

public class UserInfoModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int follow;
        private UserdataBean userdata;
        private UserinfoBean userinfo;

        public int getFollow() {
            return follow;
        }

        public void setFollow(int follow) {
            this.follow = follow;
        }

        public UserdataBean getUserdata() {
            return userdata;
        }

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public static class UserdataBean {
            private int blognum;
            private int fannum;
            private int follownum;
            private int productnum;

            public int getBlognum() {
                return blognum;
            }

            public int getFannum() {
                return fannum;
            }

            public int getFollownum() {
                return follownum;
            }

            public int getProductnum() {
                return productnum;
            }
        }

        public static class UserinfoBean {
            private String img;
            private String nickname;

            public String getImg() {
                return img;
            }

            public String getNickname() {
                return nickname;
            }
        }
    }
}
