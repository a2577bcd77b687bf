/*
 * Reading position stored through LitePal: the book id plus chapter and pagePos ints, set together
 * by the three-argument constructor.
 */
package com.zaltatra.booknie.myapp798.db;

import org.litepal.crud.LitePalSupport;

/**
 * Reading position of a book, one row per bookId.
 */
public class BookRecordBean extends LitePalSupport {
    private String bookId;
    private int chapter;
    /**
     * Has no setter, so it changes only through the three-argument constructor.
     */
    private int pagePos;

    public BookRecordBean() {
    }

    public BookRecordBean(String bookId, int chapter, int pagePos) {
        this.bookId = bookId;
        this.chapter = chapter;
        this.pagePos = pagePos;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public int getPagePos() {
        return pagePos;
    }
}
