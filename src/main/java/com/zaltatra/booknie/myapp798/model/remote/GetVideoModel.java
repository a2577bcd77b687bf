/*
 * Holds one playback payload under data: playurl, gold, video size, freeTime, isfans, and a nested
 * DataBeanX with qq, wx and mobile strings. Only playurl and gold can be reset after filling.
 */
package com.zaltatra.booknie.myapp798.model.remote;

public class GetVideoModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String playurl;
        private String gold;
        private int videoheight;
        private int videowidth;
        private int freeTime;
        private int isfans;
        /**
         * The nested payload is itself named data, so the full path is getData().getData(), and
         * either level may be null.
         */
        private DataBeanX data;

        public String getPlayurl() {
            return playurl;
        }

        /**
         * Only playurl and gold have setters, so code holding this object can swap just those two
         * values in place.
         */
        public void setPlayurl(String playurl) {
            this.playurl = playurl;
        }

        public String getGold() {
            return gold;
        }

        public void setGold(String gold) {
            this.gold = gold;
        }

        public int getVideoheight() {
            return videoheight;
        }

        public int getVideowidth() {
            return videowidth;
        }

        public int getFreeTime() {
            return freeTime;
        }

        public int getIsfans() {
            return isfans;
        }

        public DataBeanX getData() {
            return data;
        }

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
