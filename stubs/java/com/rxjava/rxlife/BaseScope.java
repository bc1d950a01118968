// Stand-in for RxLife's com.rxjava.rxlife.BaseScope (not served by the registry): a Scope bound to
// a LifecycleOwner; every subscription started in it is disposed when the owner reaches ON_DESTROY.
package com.rxjava.rxlife;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseScope implements Scope, LifecycleEventObserver {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public BaseScope(LifecycleOwner owner) {
        if (owner != null) {
            owner.getLifecycle().addObserver(this);
        }
    }

    @Override
    public void onScopeStart(Disposable d) {
        // After ON_DESTROY the container is disposed, so add() disposes d at once.
        disposables.add(d);
    }

    @Override
    public void onScopeEnd(Disposable d) {
        disposables.delete(d);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
            disposables.dispose();
        }
    }
}
