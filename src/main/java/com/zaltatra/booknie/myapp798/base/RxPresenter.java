package com.zaltatra.booknie.myapp798.base;

/**
 * Presenter bound to one view between attachView and detachView.
 */
public class RxPresenter<T> {
    protected T mView;

    public void attachView(T view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }
}
