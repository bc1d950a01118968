// Stand-in for RxLife's com.rxjava.rxlife.FlowableLife (not served by the registry): a Flowable
// whose subscription is handed to its Scope when it starts, and disposed by the Scope when the
// scope ends before the Flowable does.
package com.rxjava.rxlife;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Wraps a Flowable so its subscriber joins the Scope on start and leaves it on error or
 * completion. Only subscribe(onNext, onError) exists in this stub, with no completion callback,
 * unlike RxLife's FlowableLife, which has a Flowable's other subscribe overloads.
 */
public final class FlowableLife<T> {

    private final Flowable<T> upstream;
    private final Scope scope;

    FlowableLife(Flowable<T> upstream, Scope scope) {
        this.upstream = upstream;
        this.scope = scope;
    }

    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        LifeSubscriber<T> subscriber = new LifeSubscriber<>(onNext, onError, scope);
        upstream.subscribe(subscriber);
        return subscriber;
    }

    private static final class LifeSubscriber<T> extends DisposableSubscriber<T> {
        private final Consumer<? super T> onNext;
        private final Consumer<? super Throwable> onError;
        private final Scope scope;
        private boolean done;

        LifeSubscriber(Consumer<? super T> onNext, Consumer<? super Throwable> onError, Scope scope) {
            this.onNext = onNext;
            this.onError = onError;
            this.scope = scope;
        }

        @Override
        protected void onStart() {
            scope.onScopeStart(this);
            super.onStart();
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            try {
                onNext.accept(t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                dispose();
                onError(e);
            }
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;
            scope.onScopeEnd(this);
            try {
                onError.accept(t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                RxJavaPlugins.onError(new CompositeException(t, e));
            }
        }

        @Override
        public void onComplete() {
            if (!done) {
                done = true;
                scope.onScopeEnd(this);
            }
        }
    }
}
