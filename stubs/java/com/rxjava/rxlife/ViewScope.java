// Stand-in for RxLife's view scope (not served by the registry): disposes one subscription when its
// View is detached from the window.
package com.rxjava.rxlife;

import android.view.View;

import io.reactivex.disposables.Disposable;

final class ViewScope implements Scope, View.OnAttachStateChangeListener {

    private final View view;
    private Disposable disposable;

    ViewScope(View view) {
        this.view = view;
    }

    @Override
    public void onScopeStart(Disposable d) {
        disposable = d;
        view.addOnAttachStateChangeListener(this);
    }

    @Override
    public void onScopeEnd(Disposable d) {
        view.removeOnAttachStateChangeListener(this);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Only the detach ends the scope.
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        view.removeOnAttachStateChangeListener(this);
        disposable.dispose();
    }
}
