/*
 * A mutable holder filled through setters with a chapter's book and chapter ids, title, link with
 * its rule and reg strings, a user id and an index; chapterId and userId are only written here and
 * have no getters.
 */
package com.zaltatra.booknie.myapp798.widget.page;

/**
 * 章节: where a chapter's text comes from (link, with the scrape rule and the replace regex) and
 * its position in the catalogue.
 */
public class TxtChapter {
    private String bookId;
    private String chapterId;
    private String title;
    private String link;
    /**
     * Kept exactly as set; this class neither parses nor checks rule or reg.
     */
    private String rule;
    private String reg;
    private int userId;
    private int index;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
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

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
