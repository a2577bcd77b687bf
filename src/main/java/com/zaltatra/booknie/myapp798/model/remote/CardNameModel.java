/*
 * Card option whose name, int price and index are fixed at construction; only the choice flag can
 * change afterwards, through setChoice.
 */
package com.zaltatra.booknie.myapp798.model.remote;

public class CardNameModel {
    private String name;
    private int price;
    private int index;
    private boolean choice;

    public CardNameModel(String name, int price, int index, boolean choice) {
        this.name = name;
        this.price = price;
        this.index = index;
        this.choice = choice;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getIndex() {
        return index;
    }

    public boolean isChoice() {
        return choice;
    }

    /**
     * Sets only this card's flag; nothing here clears the flags of other cards, so keeping a
     * single choice is up to the caller.
     */
    public void setChoice(boolean choice) {
        this.choice = choice;
    }
}
