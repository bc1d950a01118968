// Stand-in for RxLife's lifecycle scope (not served by the registry): disposes one subscription
// when its LifecycleOwner reaches ON_DESTROY. Lifecycle observers are added and removed on the
// main thread, as androidx.lifecycle requires.
package com.rxjava.rxlife;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.disposables.Disposable;

final class LifecycleScope implements Scope, LifecycleEventObserver {

    private final Lifecycle lifecycle;
    private Disposable disposable;

    LifecycleScope(LifecycleOwner owner) {
        this.lifecycle = owner.getLifecycle();
    }

    @Override
    public void onScopeStart(Disposable d) {
        disposable = d;
        onMain(() -> {
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                d.dispose();
            } else if (!d.isDisposed()) {
                lifecycle.addObserver(this);
            }
        });
    }

    @Override
    public void onScopeEnd(Disposable d) {
        onMain(() -> lifecycle.removeObserver(this));
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            lifecycle.removeObserver(this);
            disposable.dispose();
        }
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
