/*
 * Display name plus base address of one server line, kept as JSON.
 */
package com.zaltatra.booknie.myapp798.manger.line;

public class LineBean {
    public String name;
    public String address;
    public boolean isSelect;

    public LineBean(String name,String address) {
        this.name = name;
        this.address = address;
    }
}
