/*
 * Adapts an RxJava Observer to BaseResp replies. A success with data calls onSuccess(T), a success
 * with null data calls onSuccess(), and a failed reply or stream error calls onError(String) with
 * the message, which may be null. Subclasses override only the no-op hooks they need.
 */
package com.zaltatra.booknie.myapp798.http;

import com.zaltatra.booknie.myapp798.model.BaseResp;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class DefObserver<T> implements Observer<BaseResp<T>> {
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(BaseResp<T> response) {


        if (response.isSuccess()){
            if (response.getData()!=null)
            onSuccess(response.getData());else {
                onSuccess();
            }
        }else {
            onError(response.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        onError(e.getMessage());
    }

    @Override
    public void onComplete() {

    }


    protected void onSuccess(T t){

    }
    protected void onError(String msg){

    }
    protected void onSuccess(){

    }
}
