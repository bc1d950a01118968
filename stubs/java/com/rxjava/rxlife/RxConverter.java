// Stand-in for RxLife's com.rxjava.rxlife.RxConverter (not served by the registry): what
// RxLife.as(...) returns, turning a Flowable into a FlowableLife and a Single into a SingleLife tied
// to a Scope (flowable.as(RxLife.as(owner))).
package com.rxjava.rxlife;

import io.reactivex.Flowable;
import io.reactivex.FlowableConverter;
import io.reactivex.Single;
import io.reactivex.SingleConverter;

public final class RxConverter<T> implements FlowableConverter<T, FlowableLife<T>>, SingleConverter<T, SingleLife<T>> {

    private final Scope scope;

    RxConverter(Scope scope) {
        this.scope = scope;
    }

    @Override
    public FlowableLife<T> apply(Flowable<T> upstream) {
        return new FlowableLife<>(upstream, scope);
    }

    @Override
    public SingleLife<T> apply(Single<T> upstream) {
        return new SingleLife<>(upstream, scope);
    }
}
