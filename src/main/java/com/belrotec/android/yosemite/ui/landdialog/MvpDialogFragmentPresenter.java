/*
 * Holds the dialog that a presenter drives and collects its RxJava subscriptions. subscribe runs a
 * Flowable on the io scheduler, delivers items and errors on the main thread, and adds each
 * Disposable to one CompositeDisposable that dispose cancels together.
 */
package com.belrotec.android.yosemite.ui.landdialog;

import androidx.lifecycle.LifecycleObserver;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public abstract class MvpDialogFragmentPresenter<V extends MvpDialogFragment> implements LifecycleObserver {

    protected V view;
    private final CompositeDisposable disposables;

    public MvpDialogFragmentPresenter(V view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }

    protected <T> void subscribe(Flowable<T> observable, Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        Disposable disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
        disposables.add(disposable);
    }

    public void dispose() {
        // After this the composite stays disposed, so any later subscription is disposed as soon
        // as it is added.
        disposables.dispose();
    }

    /**
     * Called by MvpDialogFragment after each onCreateView.
     */
    protected void onViewCreated() {

    }
}
