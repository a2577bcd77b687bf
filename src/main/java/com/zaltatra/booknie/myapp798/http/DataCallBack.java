/*
 * Typed callback that receives a parsed BaseModel subclass on success, or an error message.
 */
package com.zaltatra.booknie.myapp798.http;

import com.zaltatra.booknie.myapp798.model.remote.BaseModel;

import org.json.JSONException;

public interface DataCallBack<T extends BaseModel> {
    void onComplete(T r)throws JSONException;

    void onError(String mst);
}
