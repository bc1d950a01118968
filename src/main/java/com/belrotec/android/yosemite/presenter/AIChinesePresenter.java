/*
 * Requests the Chinese lesson list and the AI level list from AiApiImpl, runs each request on the
 * io scheduler and delivers results to the view on the Android main thread, with each subscription
 * wrapped by RxLife for this presenter. One LoadingDialog, made from the constructor's context, is
 * shown for a request when the caller asks for it.
 */
package com.belrotec.android.yosemite.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.belrotec.android.yosemite.api.ChineseAiService;
import com.belrotec.android.yosemite.api.ChineseAiView;
import com.belrotec.android.yosemite.base.BasePresenter;
import com.belrotec.android.yosemite.impl.AiApiImpl;
import com.belrotec.android.yosemite.network.NetworkErrorHandler;
import com.belrotec.android.yosemite.ui.landdialog.LoadingDialog;
import com.rxjava.rxlife.RxLife;

/**
 * isLoading decides whether the dialog is shown and whether dismissDelayed is called when the
 * request ends.
 */
public class AIChinesePresenter extends BasePresenter<ChineseAiView> {
    private final ChineseAiService repository;
    /**
     * Shared by both load methods, so overlapping requests show and dismiss the same dialog.
     */
    private final LoadingDialog loadingDialog;

    public AIChinesePresenter(LifecycleOwner lifecycleOwner, Context context) {
        super(lifecycleOwner);
        loadingDialog = new LoadingDialog(context);
        repository = new AiApiImpl();
    }

    /**
     * With isLoading, dismissDelayed is called on both success and error. Data reaches the
     * view only on a successful response; otherwise nothing is shown.
     */
    public void loadChineseList(int bookId, int unitId, int pageNum, int pageSize, boolean isLoading) {
        // The same captured isLoading flag guards the dismissDelayed calls, so a call with false
        // never touches the dialog.
        if(isLoading){
            loadingDialog.show();
        }
        repository.loadChineseList(bookId, unitId, pageNum, pageSize)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .as(RxLife.as(AIChinesePresenter.this))
                .subscribe(response -> {
                    if(isLoading){
                        loadingDialog.dismissDelayed();;
                    }
                    if (response.isSuccessfull()) {
                        // Only the data list of the page result reaches the view.
                        view.showChineseDataList(response.getResult().data);
                    }
                }, error -> {
                    // The view gets an empty message; the error itself goes to
                    // NetworkErrorHandler.
                    view.showChineseError("");
                    if(isLoading){
                        loadingDialog.dismissDelayed();;
                    }
                    NetworkErrorHandler.toResultException(error);
                });
    }


    /**
     * Same flow as loadChineseList, but the whole result goes to showChineseAiLevels, and the
     * stack trace is printed on error.
     */
    public void loadAiLevel(boolean isLoading) {
        if(isLoading){
            loadingDialog.show();
        }
        repository.loadAiLevels()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .as(RxLife.as(AIChinesePresenter.this))
                .subscribe(response -> {
                    // The dialog closes on any response; only a successful one reaches the view.
                    if(isLoading){
                        loadingDialog.dismissDelayed();;
                    }
                    if (response.isSuccessfull()) {
                        view.showChineseAiLevels(response.getResult());
                    }
                }, error -> {
                    // A failure reports through the same showChineseError, with the same empty
                    // text, as the list request.
                    view.showChineseError("");
                    NetworkErrorHandler.toResultException(error);
                    error.printStackTrace();
                    if(isLoading){
                        loadingDialog.dismissDelayed();;
                    }
                });

    }

}
