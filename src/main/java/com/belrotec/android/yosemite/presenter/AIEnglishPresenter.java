/*
 * Loads the English lesson list from EnglishApiImpl on the io scheduler and shows it on the main
 * thread. It also starts an English review through the ReviewManager singleton, whose callbacks
 * drive the loading dialog and the view. Both paths share one LoadingDialog built from the
 * constructor's context.
 */
package com.belrotec.android.yosemite.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.belrotec.android.yosemite.api.EnglishAiService;
import com.belrotec.android.yosemite.api.EnglishAiView;
import com.belrotec.android.yosemite.base.BasePresenter;
import com.belrotec.android.yosemite.impl.EnglishApiImpl;
import com.belrotec.android.yosemite.network.NetworkErrorHandler;
import com.belrotec.android.yosemite.ui.landdialog.LoadingDialog;
import com.belrotec.android.yosemite.ui.review.ReviewManager;
import com.rxjava.rxlife.RxLife;

import io.reactivex.schedulers.Schedulers;

public class AIEnglishPresenter extends BasePresenter<EnglishAiView> {
    private final EnglishAiService repository;
    private final LoadingDialog loadingDialog;

    public AIEnglishPresenter(LifecycleOwner lifecycleOwner, Context context) {
        super(lifecycleOwner);
        loadingDialog = new LoadingDialog(context);
        repository = new EnglishApiImpl();
    }

    /**
     * With isLoading, dismissDelayed is called on both paths. Data reaches the view only for a
     * successful response.
     */
    public void loadEnglishList(int pageNo, int pageSize, boolean isLoading) {
        // When isLoading is false the dialog is neither shown nor dismissed.
        if(isLoading){
            loadingDialog.show();
        }
        repository.loadEnglishList(pageNo, pageSize)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .as(RxLife.as(AIEnglishPresenter.this))
                .subscribe(response -> {
                    if(isLoading){
                        loadingDialog.dismissDelayed();;
                    }
                    if (response.isSuccessfull()) {
                        view.showEnglishDataList(response.getResult().data);
                    }
                }, error -> {
                    // Failures send an empty message to showEnglishError and pass the error to
                    // NetworkErrorHandler.
                    view.showEnglishError("");
                    if(isLoading){
                        loadingDialog.dismissDelayed();;
                    }
                    NetworkErrorHandler.toResultException(error);
                });
    }

    /**
     * Hands grade, unit, part and level to initReview; the callback shows or closes the dialog as
     * loading changes and forwards each ready group to showEnglishSelection. Exceptions thrown
     * while initReview runs are only printed; callbacks run after it returns are outside this try.
     */
    public void startEnglishTest(int grade, int unit, int part, int level) {
        try {
            ReviewManager.getInstance().initReview(grade, unit, part, level, new ReviewManager.ReviewCallback() {
                @Override
                public void onLoadingChanged(boolean loading) {
                    if (loading) {
                        loadingDialog.show();
                    } else {
                        // Uses dismiss, unlike the dismissDelayed of loadEnglishList.
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onGroupReady(int packId, int part, int level, int count) {
                    view.showEnglishSelection(packId, part, level, count);
                }

                @Override
                public void onGroupKeyReady(String groupKey) {
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
