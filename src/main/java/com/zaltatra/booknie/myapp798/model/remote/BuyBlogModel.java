/*
 * Reply for a purchase: data gives a gold int, a playurl string and a nested contact block with
 * qq, wx and mobile strings.
 */
package com.zaltatra.booknie.myapp798.model.remote;

public class BuyBlogModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int gold;
        private String playurl;
        private DataBeanX data;

        public int getGold() {
            return gold;
        }

        public String getPlayurl() {
            return playurl;
        }

        public DataBeanX getData() {
            return data;
        }

        /**
         * Named DataBeanX because a nested class may not share the simple name of a class that
         * encloses it.
         */
        public static class DataBeanX {
            private String qq;
            private String wx;
            private String mobile;

            public String getQq() {
                return qq;
            }

            public String getWx() {
                return wx;
            }

            public String getMobile() {
                return mobile;
            }
        }
    }
}
