/*
 * Wraps one BookContentModel.DataBean on top of what BaseModel carries. DataBean holds a single
 * book's record: ids, name, cover url, class, tag, author, intro, status and flag ints, counters,
 * chapter table and pattern strings, timestamps, paging values and isbuy. A DataBean is filled
 * through its setters or copied from another one by its copy constructor. Reads go through plain
 * getters, except getTag, which turns an empty tag into "".
 */
package com.zaltatra.booknie.myapp798.model.remote;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * data is null until setData is called, so getData can return null.
 */
public class BookContentModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Because this class is static and nested, a DataBean can be created and serialized without
     * any BookContentModel around it.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private String imgurl;
        private int classid;
        private String tag;
        private String author;
        private String intro;
        private int status;
        private int sys;
        private int del;
        private int istop;
        private int userid;
        private int gold;
        private int visitnum;
        private String updatestr;
        private String sourceurl;
        /**
         * sortkey, pagesize and curpage are typed Object, so any value can be stored, and readers
         * must cast what getSortkey, getPagesize or getCurpage return.
         */
        private Object sortkey;
        private String chaptertable;
        private long createtime;
        private long updatetime;
        private int isend;
        /**
         * contentkey, replacereg and chapterreg are held as plain strings; nothing in this class
         * parses or applies them.
         */
        private String contentkey;
        private String replacereg;
        private String chapterreg;
        private int vipindex;
        private Object pagesize;
        private Object curpage;

        /**
         * Leaves every int and long at 0 and every reference at null, including tag, which getTag
         * still reports as "".
         */
        public DataBean() {

        }

        /**
         * Copies field by field through the source's getters. sys, del, isbuy, pagesize and
         * curpage are not copied, so they stay 0 or null in the new object. String and sortkey
         * references are shared, not duplicated. Because the tag comes through getTag, a null
         * source tag becomes "" in the copy. A null dataBean throws NullPointerException at the
         * first getter call.
         */
        public DataBean(DataBean dataBean) {
            this.id = dataBean.getId();
            this.name = dataBean.getName();
            this.imgurl = dataBean.getImgurl();
            this.classid = dataBean.getClassid();
            this.tag = dataBean.getTag();
            this.author = dataBean.getAuthor();
            this.intro = dataBean.getIntro();
            this.status = dataBean.getStatus();
            this.istop = dataBean.getIstop();

            this.userid = dataBean.getUserid();
            this.gold = dataBean.getGold();
            this.visitnum = dataBean.getVisitnum();

            this.updatestr = dataBean.getUpdatestr();
            this.sourceurl = dataBean.getSourceurl();
            this.sortkey = dataBean.getSortkey();
            this.chaptertable = dataBean.getChaptertable();
            this.createtime = dataBean.getCreatetime();
            this.updatetime = dataBean.getUpdatetime();
            this.isend = dataBean.getIsend();
            this.contentkey = dataBean.getContentkey();
            this.replacereg = dataBean.getReplacereg();
            this.chapterreg = dataBean.getChapterreg();
            this.vipindex = dataBean.getVipindex();

        }

        public int getIsbuy() {
            return isbuy;
        }

        public void setIsbuy(int isbuy) {
            this.isbuy = isbuy;
        }

        /**
         * isbuy starts at 0, and it is set only through setIsbuy because the copy constructor
         * skips it.
         */
        private int isbuy;

        public int getVipindex() {
            return vipindex;
        }

        public void setVipindex(int vipindex) {
            this.vipindex = vipindex;
        }

        public String getChapterreg() {
            return chapterreg;
        }

        public void setChapterreg(String chapterreg) {
            this.chapterreg = chapterreg;
        }

        public String getReplacereg() {
            return replacereg;
        }

        public void setReplacereg(String replacereg) {
            this.replacereg = replacereg;
        }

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

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public int getClassid() {
            return classid;
        }

        public void setClassid(int classid) {
            this.classid = classid;
        }

        /**
         * TextUtils.isEmpty treats both null and "" as empty, so callers never get null. For
         * example, tag null gives "", and tag "x" gives "x". setTag still stores null as given.
         */
        public String getTag() {
            return TextUtils.isEmpty(tag) ? "" : tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * sys and del have setters and getters but are left out of the copy constructor.
         */
        public int getSys() {
            return sys;
        }

        public void setSys(int sys) {
            this.sys = sys;
        }

        public int getDel() {
            return del;
        }

        public void setDel(int del) {
            this.del = del;
        }

        public int getIstop() {
            return istop;
        }

        public void setIstop(int istop) {
            this.istop = istop;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public int getGold() {
            return gold;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        public int getVisitnum() {
            return visitnum;
        }

        public void setVisitnum(int visitnum) {
            this.visitnum = visitnum;
        }

        public String getUpdatestr() {
            return updatestr;
        }

        public void setUpdatestr(String updatestr) {
            this.updatestr = updatestr;
        }

        public String getSourceurl() {
            return sourceurl;
        }

        public void setSourceurl(String sourceurl) {
            this.sourceurl = sourceurl;
        }

        /**
         * Returns the stored Object unchanged, with no conversion.
         */
        public Object getSortkey() {
            return sortkey;
        }

        public void setSortkey(Object sortkey) {
            this.sortkey = sortkey;
        }

        public String getChaptertable() {
            return chaptertable;
        }

        public void setChaptertable(String chaptertable) {
            this.chaptertable = chaptertable;
        }

        public long getCreatetime() {
            return createtime;
        }

        public void setCreatetime(long createtime) {
            this.createtime = createtime;
        }

        public long getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(long updatetime) {
            this.updatetime = updatetime;
        }

        public int getIsend() {
            return isend;
        }

        public void setIsend(int isend) {
            this.isend = isend;
        }

        /**
         * Returns the raw Object; a copied DataBean always returns null here and from getCurpage.
         */
        public Object getPagesize() {
            return pagesize;
        }

        public void setPagesize(Object pagesize) {
            this.pagesize = pagesize;
        }

        public Object getCurpage() {
            return curpage;
        }

        public void setCurpage(Object curpage) {
            this.curpage = curpage;
        }

        public String getContentkey() {
            return contentkey;
        }

        public void setContentkey(String contentkey) {
            this.contentkey = contentkey;
        }
    }
}
