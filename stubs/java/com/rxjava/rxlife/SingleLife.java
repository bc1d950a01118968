// Stand-in for RxLife's com.rxjava.rxlife.SingleLife (not served by the registry): a Single whose
// subscription is handed to its Scope when it starts, and disposed by the Scope when the scope ends
// before the Single does.
package com.rxjava.rxlife;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Wraps a Single so its observer joins the Scope on start and leaves it on success or error. Only
 * subscribe(onSuccess, onError) exists here, unlike RxLife's SingleLife, which has a Single's
 * other subscribe overloads.
 */
public final class SingleLife<T> {

    private final Single<T> upstream;
    private final Scope scope;

    SingleLife(Single<T> upstream, Scope scope) {
        this.upstream = upstream;
        this.scope = scope;
    }

    public Disposable subscribe(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
        LifeObserver<T> observer = new LifeObserver<>(onSuccess, onError, scope);
        upstream.subscribe(observer);
        return observer;
    }

    private static final class LifeObserver<T> extends DisposableSingleObserver<T> {
        private final Consumer<? super T> onSuccess;
        private final Consumer<? super Throwable> onError;
        private final Scope scope;

        LifeObserver(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError, Scope scope) {
            this.onSuccess = onSuccess;
            this.onError = onError;
            this.scope = scope;
        }

        @Override
        protected void onStart() {
            scope.onScopeStart(this);
        }

        @Override
        public void onSuccess(T t) {
            scope.onScopeEnd(this);
            try {
                onSuccess.accept(t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                RxJavaPlugins.onError(e);
            }
        }

        @Override
        public void onError(Throwable t) {
            scope.onScopeEnd(this);
            try {
                onError.accept(t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                RxJavaPlugins.onError(new CompositeException(t, e));
            }
        }
    }
}
