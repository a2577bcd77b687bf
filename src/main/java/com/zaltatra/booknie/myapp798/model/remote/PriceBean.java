/*
 * A name and value pair with no setters, so only reflective parsing fills it.
 */
package com.zaltatra.booknie.myapp798.model.remote;

public class PriceBean {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
