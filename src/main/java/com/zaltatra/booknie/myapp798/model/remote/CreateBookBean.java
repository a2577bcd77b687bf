/*
 * Carries the server's reply for a book record: what BaseModel declares plus one DataBean under
 * data. DataBean mirrors the record field for field, with getters and setters that store and
 * return values unchanged and no logic of their own. Seven fields are typed Object (tag, istop,
 * gold, sortkey, pagesize, curpage, likename), so whatever a parser puts there is kept as is and
 * callers must check its runtime type before use. All other fields are int or String.
 */
package com.zaltatra.booknie.myapp798.model.remote;

public class CreateBookBean extends BaseModel {

    /**
     * Null when the response carries no data; getData returns this same instance, not a copy.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested holder with only the implicit no-argument constructor; every field is reached
     * through a plain getter and setter pair with no checks.
     */
    public static class DataBean {

        private int id;
        private String name;
        private String imgurl;
        private int classid;
        /**
         * Typed Object, so any value a parser produces is kept as is; cast only after an
         * instanceof check, since a wrong cast throws ClassCastException.
         */
        private Object tag;
        private String author;
        private String intro;
        private int status;
        private int sys;
        /**
         * del and sys are plain ints returned unchanged; nothing in this class filters records on
         * them.
         */
        private int del;
        private Object istop;
        private int userid;
        private Object gold;
        private int visitnum;
        private String updatestr;
        private String sourceurl;
        private Object sortkey;
        private String chaptertable;
        /**
         * If createtime or updatetime hold seconds, widen before scaling: createtime * 1000L stays
         * correct, while createtime * 1000 overflows int for any value above 2,147,483.
         */
        private int createtime;
        private int updatetime;
        /**
         * isend, vipindex, isbuy and sex are ints that read 0 when never set, so 0 cannot be told
         * apart from a missing value.
         */
        private int isend;
        private int vipindex;
        /**
         * pagesize and curpage are Object rather than int, so a numeric use needs a type check and
         * a conversion first.
         */
        private Object pagesize;
        private Object curpage;
        private int sex;
        private Object likename;
        private int isbuy;
        /**
         * contentkey, replacereg and chapterreg are kept as raw text; nothing here compiles,
         * checks or applies them.
         */
        private String contentkey;
        private String replacereg;
        private String chapterreg;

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

        public Object getTag() {
            return tag;
        }

        /**
         * Accepts any object or null; the getter hands back the same reference.
         */
        public void setTag(Object tag) {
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

        public Object getIstop() {
            return istop;
        }

        public void setIstop(Object istop) {
            this.istop = istop;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public Object getGold() {
            return gold;
        }

        public void setGold(Object gold) {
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

        public int getCreatetime() {
            return createtime;
        }

        public void setCreatetime(int createtime) {
            this.createtime = createtime;
        }

        public int getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(int updatetime) {
            this.updatetime = updatetime;
        }

        public int getIsend() {
            return isend;
        }

        public void setIsend(int isend) {
            this.isend = isend;
        }

        public int getVipindex() {
            return vipindex;
        }

        public void setVipindex(int vipindex) {
            this.vipindex = vipindex;
        }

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

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public Object getLikename() {
            return likename;
        }

        public void setLikename(Object likename) {
            this.likename = likename;
        }

        public int getIsbuy() {
            return isbuy;
        }

        public void setIsbuy(int isbuy) {
            this.isbuy = isbuy;
        }

        public String getContentkey() {
            return contentkey;
        }

        public void setContentkey(String contentkey) {
            this.contentkey = contentkey;
        }

        public String getReplacereg() {
            return replacereg;
        }

        public void setReplacereg(String replacereg) {
            this.replacereg = replacereg;
        }

        public String getChapterreg() {
            return chapterreg;
        }

        public void setChapterreg(String chapterreg) {
            this.chapterreg = chapterreg;
        }
    }
}
