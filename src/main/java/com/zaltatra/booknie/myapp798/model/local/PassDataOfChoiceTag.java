/*
 * Wraps a list of ChoiceTag in a Serializable holder so the list can be passed around as one
 * object; the no-arg constructor leaves the list null until setChoiceTags is called.
 */
package com.zaltatra.booknie.myapp798.model.local;

import com.zaltatra.booknie.myapp798.model.remote.ChoiceTag;

import java.io.Serializable;
import java.util.List;

public class PassDataOfChoiceTag implements Serializable{
    private List<ChoiceTag> choiceTags;

    public PassDataOfChoiceTag(List<ChoiceTag> choiceTags) {
        this.choiceTags = choiceTags;
    }
    public PassDataOfChoiceTag() {
    }

    public List<ChoiceTag> getChoiceTags() {
        return choiceTags;
    }

    public void setChoiceTags(List<ChoiceTag> choiceTags) {
        this.choiceTags = choiceTags;
    }
}
