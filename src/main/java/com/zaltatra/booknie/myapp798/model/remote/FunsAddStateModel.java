/*
 * Carries an untyped data payload as Object; callers must check its runtime type before casting.
 */
package com.zaltatra.booknie.myapp798.model.remote;

public class FunsAddStateModel extends BaseModel {
    private Object data;

    public Object getData() {
        return data;
    }
}
