/*
 * Topic-class presenter that loads the topic home, the topic class list and a phase status through
 * a TopicClassService and shows each result on the TopicClassView. Each method shows the shared
 * LoadingDialog first and dismisses it in both the success and the error consumer. Requests run on
 * the io scheduler, are observed on the main thread, and are bound to this presenter with
 * RxLife.as(this).
 */
package com.belrotec.android.yosemite.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.belrotec.android.yosemite.api.TopicClassService;
import com.belrotec.android.yosemite.api.TopicClassView;
import com.belrotec.android.yosemite.base.BasePresenter;
import com.belrotec.android.yosemite.impl.TopicApiImpl;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.beans.PhaseStatus;
import com.belrotec.android.yosemite.models.beans.TopicClassHomeListBean;
import com.belrotec.android.yosemite.models.beans.TopicClassListBean;
import com.belrotec.android.yosemite.network.NetworkErrorHandler;
import com.belrotec.android.yosemite.ui.landdialog.LoadingDialog;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.rxjava.rxlife.FlowableLife;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class TopicClassPresenter extends BasePresenter<TopicClassView> {

    private final TopicClassService topicClassApi;
    /**
     * Unlike the other presenters, which call dismissDelayed, this one closes the dialog at once
     * with dismiss().
     */
    private final LoadingDialog loadingDialog;

    public TopicClassPresenter(LifecycleOwner lifecycleOwner, Context context) {
        super(lifecycleOwner);
        topicClassApi = new TopicApiImpl();
        loadingDialog = new LoadingDialog(context);
    }

    /**
     * pid is passed straight to the service. On success only the data field of the
     * TopicClassHomeListBean is handed to the view.
     */
    public void loadTopicClassHome(String pid) {
        loadingDialog.show();
        ((FlowableLife) topicClassApi.loadTopicClassHome(pid).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this)))
                .subscribe((Consumer<ApiResponse>) response -> {
                    loadingDialog.dismiss();
                    if (response.isSuccessfull()) {
                        // A failed response dismisses the dialog but leaves the view unchanged,
                        // while a transport error calls showTopicError with an empty message.
                        view.showTopicClassHome(((TopicClassHomeListBean) response.getResult()).data);
                    }
                }, (Consumer<Throwable>) error -> {
                    view.showTopicError("");
                    loadingDialog.dismiss();
                    NetworkErrorHandler.toResultException(error);
                });
    }

    public void loadTopicClassList() {
        loadingDialog.show();
        ((FlowableLife) topicClassApi.loadTopicClasses().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this)))
                .subscribe((Consumer<ApiResponse>) response -> {
                    loadingDialog.dismiss();
                    if (response.isSuccessfull()) {
                        // As with the home call, only the bean's data field is passed on.
                        view.showTopicClasses(((TopicClassListBean) response.getResult()).data);
                    }
                }, (Consumer<Throwable>) error -> {
                    view.showTopicError("");
                    loadingDialog.dismiss();
                    NetworkErrorHandler.toResultException(error);
                });
    }

    /**
     * Unlike the other two loads, a failed response here shows the server's tips message as a
     * toast.
     */
    public void loadPhaseStatus(String game_id, String course_id) {
        loadingDialog.show();
        ((FlowableLife) topicClassApi.loadPhaseStatus(game_id, course_id).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this)))
                .subscribe((Consumer<ApiResponse>) response -> {
                    loadingDialog.dismiss();
                    if (response.isSuccessfull()) {
                        view.showPhaseStatus((PhaseStatus) response.getResult());
                    } else {
                        ToastUtils.showToast(response.getTipsMessage());
                    }
                }, (Consumer<Throwable>) error -> {
                    // A transport error here closes the dialog and converts the error without
                    // telling the view.
                    loadingDialog.dismiss();
                    NetworkErrorHandler.toResultException(error);
                });
    }
}
