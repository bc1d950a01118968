/*
 * Presenter that holds a nullable view on top of the lifecycle-bound BaseScope; after detachView,
 * isViewAttached returns false, so callers check it before using the view.
 */
package com.belrotec.android.yosemite.base;

import androidx.lifecycle.LifecycleOwner;

import com.rxjava.rxlife.BaseScope;

/**
 * 简单的presenter，具体业务在子类实现
 */
public class BasePresenter<V extends DialogMarker> extends BaseScope {
    protected V view;

    public BasePresenter(LifecycleOwner owner) {
        super(owner);
    }

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }
}
