/*
 * Records which posts a user has liked in a local LitePal table, with one row per userId and
 * dynamicId pair. saveDb inserts when the pair is absent, delDb removes the first row found, and
 * getPraiseState turns the row's presence into a boolean.
 */
package com.zaltatra.booknie.myapp798.model.local;

import java.util.ArrayList;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * describe:点赞
 */

public class PraiseDao extends LitePalSupport {
    /**
     * Stored by LitePal as the two columns named in the where clauses below.
     */
    private  int userId;
    private  String dynamicId;

    /**
     * No-arg constructor that LitePal uses when it builds objects from rows.
     */
    public PraiseDao() {
    }

    public PraiseDao(int userId, String dynamicId) {
        this.userId = userId;
        this.dynamicId = dynamicId;
    }
    /**
     * Searches for the pair first and saves only if nothing is found, so liking twice keeps one
     * row.
     */
    public static void saveDb(int userId,String dynamicId){
        // userId is turned into text because LitePal's where arguments are Strings, e.g. 42
        // becomes "42".
        ArrayList<PraiseDao> all =(ArrayList<PraiseDao>) LitePal.where("userId=? and dynamicId=?", userId+"",dynamicId).find(PraiseDao.class);
        if(all.isEmpty()){
            PraiseDao praiseDao = new PraiseDao(userId,dynamicId);
            praiseDao.save();
        }
    }

    /**
     * No row is a no-op; otherwise only the first row returned is deleted.
     */
    public static void delDb(int userId,String dynamicId){
        ArrayList<PraiseDao> all =(ArrayList<PraiseDao>) LitePal.where("userId=? and dynamicId=?", userId+"",dynamicId).find(PraiseDao.class);
        if(all.isEmpty()){
            return;
        }
        PraiseDao praiseDao = all.get(0);
        praiseDao.delete();
    }

    //找到了就是点赞过了
    public static boolean getPraiseState(int userId,String dynid){
        ArrayList<PraiseDao> all =(ArrayList<PraiseDao>) LitePal.where("userId=? and dynamicId=?", userId+"",dynid).find(PraiseDao.class);
        return !all.isEmpty();
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }
}
