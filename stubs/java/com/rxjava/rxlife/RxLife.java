// Stand-in for RxLife's com.rxjava.rxlife.RxLife (not served by the registry): ties a subscription
// to a LifecycleOwner (ends at ON_DESTROY), a View (ends when it is detached) or a Scope.
package com.rxjava.rxlife;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

public final class RxLife {

    private RxLife() {
    }

    public static <T> RxConverter<T> as(LifecycleOwner owner) {
        return new RxConverter<>(new LifecycleScope(owner));
    }

    public static <T> RxConverter<T> as(View view) {
        return new RxConverter<>(new ViewScope(view));
    }

    public static <T> RxConverter<T> as(Scope scope) {
        return new RxConverter<>(scope);
    }
}
