/*
 * Holds the app configuration returned by the server: what BaseModel declares plus one DataBean
 * payload under data. DataBean is a flat set of server-supplied values, such as version and update
 * text, links, upload limits, withdrawal notes and display flags. Each value sits behind a getter
 * and setter that store and return it unchanged. Only cate_list is parsed into typed objects, as
 * CateListBean entries, while every other field named like a list is a single String that callers
 * split themselves. No method validates or converts a value, and the only default is the
 * initializer that gives imgUploadMax a starting value.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Adds only the data payload on top of whatever BaseModel declares, so a response without data
 * still yields an instance whose getData returns null.
 */
public class CofigModel extends BaseModel {

    /**
     * Null until setData runs or a parser fills it, so callers reading any setting must check
     * getData for null first.
     */
    private DataBean data;

    /**
     * Returns the held bean itself, not a copy; changing it through a setter changes what every
     * other holder of this model sees.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static so it can be created without an enclosing CofigModel instance; it has only the
     * implicit no-argument constructor, which runs the field initializer on imgUploadMax.
     */
    public static class DataBean{

        /**
         * The int, float and boolean fields below read 0, 0.0 or false when never set, and the
         * String and List fields read null, so callers cannot tell a server zero from a missing
         * value.
         */
        private String by_key;
        private int adviewframe;
        private String appver;
        private String updateurl;
        private String shareurl;
        private String updatetext;
        /**
         * Held as text rather than a boolean, so a check on it must compare strings; calling
         * equals on it while it is null throws NullPointerException, while a literal-first equals
         * call just returns false.
         */
        private String isforce;
        private String homelist;
        private String website;
        private String notice;
        /**
         * Binds the JSON key img_upload_max to this camel-case field; it is the only field in this
         * file with an explicit key binding.
         */
        @SerializedName("img_upload_max")
        private float imgUploadMax = 1;
        private String checkinlist;
        private int isshowbuy;
        private int freenum;
        private String continueid;
        private String wwwicon;
        private String invitenote;
        /**
         * The only list here parsed into typed objects; its entries are CateListBean, and the
         * field is null, not empty, when never set.
         */
        private List<CateListBean> cate_list;
        /**
         * Like the other fields named as lists in this class, held as one raw String; splitting or
         * parsing it is left to the caller.
         */
        private String report_reason_list;
        private String vipstr;
        private String pay_url_1;
        private String blog_list;
        private String with_draw_gold_list;
        private String with_draw_rate;
        private String with_draw_note;
        private String award_gold_list;
        /**
         * Kept as a String, so any time arithmetic needs an explicit parse, and a null or
         * non-numeric value makes Long.parseLong throw.
         */
        private String servertime;
        /**
         * The only boolean here; its getter is isIsmonday rather than getIsmonday.
         */
        private boolean ismonday;
        /**
         * A String while the neighbouring free_time is an int, so numeric use of this one needs
         * parsing first.
         */
        private String video_time_min;
        private int free_time;
        private String video_class_list;
        private String video_upload_tip2;
        private String video_upload_tip1;
        private int video_upload_max;
        private String images_text_list;
        private String images_price_list;
        private String video_price_list;
        /**
         * Unlike imgUploadMax this limit has no initializer, so an unset value reads as 0.
         */
        private int max_upload_images_num;
        private String save_text_tip;
        private String tag_class_list_1;
        private String diaosi_user;
        private String yue_tag;
        private String yue_tip;
        private String card_title;
        /**
         * is_show_invite_view, is_show_wlgame and isshowbuy are stored as int, not boolean, so a
         * visibility check compares against a number and an unset value reads as 0.
         */
        private int is_show_invite_view;
        private String wl_huodong_link;
        private String wl_notice;
        private String wl_with_draw_tip;
        private int is_show_wlgame;
        private String card_title_2;

        public String getCard_title_2() {
            return card_title_2;
        }

        public void setCard_title_2(String card_title_2) {
            this.card_title_2 = card_title_2;
        }

        public int getIs_show_wlgame() {
            return is_show_wlgame;
        }

        public void setIs_show_wlgame(int is_show_wlgame) {
            this.is_show_wlgame = is_show_wlgame;
        }

        public String getWl_with_draw_tip() {
            return wl_with_draw_tip;
        }

        public void setWl_with_draw_tip(String wl_with_draw_tip) {
            this.wl_with_draw_tip = wl_with_draw_tip;
        }

        public String getWl_notice() {
            return wl_notice;
        }

        public void setWl_notice(String wl_notice) {
            this.wl_notice = wl_notice;
        }

        public String getWl_huodong_link() {
            return wl_huodong_link;
        }

        public void setWl_huodong_link(String wl_huodong_link) {
            this.wl_huodong_link = wl_huodong_link;
        }

        public String getBy_key() {
            return by_key;
        }

        public void setBy_key(String by_key) {
            this.by_key = by_key;
        }

        public int getIs_show_invite_view() {
            return is_show_invite_view;
        }

        public void setIs_show_invite_view(int is_show_invite_view) {
            this.is_show_invite_view = is_show_invite_view;
        }

        public String getCard_title() {
            return card_title;
        }

        public void setCard_title(String card_title) {
            this.card_title = card_title;
        }

        public String getYue_tip() {
            return yue_tip;
        }

        public void setYue_tip(String yue_tip) {
            this.yue_tip = yue_tip;
        }

        public String getYue_tag() {
            return yue_tag;
        }

        public void setYue_tag(String yue_tag) {
            this.yue_tag = yue_tag;
        }

        public String getDiaosi_user() {
            return diaosi_user;
        }

        public void setDiaosi_user(String diaosi_user) {
            this.diaosi_user = diaosi_user;
        }

        public String getTag_class_list_1() {
            return tag_class_list_1;
        }

        public void setTag_class_list_1(String tag_class_list_1) {
            this.tag_class_list_1 = tag_class_list_1;
        }

        public String getSave_text_tip() {
            return save_text_tip;
        }

        public void setSave_text_tip(String save_text_tip) {
            this.save_text_tip = save_text_tip;
        }

        public int getMax_upload_images_num() {
            return max_upload_images_num;
        }

        public void setMax_upload_images_num(int max_upload_images_num) {
            this.max_upload_images_num = max_upload_images_num;
        }

        public String getVideo_price_list() {
            return video_price_list;
        }

        public void setVideo_price_list(String video_price_list) {
            this.video_price_list = video_price_list;
        }

        /**
         * Reads with_draw_url, which is declared further down; Java lets accessors use a field
         * declared anywhere in the class.
         */
        public String getWith_draw_url() {
            return with_draw_url;
        }

        public void setWith_draw_url(String with_draw_url) {
            this.with_draw_url = with_draw_url;
        }

        /**
         * Declared among the accessors rather than with the other fields, but it behaves the same:
         * null until set.
         */
        private String with_draw_url;

        public String getImages_price_list() {
            return images_price_list;
        }

        public void setImages_price_list(String images_price_list) {
            this.images_price_list = images_price_list;
        }

        public int getVideo_upload_max() {
            return video_upload_max;
        }

        public String getImages_text_list() {
            return images_text_list;
        }

        public void setImages_text_list(String images_text_list) {
            this.images_text_list = images_text_list;
        }

        public void setVideo_upload_max(int video_upload_max) {
            this.video_upload_max = video_upload_max;
        }

        public String getVideo_upload_tip1() {
            return video_upload_tip1;
        }

        public void setVideo_upload_tip1(String video_upload_tip1) {
            this.video_upload_tip1 = video_upload_tip1;
        }

        public String getVideo_upload_tip2() {
            return video_upload_tip2;
        }

        public void setVideo_upload_tip2(String video_upload_tip2) {
            this.video_upload_tip2 = video_upload_tip2;
        }

        public String getVideo_class_list() {
            return video_class_list;
        }

        public void setVideo_class_list(String video_class_list) {
            this.video_class_list = video_class_list;
        }

        public int getFree_time() {
            return free_time;
        }

        public void setFree_time(int free_time) {
            this.free_time = free_time;
        }

        public String getVideo_time_min() {
            return video_time_min;
        }

        public void setVideo_time_min(String video_time_min) {
            this.video_time_min = video_time_min;
        }

        public String getServertime() {
            return servertime;
        }

        public void setServertime(String servertime) {
            this.servertime = servertime;
        }

        public String getAward_gold_list() {
            return award_gold_list;
        }

        public void setAward_gold_list(String award_gold_list) {
            this.award_gold_list = award_gold_list;
        }

        /**
         * Boolean accessor in the is-prefix form, so a bean tool that derives property names from
         * accessors sees the property as ismonday.
         */
        public boolean isIsmonday() {
            return ismonday;
        }

        public void setIsmonday(boolean ismonday) {
            this.ismonday = ismonday;
        }

        public String getWith_draw_note() {
            return with_draw_note;
        }

        public void setWith_draw_note(String with_draw_note) {
            this.with_draw_note = with_draw_note;
        }

        public String getWith_draw_gold_list() {
            return with_draw_gold_list;
        }

        public void setWith_draw_gold_list(String with_draw_gold_list) {
            this.with_draw_gold_list = with_draw_gold_list;
        }

        public String getWith_draw_rate() {
            return with_draw_rate;
        }

        public void setWith_draw_rate(String with_draw_rate) {
            this.with_draw_rate = with_draw_rate;
        }

        public String getBlog_list() {
            return blog_list;
        }

        public void setBlog_list(String blog_list) {
            this.blog_list = blog_list;
        }

        public String getPay_url_1() {
            return pay_url_1;
        }

        public void setPay_url_1(String pay_url_1) {
            this.pay_url_1 = pay_url_1;
        }

        public String getCheckinlist() {
            return checkinlist;
        }

        public void setCheckinlist(String checkinlist) {
            this.checkinlist = checkinlist;
        }

        public int getFreenum() {
            return freenum;
        }

        public void setFreenum(int freenum) {
            this.freenum = freenum;
        }

        public String getContinueid() {
            return continueid;
        }

        public void setContinueid(String continueid) {
            this.continueid = continueid;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public int getAdviewframe() {
            return adviewframe;
        }

        public void setAdviewframe(int adviewframe) {
            this.adviewframe = adviewframe;
        }

        public int getIsshowbuy() {
            return isshowbuy;
        }

        public void setIsshowbuy(int isshowbuy) {
            this.isshowbuy = isshowbuy;
        }

        public String getWwwicon() {
            return wwwicon;
        }

        public String getVipstr() {
            return vipstr;
        }

        public void setVipstr(String vipstr) {
            this.vipstr = vipstr;
        }

        public void setWwwicon(String wwwicon) {
            this.wwwicon = wwwicon;
        }

        public String getUpdateurl() {
            return updateurl;
        }

        public void setUpdateurl(String updateurl) {
            this.updateurl = updateurl;
        }

        public String getAppver() {
            return appver;
        }

        public void setAppver(String appver) {
            this.appver = appver;
        }

        public String getShareurl() {
            return shareurl;
        }

        public void setShareurl(String shareurl) {
            this.shareurl = shareurl;
        }

        public String getUpdatetext() {
            return updatetext;
        }

        public void setUpdatetext(String updatetext) {
            this.updatetext = updatetext;
        }

        public String getIsforce() {
            return isforce;
        }

        public void setIsforce(String isforce) {
            this.isforce = isforce;
        }

        public String getHomelist() {
            return homelist;
        }

        public void setHomelist(String homelist) {
            this.homelist = homelist;
        }

        public String getInvitenote() {
            return invitenote;
        }

        public void setInvitenote(String invitenote) {
            this.invitenote = invitenote;
        }

        /**
         * Returns the held list, not a copy, so adding to or removing from it changes this bean's
         * contents directly.
         */
        public List<CateListBean> getCate_list() {
            return cate_list;
        }

        /**
         * Stores the given reference as is; later changes the caller makes to that list show up
         * here.
         */
        public void setCate_list(List<CateListBean> cate_list) {
            this.cate_list = cate_list;
        }

        public String getReport_reason_list() {
            return report_reason_list;
        }

        public void setReport_reason_list(String report_reason_list) {
            this.report_reason_list = report_reason_list;
        }

        public String getWebsite() {
            return website;
        }

        public void setWebsite(String website) {
            this.website = website;
        }

        /**
         * Returns 1.0 when the value was never set, because of the field initializer.
         */
        public float getImgUploadMax() {
            return imgUploadMax;
        }

        /**
         * Accepts any float with no range check, including 0 or negative values.
         */
        public void setImgUploadMax(float imgUploadMax) {
            this.imgUploadMax = imgUploadMax;
        }


        /**
         * One entry of cate_list; static, so it is created on its own without any DataBean
         * instance.
         */
        public static class CateListBean {

            private int id;
            private String name;
            /**
             * classid sits beside id as a second int key; the two are stored independently and
             * nothing here ties one to the other.
             */
            private int classid;
            private String iconurl;
            /**
             * bookcount is a String although its name reads like a count, so summing or sorting by
             * it numerically needs a parse first.
             */
            private String bookcount;
            private int status;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getClassid() {
                return classid;
            }

            public void setClassid(int classid) {
                this.classid = classid;
            }

            public String getIconurl() {
                return iconurl;
            }

            public void setIconurl(String iconurl) {
                this.iconurl = iconurl;
            }

            public String getBookcount() {
                return bookcount;
            }

            public void setBookcount(String bookcount) {
                this.bookcount = bookcount;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
