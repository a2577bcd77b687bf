/*
 * Read-only ad entry with an id, four URL strings and a showTime int; it has no setters or
 * constructor arguments.
 */
package com.zaltatra.booknie.myapp798.model.bean;

public class AdBean {
    private int id;
    private String imgUrl;
    private String showUrl;
    private String clickUrl;
    private String goUrl;
    private int showTime;

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getGoUrl() {
        return goUrl;
    }

    public int getShowTime() {
        return showTime;
    }

    @Override
    public String toString() {
        // Prints every field and quotes the strings, so for example id 3 with a null imgUrl starts
        // as AdBean{id=3, imgUrl='null'.
        return "AdBean{id=" + id + ", imgUrl='" + imgUrl + "', showUrl='" + showUrl + "', clickUrl='" + clickUrl
                + "', goUrl='" + goUrl + "', showTime=" + showTime + "}";
    }
}
