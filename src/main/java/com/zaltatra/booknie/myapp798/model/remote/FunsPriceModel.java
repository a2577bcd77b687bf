/*
 * Holds a single String value; unlike its neighbours here, it does not extend BaseModel.
 */
package com.zaltatra.booknie.myapp798.model.remote;

public class FunsPriceModel {
    private String value;

    public String getValue() {
        return value;
    }
}
