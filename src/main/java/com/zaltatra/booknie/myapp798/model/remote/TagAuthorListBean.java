/*
 * Holds a list response: BaseModel supplies whatever shared fields it declares, and data carries
 * one DataBean per entry. Each DataBean is a plain value holder whose accessors store and return
 * fields unchanged, with no validation, conversion or link between fields. Any checking, casting
 * or defaulting of values therefore has to happen in the code that fills and reads these objects.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import java.util.List;

public class TagAuthorListBean extends BaseModel {

    /**
     * Stays null until setData is called; nothing here creates an empty list, so readers must
     * handle null and empty as separate cases.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Keeps the caller's list reference itself, so later changes made through that list are also
     * seen through getData.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so instances need no enclosing TagAuthorListBean and can be built and passed
     * around on their own.
     */
    public static class DataBean {
        private String authortitle;
        private String sortkey;
        /**
         * authorLevel, id and score are ints, so a value that was never set reads as 0 and cannot
         * be told apart from an explicit zero.
         */
        private int authorLevel;

        private int id;
        /**
         * Fields typed Object accept a value of any runtime type and return it as is; callers must
         * check the type before casting, and any of them may be null.
         */
        private Object devid;
        /**
         * nickname, img, authortitle and sortkey are Strings with no default, so each reads as
         * null until its setter runs.
         */
        private String nickname;
        private Object account;
        private Object password;
        private String img;
        private Object sex;
        private Object createtime;
        private Object channel;
        private Object appver;
        private Object packagename;
        private Object gold;
        private Object status;
        private Object daystr;
        private Object hourstr;
        private Object token;
        private Object invitecode;
        private Object vipendtime;
        private Object mobile;
        private int score;
        private Object isvip;
        private Object vipid;
        private Object endtime;
        private Object curpage;
        private Object pagesize;


        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public Object getDevid() {
            return devid;
        }

        public void setDevid(Object devid) {
            this.devid = devid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public Object getAccount() {
            return account;
        }

        public void setAccount(Object account) {
            this.account = account;
        }

        public Object getPassword() {
            return password;
        }

        public void setPassword(Object password) {
            this.password = password;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public Object getSex() {
            return sex;
        }

        public void setSex(Object sex) {
            this.sex = sex;
        }

        public Object getCreatetime() {
            return createtime;
        }

        public void setCreatetime(Object createtime) {
            this.createtime = createtime;
        }

        public Object getChannel() {
            return channel;
        }

        public void setChannel(Object channel) {
            this.channel = channel;
        }

        public Object getAppver() {
            return appver;
        }

        public void setAppver(Object appver) {
            this.appver = appver;
        }

        public Object getPackagename() {
            return packagename;
        }

        public void setPackagename(Object packagename) {
            this.packagename = packagename;
        }

        public Object getGold() {
            return gold;
        }

        public void setGold(Object gold) {
            this.gold = gold;
        }

        public Object getStatus() {
            return status;
        }

        public void setStatus(Object status) {
            this.status = status;
        }

        public Object getDaystr() {
            return daystr;
        }

        public void setDaystr(Object daystr) {
            this.daystr = daystr;
        }

        public Object getHourstr() {
            return hourstr;
        }

        public void setHourstr(Object hourstr) {
            this.hourstr = hourstr;
        }

        public Object getToken() {
            return token;
        }

        public void setToken(Object token) {
            this.token = token;
        }

        public Object getInvitecode() {
            return invitecode;
        }

        public void setInvitecode(Object invitecode) {
            this.invitecode = invitecode;
        }

        public Object getVipendtime() {
            return vipendtime;
        }

        public void setVipendtime(Object vipendtime) {
            this.vipendtime = vipendtime;
        }

        public Object getMobile() {
            return mobile;
        }

        public void setMobile(Object mobile) {
            this.mobile = mobile;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public Object getIsvip() {
            return isvip;
        }

        public void setIsvip(Object isvip) {
            this.isvip = isvip;
        }

        public Object getVipid() {
            return vipid;
        }

        public void setVipid(Object vipid) {
            this.vipid = vipid;
        }

        public Object getEndtime() {
            return endtime;
        }

        public void setEndtime(Object endtime) {
            this.endtime = endtime;
        }

        public Object getCurpage() {
            return curpage;
        }

        public void setCurpage(Object curpage) {
            this.curpage = curpage;
        }

        public Object getPagesize() {
            return pagesize;
        }

        public void setPagesize(Object pagesize) {
            this.pagesize = pagesize;
        }

        /**
         * These three accessors follow the same pattern as the rest: the setter overwrites the
         * field and the getter returns it, with no trimming or ordering applied.
         */
        public String getAuthortitle() {
            return authortitle;
        }

        public void setAuthortitle(String authortitle) {
            this.authortitle = authortitle;
        }

        public String getSortkey() {
            return sortkey;
        }

        public void setSortkey(String sortkey) {
            this.sortkey = sortkey;
        }

        public int getAuthorLevel() {
            return authorLevel;
        }

        public void setAuthorLevel(int authorLevel) {
            this.authorLevel = authorLevel;
        }

    }
}
