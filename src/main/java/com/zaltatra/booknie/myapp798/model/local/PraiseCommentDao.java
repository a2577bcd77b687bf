/*
 * Keeps a local LitePal table recording which comments a user has liked, keyed by userId,
 * dynamicId and commentId. saveDb inserts a row only when no match exists, delDb removes the first
 * match, and getPraiseState reports whether any match exists, so the presence of a row is the
 * liked state.
 */
package com.zaltatra.booknie.myapp798.model.local;

import java.util.ArrayList;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * describe:评论点赞
 */

public class PraiseCommentDao extends LitePalSupport {
    /**
     * LitePal maps these instance fields to columns, and the where clauses below name them as
     * columns.
     */
    private  int userId;
    private  String dynamicId;
    private  String commentId;


    /**
     * No-arg constructor that LitePal uses to create objects when it reads rows back.
     */
    public PraiseCommentDao() {
    }

    public PraiseCommentDao(int userId, String dynamicId, String commentId) {
        this.userId = userId;
        this.dynamicId = dynamicId;
        this.commentId = commentId;
    }
    /**
     * Looks the key up first and saves only when nothing is found, so repeated calls with the same
     * key leave a single row.
     */
    public static void saveDb(int userId,String dynamicId,String commentId){
        // The where arguments are Strings, so userId is turned into text, e.g. 42 becomes "42".
        ArrayList<PraiseCommentDao> all =(ArrayList<PraiseCommentDao>) LitePal.where("userId=? and dynamicId=? and commentId=?",
                userId+"",dynamicId,commentId).find(PraiseCommentDao.class);
        if(all.isEmpty()){
            PraiseCommentDao praiseDao = new PraiseCommentDao(userId,dynamicId,commentId);
            praiseDao.save();
        }
    }

    /**
     * Does nothing when no row matches; otherwise it deletes only the first row returned.
     */
    public static void delDb(int userId,String dynamicId,String commentId){
        ArrayList<PraiseCommentDao> all =(ArrayList<PraiseCommentDao>) LitePal.where("userId=? and dynamicId=? and commentId=?",
                userId+"",dynamicId,commentId).find(PraiseCommentDao.class);
        if(all.isEmpty()){
            return;
        }
        PraiseCommentDao praiseDao = all.get(0);
        praiseDao.delete();
    }

    //找到了就是点赞过了
    public static boolean getPraiseState(int userId,String src,String commentId){
        ArrayList<PraiseCommentDao> all =(ArrayList<PraiseCommentDao>) LitePal.where("userId=? and dynamicId=? and commentId=?",
                userId+"",src,commentId).find(PraiseCommentDao.class);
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

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
}
