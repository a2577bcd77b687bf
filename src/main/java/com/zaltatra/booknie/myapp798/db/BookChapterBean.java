/*
 * Plain holder for one chapter record of a book, with string ids, title, link, two string fields
 * named rule and reg, an int user id and an int gold amount, each read and written through a
 * getter and setter that do no checks.
 */
package com.zaltatra.booknie.myapp798.db;

public class BookChapterBean {
    private String id;
    private String bookId;
    private String title;
    private String link;
    private String rule;
    private String reg;
    private int userId;
    /**
     * Stays 0 until setGold is called; nothing in this class interprets the amount.
     */
    private int gold;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getReg() {
        return reg;
    }

    public void setReg(String reg) {
        this.reg = reg;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }
}
