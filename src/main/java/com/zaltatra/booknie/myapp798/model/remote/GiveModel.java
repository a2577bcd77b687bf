/*
 * Pairs a price string with a choice flag; price is fixed at construction, while choice can be
 * toggled through setChoice.
 */
package com.zaltatra.booknie.myapp798.model.remote;

public class GiveModel {
    private String price;
    private boolean choice;

    public GiveModel(String price, boolean choice) {
        this.price = price;
        this.choice = choice;
    }

    public String getPrice() {
        return price;
    }

    public boolean isChoice() {
        return choice;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }
}
