// Stand-in for RxLife's com.rxjava.rxlife.Scope (not served by the registry): the end of life that
// a subscription made through RxLife.as(...) is tied to.
package com.rxjava.rxlife;

import io.reactivex.disposables.Disposable;

public interface Scope {

    /**
     * The subscription d has started; dispose it when the scope ends.
     */
    void onScopeStart(Disposable d);

    /**
     * The subscription d has terminated by itself; the scope need not dispose it any more.
     */
    void onScopeEnd(Disposable d);
}
