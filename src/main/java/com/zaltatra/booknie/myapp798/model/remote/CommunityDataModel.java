/*
 * Reply for a page of community posts: data holds the entry list, a total and a hasNextPage flag.
 * Each entry carries the poster, product fields, counters, video size and time, the gold, needpay
 * and price fields, and a nullable list of AdBean objects. Entries implement MultiItemEntity, so a
 * BaseRecyclerViewAdapterHelper multi-type adapter reads getItemType to choose their layout. That
 * type comes from classid and blogtype, so changing blogtype through its setter changes the layout
 * chosen the next time the adapter asks.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zaltatra.booknie.myapp798.model.bean.AdBean;
import java.util.List;

public class CommunityDataModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;
        private int total;
        /**
         * Comes straight from the reply and is not derived from total or the list size.
         */
        private boolean hasNextPage;

        public List<ListBean> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        /**
         * Mostly read-only; setters exist for lovenum, isfans, blogtype, award, collectnum and
         * adBeans, so those can change after loading without a new fetch.
         */
        public static class ListBean implements MultiItemEntity {
            private int id;
            private int userid;
            private String nickname;
            private String userimg;
            private int productid;
            private String productname;
            private String productimg;
            private int productuserid;
            private int lovenum;
            private int commentnum;
            private int sys;
            private String tag;
            private int score;
            private int status;
            private String imgurls;
            private String content;
            private long createtime;
            /**
             * Typed as Object, so it may hold a value of any type; callers must check its runtime
             * type before casting.
             */
            private Object sortkey;
            private int classid;
            /**
             * gold is a String while price is an int, so comparing or adding them needs a
             * conversion first.
             */
            private String gold;
            private int needpay;
            private int opentype;
            private int superv;
            private int videotime;
            private int videowidth;
            private int videoheight;
            private int refblogid;
            /**
             * An int, and its getter isIsfans also returns int, so tests compare against a number
             * rather than using it as a boolean.
             */
            private int isfans;
            /**
             * Used as the item type for every entry except those with classid 10.
             */
            private int blogtype;
            private int award;
            private int collectnum;
            private int clicknum;
            private int price;
            /**
             * endtime and createtime are longs; every other numeric field is an int.
             */
            private long endtime;
            /**
             * The only list field of an entry; it is null until setAdBeans is called.
             */
            private List<AdBean> adBeans;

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

            public int getProductuserid() {
                return productuserid;
            }

            public int getLovenum() {
                return lovenum;
            }

            /**
             * This setter, like those for collectnum and award, overwrites the stored count rather
             * than adding to it, so callers pass the new total.
             */
            public void setLovenum(int lovenum) {
                this.lovenum = lovenum;
            }

            public int getCommentnum() {
                return commentnum;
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

            public Object getSortkey() {
                return sortkey;
            }

            public int getClassid() {
                return classid;
            }

            public String getGold() {
                return gold;
            }

            public int getNeedpay() {
                return needpay;
            }

            public int getOpentype() {
                return opentype;
            }

            public int getSuperv() {
                return superv;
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

            public int getRefblogid() {
                return refblogid;
            }

            public int isIsfans() {
                return isfans;
            }

            public void setIsfans(int isfans) {
                this.isfans = isfans;
            }

            public int getBlogtype() {
                return blogtype;
            }

            public void setBlogtype(int blogtype) {
                this.blogtype = blogtype;
            }

            public int getAward() {
                return award;
            }

            public void setAward(int award) {
                this.award = award;
            }

            public int getCollectnum() {
                return collectnum;
            }

            public void setCollectnum(int collectnum) {
                this.collectnum = collectnum;
            }

            public int getClicknum() {
                return clicknum;
            }

            public int getPrice() {
                return price;
            }

            public long getEndtime() {
                return endtime;
            }

            public List<AdBean> getAdBeans() {
                return adBeans;
            }

            /**
             * Stores the given list reference as is, so later changes to that list show through
             * getAdBeans.
             */
            public void setAdBeans(List<AdBean> adBeans) {
                this.adBeans = adBeans;
            }

            @Override
            public int getItemType() {
                // Entries with classid 10 report type 10 whatever their blogtype, and all others
                // report blogtype; for example classid 10 with blogtype 2 gives 10, while classid
                // 3 with blogtype 2 gives 2.
                return classid == 10 ? 10 : blogtype;
            }
        }
    }
}
