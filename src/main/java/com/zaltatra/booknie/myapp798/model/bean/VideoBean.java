/*
 * Read-only video item with an id, content text, tag, image URL and integer height and width; with
 * no setters or constructor arguments, its values come only from field-level population such as
 * reflection.
 */
package com.zaltatra.booknie.myapp798.model.bean;

public class VideoBean {
    private int id;
    private String content;
    private String tag;
    private String imgUrl;
    private int videoHeight;
    private int videoWidth;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getTag() {
        return tag;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }
}
