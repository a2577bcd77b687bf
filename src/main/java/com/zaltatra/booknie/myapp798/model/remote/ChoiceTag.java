/*
 * Describes one entry of a selectable list: its text plus three flags, for whether the user picked
 * it, whether it is a tag or some other entry, and whether it is custom. getItemType maps the
 * isTag flag to the view type a MultiItemEntity adapter reads.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * Function:自选标签实体类
 */
public class ChoiceTag implements MultiItemEntity ,Serializable{



    private String tagName;//标签名
    private boolean isChoice;//用户是否已经选择
    private boolean isTag;//判断是否为标签还是其他
    private boolean isCustom;//判断是否为自定义标签


    /**
     * Leaves tagName null and every flag false, so getItemType returns 0 until setTag(true) is
     * called.
     */
    public ChoiceTag () {

    }
    public ChoiceTag (String tagName, boolean isChoice, boolean isTag, boolean isCustom) {
        this.tagName = tagName;
        this.isChoice = isChoice;
        this.isTag = isTag;
        this.isCustom = isCustom;

    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public boolean isChoice() {
        return isChoice;
    }

    public void setChoice(boolean choice) {
        isChoice = choice;
    }


    public boolean isTag() {
        return isTag;
    }

    public void setTag(boolean tag) {
        isTag = tag;
    }

    @Override
    public int getItemType() {
        // Returns 1 for a tag and 0 for any other entry; the adapter needs a layout for each
        // value.
        return isTag ? 1 : 0;
    }
}
