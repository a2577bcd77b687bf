/*
 * Tracks which chapters of a book are cached, as LitePal rows holding a book id and a hashed
 * chapter key rather than the raw chapter name. saveDb, delChapter and isChapterSaved all pass the
 * name through generalKey before querying, so a name finds the row that was stored for it. saveDb
 * inserts only when no matching row exists, and delAll clears the whole table.
 */
package com.zaltatra.booknie.myapp798.db;

import com.zaltatra.booknie.myapp798.utils.MD5Utils;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class CacheBookDB extends LitePalSupport {
    private String bookId;
    private String chaptername;

    public CacheBookDB() {
    }

    public CacheBookDB(String bookId, String chaptername) {
        this.bookId = bookId;
        this.chaptername = chaptername;
    }

    public static void saveDb(String bookId, String chaptername) {
        String chapterKey=generalKey(chaptername);
        List<CacheBookDB> cacheBookDBS = LitePal.where("bookId=? and chaptername=?", bookId, chapterKey).find(CacheBookDB.class);
        if (null!=cacheBookDBS&&cacheBookDBS.size()>0) return;
        // The hashed key, not the caller's string, is what gets stored in chaptername.
        CacheBookDB db=new CacheBookDB(bookId,chapterKey);
        db.save();
    }


    public static void delChapter(String bookId, String chaptername) {
        List<CacheBookDB> cacheBookDBS = LitePal.where("bookId=? and chaptername=?", bookId, generalKey(chaptername)).find(CacheBookDB.class);
        if (null==cacheBookDBS||cacheBookDBS.size()<1) return;
        CacheBookDB cacheBookDB = cacheBookDBS.get(0);
        // Only the first matching row is deleted; saveDb's duplicate check normally keeps a single
        // row per pair.
        cacheBookDB.delete();
    }


    public static boolean isChapterSaved(String bookId, String chaptername) {
        List<CacheBookDB> cacheBookDBS = LitePal.where("bookId=? and chaptername=?", bookId, generalKey(chaptername)).find(CacheBookDB.class);
        return null!=cacheBookDBS&&cacheBookDBS.size()>0;
    }
    private static String generalKey(String url){
        if (!url.contains("//"))
        return MD5Utils.strToMd5By32(url);
        String[] split = url.split("//");
        String str=split[1].split("/")[split[1].split("/").length-2]+
                split[1].split("/")[split[1].split("/").length-1];
        return MD5Utils.strToMd5By32(str);
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChaptername() {
        return chaptername;
    }

    public void setChaptername(String chaptername) {
        this.chaptername = chaptername;
    }
    //清空全部缓存
    public static void delAll(){
        LitePal.deleteAll(CacheBookDB.class);
    }
}
