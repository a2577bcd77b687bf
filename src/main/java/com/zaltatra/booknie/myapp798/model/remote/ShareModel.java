/*
 * Wraps a reply about invites and sharing: what BaseModel declares plus one DataBean under data.
 * DataBean holds int totals (invitetotalgold, money, invitenum, rechargegold, reggold, totalnum),
 * text in note and sharenote, invitecode and shareurl as Object, and awardlist as a List of
 * String. All of them sit behind getters and setters that store and return values unchanged.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import java.util.List;

public class ShareModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int invitetotalgold;
        private int money;

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public String getSharenote() {
            return sharenote;
        }

        public void setSharenote(String sharenote) {
            this.sharenote = sharenote;
        }

        /**
         * These fields are declared after some accessors that use them; Java allows that, and each
         * still reads 0 or null until set.
         */
        private int invitenum;
        private int rechargegold;
        private int reggold;
        /**
         * invitecode and shareurl are typed Object, so check the runtime type before casting.
         */
        private Object invitecode;
        private String note;
        private int totalnum;
        private Object shareurl;
        private String sharenote;
        /**
         * Null, not empty, when never set; the getter returns this same list, so changes made
         * through it affect this bean.
         */
        private List<String> awardlist;

        public int getReggold() {
            return reggold;
        }

        public void setReggold(int reggold) {
            this.reggold = reggold;
        }

        public int getRechargegold() {
            return rechargegold;
        }

        public void setRechargegold(int rechargegold) {
            this.rechargegold = rechargegold;
        }

        public Object getInvitecode() {
            return invitecode;
        }

        public void setInvitecode(Object invitecode) {
            this.invitecode = invitecode;
        }


        public int getInvitenum() {
            return invitenum;
        }

        public void setInvitenum(int invitenum) {
            this.invitenum = invitenum;
        }

        public int getInvitetotalgold() {
            return invitetotalgold;
        }

        public void setInvitetotalgold(int invitetotalgold) {
            this.invitetotalgold = invitetotalgold;
        }

        public Object getShareurl() {
            return shareurl;
        }

        public void setShareurl(Object shareurl) {
            this.shareurl = shareurl;
        }

        public int getTotalnum() {
            return totalnum;
        }

        public void setTotalnum(int totalnum) {
            this.totalnum = totalnum;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public List<String> getAwardlist() {
            return awardlist;
        }

        public void setAwardlist(List<String> awardlist) {
            this.awardlist = awardlist;
        }
    }
}
