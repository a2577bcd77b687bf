/*
 * Callbacks for line checks and list loads; hidLoad does nothing by default.
 */
package com.zaltatra.booknie.myapp798.manger.line;

public interface LineListener {
    void onSuccess();
    void onError(Exception e);
    default void hidLoad(){}
}
