/*
 * Records purchased chapters as LitePal rows keyed by a book id and chapter id pair.
 * saveBuyChapterDb first queries for a row with the same pair and inserts only when that query
 * finds none, so repeated saves through it leave one row per pair. isBuyChapter_ed runs the same
 * query and reports whether anything matched.
 */
package com.zaltatra.booknie.myapp798.db;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class BuyChapterDb extends LitePalSupport {
    private String bookId;
    private String chapterId;
    public BuyChapterDb(String bookId, String chapterId) {
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    public static void saveBuyChapterDb(String bookId, String chapterId) {
        List<BuyChapterDb> buyChapterDbs = LitePal.where("bookId=? and chapterId=?", bookId, chapterId).find(BuyChapterDb.class);
        if (null != buyChapterDbs && buyChapterDbs.size() > 0) return;
        new BuyChapterDb(bookId,chapterId).save();
    }

    public static boolean isBuyChapter_ed(String bookId, String chapterId) {
        List<BuyChapterDb> buyChapterDbs = LitePal.where("bookId=? and chapterId=?", bookId, chapterId).find(BuyChapterDb.class);
        // A null result and an empty list both count as not bought.
        return null != buyChapterDbs && buyChapterDbs.size() > 0;
    }


    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }
}
