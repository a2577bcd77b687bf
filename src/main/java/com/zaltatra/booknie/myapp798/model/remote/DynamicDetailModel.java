/*
 * Holds one detailed entry under data, with largely the same fields as a feed list entry plus
 * istop, collectnum and price. Unlike the list model it has no item type. More of its values are
 * settable: lovenum, commentnum, istop, isfans, collectnum and award can be changed in place after
 * filling, while the rest stay read-only.
 */
package com.zaltatra.booknie.myapp798.model.remote;

public class DynamicDetailModel extends BaseModel {
    /**
     * Stays null if nothing fills it, so callers of getData() must check before dereferencing.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private int userid;
        private String nickname;
        private String userimg;
        private int productid;
        private String productname;
        private String productimg;
        /**
         * productuserid is a String here, while the feed list entry keeps it as an int, so code
         * moving values between the two models must convert.
         */
        private String productuserid;
        private int lovenum;
        private int commentnum;
        private int sys;
        private String tag;
        private int score;
        private int status;
        private String imgurls;
        private String content;
        /**
         * A long, so time values beyond the int range fit; it reads 0 when absent.
         */
        private long createtime;
        private String gold;
        private int videotime;
        private int videowidth;
        private int videoheight;
        private int istop;
        private int opentype;
        private int needpay;
        private int superv;
        private int refblogid;
        private int isfans;
        private int classid;
        private int blogtype;
        private int collectnum;
        /**
         * award is a String in this model but an int in the feed list entry, and it is the only
         * String field here with a setter.
         */
        private String award;
        /**
         * price is an int while gold stays a String, so comparing the two amounts needs parsing
         * first.
         */
        private int price;

        public int getId() {
            return id;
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

        public int getProductid() {
            return productid;
        }

        public String getProductname() {
            return productname;
        }

        public String getProductimg() {
            return productimg;
        }

        public String getProductuserid() {
            return productuserid;
        }

        public int getLovenum() {
            return lovenum;
        }

        /**
         * These setters only change this object; nothing here sends the new value anywhere or
         * keeps a list entry with the same id in step.
         */
        public void setLovenum(int lovenum) {
            this.lovenum = lovenum;
        }

        public int getCommentnum() {
            return commentnum;
        }

        public void setCommentnum(int commentnum) {
            this.commentnum = commentnum;
        }

        public int getSys() {
            return sys;
        }

        public String getTag() {
            return tag;
        }

        public int getScore() {
            return score;
        }

        public int getStatus() {
            return status;
        }

        public String getImgurls() {
            return imgurls;
        }

        public String getContent() {
            return content;
        }

        public long getCreatetime() {
            return createtime;
        }

        public String getGold() {
            return gold;
        }

        public int getVideotime() {
            return videotime;
        }

        public int getVideowidth() {
            return videowidth;
        }

        public int getVideoheight() {
            return videoheight;
        }

        public int getIstop() {
            return istop;
        }

        public void setIstop(int istop) {
            this.istop = istop;
        }

        public int getOpentype() {
            return opentype;
        }

        public int getNeedpay() {
            return needpay;
        }

        public int getSuperv() {
            return superv;
        }

        public int getRefblogid() {
            return refblogid;
        }

        public int getIsfans() {
            return isfans;
        }

        public void setIsfans(int isfans) {
            this.isfans = isfans;
        }

        public int getClassid() {
            return classid;
        }

        public int getBlogtype() {
            return blogtype;
        }

        public int getCollectnum() {
            return collectnum;
        }

        public void setCollectnum(int collectnum) {
            this.collectnum = collectnum;
        }

        public String getAward() {
            return award;
        }

        public void setAward(String award) {
            this.award = award;
        }

        public int getPrice() {
            return price;
        }
    }
}
