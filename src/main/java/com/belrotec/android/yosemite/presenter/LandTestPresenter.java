/*
 * Loads the month list and the stage test list from StageMonthApiImpl, each on the io scheduler
 * with results delivered on the main thread. Both requests share one LoadingDialog and one error
 * callback, showStageMonthError, so whichever request ends first dismisses the dialog.
 */
package com.belrotec.android.yosemite.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.belrotec.android.yosemite.api.StageMonthService;
import com.belrotec.android.yosemite.api.StageMonthView;
import com.belrotec.android.yosemite.base.BasePresenter;
import com.belrotec.android.yosemite.impl.StageMonthApiImpl;
import com.belrotec.android.yosemite.network.NetworkErrorHandler;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.ui.landdialog.LoadingDialog;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.rxjava.rxlife.RxLife;
import com.tencent.mars.xlog.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class LandTestPresenter extends BasePresenter<StageMonthView> {
    private final StageMonthService repository = new StageMonthApiImpl();
    private final LoadingDialog loadingDialog;


    public LandTestPresenter(LifecycleOwner lifecycleOwner, Context context) {
        super(lifecycleOwner);
        loadingDialog = new LoadingDialog(context);
    }

    /**
     * Shows the dialog on every call; on success passes the list field of the result to
     * showMonths.
     */
    public void loadMonthList() {
        Log.d("LandTestPresenter", "getMonthList 请求");
        loadingDialog.show();
        repository.loadMonths()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(LandTestPresenter.this))
                .subscribe(response -> {
                    loadingDialog.dismiss();
                    if (response.isSuccessfull()) {
                        view.showMonths(response.getResult().list);
                    } else {
                        ToastUtils.showToast(response.getTipsMessage());
                        throw new ServerException(response);
                    }
                }, error -> {
                    loadingDialog.dismiss();
                    // The raw message, possibly null, goes to the view before NetworkErrorHandler
                    // handles the error.
                    view.showStageMonthError(error.getMessage());
                    Log.d("belrotec", "getMonthList onFailure: " + error.getMessage());
                    NetworkErrorHandler.handleError(error);
                });

    }

    /**
     * Same flow as loadMonthList, but the stage test list goes to showStages, and errors reach the
     * same showStageMonthError.
     */
    public void loadStageTestList() {
        Log.d("LandTestPresenter", "getStageTestListCall 请求");
        loadingDialog.show();
        repository.loadStages()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(LandTestPresenter.this))
                .subscribe(response -> {
                    loadingDialog.dismiss();
                    if (response.isSuccessfull()) {
                        view.showStages(response.getResult().getStageTestList());
                    } else {
                        ToastUtils.showToast(response.getTipsMessage());
                        throw new ServerException(response);
                    }
                }, error -> {
                    loadingDialog.dismiss();
                    view.showStageMonthError(error.getMessage());
                    Log.d("belrotec", "getStageTestListCall onFailure: " + error.getMessage());
                    NetworkErrorHandler.handleError(error);
                });
    }
}
