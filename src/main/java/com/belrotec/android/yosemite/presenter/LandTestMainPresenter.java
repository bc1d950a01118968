/*
 * Fetches prompt details from PromptApiImpl on the io scheduler and shows them on the main thread,
 * with a loading dialog up for the whole request.
 */
package com.belrotec.android.yosemite.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.belrotec.android.yosemite.api.PromptService;
import com.belrotec.android.yosemite.api.PromptView;
import com.belrotec.android.yosemite.base.BasePresenter;
import com.belrotec.android.yosemite.impl.PromptApiImpl;
import com.belrotec.android.yosemite.network.NetworkErrorHandler;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.ui.landdialog.LoadingDialog;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.rxjava.rxlife.RxLife;
import com.tencent.mars.xlog.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class LandTestMainPresenter extends BasePresenter<PromptView> {
    private final PromptService repository = new PromptApiImpl();
    private final LoadingDialog loadingDialog;

    public LandTestMainPresenter(LifecycleOwner lifecycleOwner, Context context) {
        super(lifecycleOwner);
        loadingDialog = new LoadingDialog(context);
    }


    /**
     * The dialog is always shown and is dismissed at once on both paths.
     */
    public void loadPromptDetail() {
        loadingDialog.show();
        Log.d("LandTestMainPresenter", "getPromptDetailCall 请求");
        repository.loadPromptDetail()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(LandTestMainPresenter.this))
                .subscribe(response -> {
                    loadingDialog.dismiss();
                    // A response that is not successful shows its tips text as a toast, then
                    // throws a ServerException carrying the response from inside the success
                    // consumer.
                    if (response.isSuccessfull()) {
                        view.showPromptDetail(response.getResult());
                    } else {
                        ToastUtils.showToast(response.getTipsMessage());
                        throw new ServerException(response);
                    }
                }, error -> {
                    loadingDialog.dismiss();
                    // The view gets the raw error message, which may be null, and
                    // NetworkErrorHandler handles the error afterwards.
                    view.showPromptError(error.getMessage());
                    Log.d("belrotec", "getPromptDetailCall onFailure: " + error.getMessage());
                    NetworkErrorHandler.handleError(error);
                });

    }
}
