/*
 * Holds one selectable entry for a list: a description, an item value and whether the entry is
 * currently chosen.
 */
package com.zaltatra.booknie.myapp798.model.local;

public class CommentListBean {
    private String disc;
    private String item;
    private boolean isChoice;

    public CommentListBean() {
    }

    public CommentListBean(String disc, String item, boolean isChoice) {
        this.disc = disc;
        this.item = item;
        this.isChoice = isChoice;
    }

    public String getDisc() {
        return disc;
    }

    public void setDisc(String disc) {
        this.disc = disc;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public boolean isChoice() {
        return isChoice;
    }

    /**
     * Callers set this to mark the entry chosen; the getter is isChoice, following the boolean
     * naming form.
     */
    public void setChoice(boolean choice) {
        isChoice = choice;
    }
}
