/*
 * Named option with a mutable choice flag; the name is fixed at construction, and only choice
 * changes, through setChoice.
 */
package com.zaltatra.booknie.myapp798.model.remote;

public class ChapterErrorBean {
    private String name;
    private boolean choice;

    public ChapterErrorBean(String name, boolean choice) {
        this.name = name;
        this.choice = choice;
    }

    public String getName() {
        return name;
    }

    public boolean isChoice() {
        return choice;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }
}
