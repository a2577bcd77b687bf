/*
 * Records likes on second-level comments in a local LitePal table, keyed by userId, dynamicId,
 * commentId and toturId. As with the first-level version, saveDb inserts only when no match
 * exists, delDb deletes the first match, and getPraiseState is true when any match exists. The
 * extra toturId key separates likes that share the same post and comment ids.
 */
package com.zaltatra.booknie.myapp798.model.local;

import java.util.ArrayList;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * describe:二级评论点赞
 */

public class PraiseCommentTwoDao extends LitePalSupport {
    /**
     * LitePal stores these four fields as columns, and all four together form the lookup key.
     */
    private  int userId;
    private  String dynamicId;
    private  String commentId;
    private  int toturId;


    /**
     * No-arg constructor that LitePal uses when it builds objects from stored rows.
     */
    public PraiseCommentTwoDao() {
    }

    public PraiseCommentTwoDao(int userId, String dynamicId, String commentId,int toturId) {
        this.userId = userId;
        this.dynamicId = dynamicId;
        this.commentId = commentId;
        this.toturId = toturId;
    }
    /**
     * Checks for an existing row with all four key values before saving, so calling it twice
     * stores one row.
     */
    public static void saveDb(int userId,String dynamicId,String commentId,int toturId){
        // Both int keys are turned into text for the String where arguments, e.g. toturId 7
        // becomes "7".
        ArrayList<PraiseCommentTwoDao> all =(ArrayList<PraiseCommentTwoDao>) LitePal.where("userId=? and dynamicId=? and commentId=? and toturId=?",
                userId+"",dynamicId,commentId,toturId+"").find(PraiseCommentTwoDao.class);
        if(all.isEmpty()){
            PraiseCommentTwoDao praiseDao = new PraiseCommentTwoDao(userId,dynamicId,commentId,toturId);
            praiseDao.save();
        }
    }

    /**
     * Returns quietly when nothing matches; otherwise it deletes only the first matching row.
     */
    public static void delDb(int userId,String dynamicId,String commentId,int toturId){
        ArrayList<PraiseCommentTwoDao> all =(ArrayList<PraiseCommentTwoDao>) LitePal.where("userId=? and dynamicId=? and commentId=? and toturId = ?",
                userId+"",dynamicId,commentId,toturId+"").find(PraiseCommentTwoDao.class);
        if(all.isEmpty()){
            return;
        }
        PraiseCommentTwoDao praiseDao = all.get(0);
        praiseDao.delete();
    }

    //找到了就是点赞过了
    public static boolean getPraiseState(int userId,String src,String commentId,int toturId){
        ArrayList<PraiseCommentTwoDao> all =(ArrayList<PraiseCommentTwoDao>) LitePal.where("userId=? and dynamicId=? and commentId=? and toturId=?",
                userId+"",src,commentId,toturId+"").find(PraiseCommentTwoDao.class);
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


    public int getToturId() {
        return toturId;
    }

    public void setToturId(int toturId) {
        this.toturId = toturId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
}
