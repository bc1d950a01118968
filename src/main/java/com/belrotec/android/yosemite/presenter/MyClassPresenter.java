/*
 * Presenter for the class list screen that loads, filters and categorises classes and checks a
 * class preview through a MyClassService, then passes the results to the MyClassView. Every
 * request runs on the io scheduler, is observed on the main thread and is tied to this presenter
 * with RxLife.as(this). The three list methods share a single LoadingDialog, shown and dismissed
 * only when the caller's key flag is true. Because these methods overlap while in flight, two
 * keyed calls share that dialog.
 */
package com.belrotec.android.yosemite.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.belrotec.android.yosemite.api.MyClassService;
import com.belrotec.android.yosemite.api.MyClassView;
import com.belrotec.android.yosemite.base.BasePresenter;
import com.belrotec.android.yosemite.impl.ClassApiImpl;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.MyClassListBean;
import com.belrotec.android.yosemite.models.beans.MyClassRequest;
import com.belrotec.android.yosemite.network.NetworkErrorHandler;
import com.belrotec.android.yosemite.ui.landdialog.LoadingDialog;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.rxjava.rxlife.FlowableLife;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class MyClassPresenter extends BasePresenter<MyClassView> {

    /**
     * Constructed as a ClassApiImpl in the constructor, and used for every request made here.
     */
    private final MyClassService myClassApi;
    private final LoadingDialog loadingDialog;

    public MyClassPresenter(LifecycleOwner lifecycleOwner, Context context) {
        super(lifecycleOwner);
        new ArrayList<>();
        new ArrayList<>();
        myClassApi = new ClassApiImpl();
        loadingDialog = new LoadingDialog(context);
    }

    /**
     * key decides whether this call shows the loading dialog. Every later dismissDelayed call
     * is guarded by the same key, so calls with key false never touch the dialog.
     */
    public void loadMyClass(MyClassRequest request, boolean key) {
        if (key) loadingDialog.show();
        ((FlowableLife) myClassApi.loadMyClassesByRequest(request).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this)))
                .subscribe((Consumer<ApiResponse>) response -> {
                    if (key) loadingDialog.dismissDelayed();
                    if (response.isSuccessfull()) {
                        view.showMyClasses((MyClassListBean) response.getResult());
                    }
                }, (Consumer<Throwable>) error -> {
                    // Any transport error clears the view with an empty error message, whatever
                    // key is; a failed response, by contrast, only dismisses the dialog.
                    view.showMyClassError("");
                    if (key) loadingDialog.dismissDelayed();
                    NetworkErrorHandler.toResultException(error);
                });
    }

    /**
     * Same flow as loadMyClass but filtered by role, name and month, and both methods feed the
     * same showMyClasses and showMyClassError callbacks.
     */
    public void searchMyClass(String role, String name, int month, boolean key) {
        if (key) loadingDialog.show();
        ((FlowableLife) myClassApi.loadMyClassesByFilter(role, name, month).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this)))
                .subscribe((Consumer<ApiResponse>) response -> {
                    if (key) loadingDialog.dismissDelayed();
                    if (response.isSuccessfull()) {
                        view.showMyClasses((MyClassListBean) response.getResult());
                    }
                }, (Consumer<Throwable>) error -> {
                    view.showMyClassError("");
                    if (key) loadingDialog.dismissDelayed();
                    NetworkErrorHandler.toResultException(error);
                });
    }

    public void loadClassCategories(boolean key) {
        if (key) loadingDialog.show();
        ((FlowableLife) myClassApi.loadSelectLevels()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .as(RxLife.as(this)))
                .subscribe((Consumer<ApiResponse>) response -> {
                    if (key) loadingDialog.dismissDelayed();
                    if (response.isSuccessfull()) {
                        // key is passed on to the view as well, so the view can tell a
                        // user-visible load from a silent one.
                        view.showSelectLevels((ArrayList) response.getResult(), key);
                    }
                }, (Consumer<Throwable>) error -> {
                    // The error is converted, printed, and followed by a dialog dismiss, but the
                    // view is not notified of the failure.
                    NetworkErrorHandler.toResultException(error);
                    ((Throwable) error).printStackTrace();
                    if (key) loadingDialog.dismissDelayed();
                });
    }

    /**
     * The preview response body is unused. On success the view receives the caller's own
     * arguments, with part_id sent to the server as a string, and a failure only shows a toast.
     */
    public void joinMyClass(int role, int class_id, int phase_id, int num_id, long part_id, String firstType, String secondType, long expired_end) {
        ((FlowableLife) myClassApi.loadClassPreview(role, class_id, phase_id, num_id, UserManager.getInstance().getStudentId(), String.valueOf(part_id))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this)))
                .subscribe((Consumer<ApiResponse>) response -> {
                    if (response.isSuccessfull()) {
                        view.showMyClassSession(role, class_id, phase_id,num_id,part_id,firstType, secondType, expired_end);
                    } else {
                        ToastUtils.showToast(response.getTipsMessage());
                    }
                }, (Consumer<Throwable>) error -> NetworkErrorHandler.toResultException(error));
    }
}
