/*
 * Carries a tab index and the id of the picked item. AppointChoiceFragment posts it on an item
 * click and applies it to its adapter's selection when it arrives.
 */
package com.zaltatra.booknie.myapp798.event;

public class OnChoiceAppointEvent {
    private int index;
    private int choiceId;

    public OnChoiceAppointEvent() {
    }

    public OnChoiceAppointEvent(int index, int choiceId) {
        this.index = index;
        this.choiceId = choiceId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getChoiceId() {
        return choiceId;
    }

    public void setChoiceId(int choiceId) {
        this.choiceId = choiceId;
    }
}
