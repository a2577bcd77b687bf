/*
 * Records which dynamics each user has collected, one row per userId and dynamicId pair, stored
 * through LitePal. saveDb inserts a pair only if it is absent, delDb removes it, and
 * getCollectionState reports whether it exists. The last two take the dynamic ID as a String that
 * goes straight into the query.
 */
package com.zaltatra.booknie.myapp798.model.local;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * 动态收藏记录
 */

public class CollectionDyDb extends LitePalSupport {
    private int dynamicId;
    private int userId;

    /**
     * Arguments come as userId then dynamicId, the reverse of the field order.
     */
    public CollectionDyDb(int userId, int dynamicId) {
        this.dynamicId = dynamicId;
        this.userId = userId;
    }


    public static void saveDb(int userId, int dynamicId) {
        // Both IDs are turned into strings because LitePal's where arguments are strings.
        List<CollectionDyDb> dbs = LitePal.where("userId=? and dynamicId=?", "" + userId, String.valueOf(dynamicId)).find(CollectionDyDb.class);
        if (dbs.isEmpty()) {
            CollectionDyDb db = new CollectionDyDb(userId, dynamicId);
            db.save();
        }
    }

    public static void delDb(int userId, String videoId) {
        // Only the first matching row is deleted; a missing pair returns early.
        List<CollectionDyDb> dbs = LitePal.where("userId=? and dynamicId=?", "" + userId, videoId).find(CollectionDyDb.class);
        if (dbs.isEmpty()) return;
        dbs.get(0).delete();
    }

    public static boolean getCollectionState(int userId, String videoId) {
        List<CollectionDyDb> dbs = LitePal.where("userId=? and dynamicId=?", "" + userId, videoId).find(CollectionDyDb.class);
        return !dbs.isEmpty();
    }


    public int getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(int dynamicId) {
        this.dynamicId = dynamicId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

}
