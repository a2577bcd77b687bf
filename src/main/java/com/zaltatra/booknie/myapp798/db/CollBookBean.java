/*
 * Plain mutable holder for the open book: a string id, title, user id, author, cover, short intro,
 * rule and reg strings, and a chapter list; getters exist only for the id, title, user id and
 * chapters.
 */
package com.zaltatra.booknie.myapp798.db;

import java.util.List;

/**
 * The book open in the reader; built from BookContentModel.DataBean.
 */
public class CollBookBean {
    private String _id;
    private String title;
    private int userId;
    private String author;
    private String cover;
    private String shortIntro;
    private String rule;
    private String reg;
    private List<BookChapterBean> bookChapters;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setShortIntro(String shortIntro) {
        this.shortIntro = shortIntro;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setReg(String reg) {
        this.reg = reg;
    }

    public List<BookChapterBean> getBookChapters() {
        return bookChapters;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show through getBookChapters;
     * the field is null until this is called.
     */
    public void setBookChapters(List<BookChapterBean> bookChapters) {
        this.bookChapters = bookChapters;
    }
}
