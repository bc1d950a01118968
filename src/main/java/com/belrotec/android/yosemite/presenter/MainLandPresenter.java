/*
 * Home-screen presenter that fetches study, guide-video, course-trigger, asset, user, update,
 * AI-entrance, message and shown-type data through a HomeService and hands each result to the
 * HomeView held as view by BasePresenter. Each public method starts one independent request that
 * runs on the io scheduler and delivers its result on the Android main thread. Most chains are
 * bound to this presenter through RxLife.as(this), but getNewVersion, getCategoryBuddy and
 * saveWdShownType subscribe directly. No state is shared between calls, so they may be issued in
 * any order.
 */
package com.belrotec.android.yosemite.presenter;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.belrotec.android.yosemite.api.HomeService;
import com.belrotec.android.yosemite.api.HomeView;
import com.belrotec.android.yosemite.base.BasePresenter;
import com.belrotec.android.yosemite.impl.CourseApiImpl;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.AiEntranceInfo;
import com.belrotec.android.yosemite.models.beans.CourseTrigger;
import com.belrotec.android.yosemite.models.beans.GuideVideoBean;
import com.belrotec.android.yosemite.models.beans.UserAssetsBean;
import com.belrotec.android.yosemite.models.beans.UserInfoBean;
import com.belrotec.android.yosemite.network.DeviceInfo;
import com.belrotec.android.yosemite.network.NetworkErrorHandler;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.ui.landdialog.LoadingDialog;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.rxjava.rxlife.FlowableLife;
import com.rxjava.rxlife.RxLife;
import com.tencent.mars.xlog.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.json.JSONObject;

public class MainLandPresenter extends BasePresenter<HomeView> {

    /**
     * Created once in the constructor as a CourseApiImpl; every request method below goes through
     * this instance.
     */
    private final HomeService mainLandApi;
    private final LoadingDialog loadingDialog;

    public MainLandPresenter(LifecycleOwner lifecycleOwner, Context context) {
        super(lifecycleOwner);
        new ArrayList<>();
        new ArrayList<>();
        mainLandApi = new CourseApiImpl();
        loadingDialog = new LoadingDialog(context);
    }


    /**
     * Sends the preview request with the student id from UserManager and part_id turned into a
     * string. The response body is never read: on success the view gets back exactly the arguments
     * passed in, for example part_id 7 goes to the server as "7" and to showStudySession as 7L.
     */
    public void submitStudyRecord(int role, int class_id, int phase_id, int num_id, long part_id, String firstType, String secondType, long expired_end) {
        ((FlowableLife) mainLandApi.loadPreview(role, class_id, phase_id, num_id, UserManager.getInstance().getStudentId(), String.valueOf(part_id))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this)))
                .subscribe((Consumer<ApiResponse>) response -> {
                    if (response.isSuccessfull()) {
                            view.showStudySession(role, class_id, phase_id,num_id,part_id,firstType, secondType, expired_end);
                    } else {
                        // A failed response only shows its tips message as a toast, and the view
                        // is not told.
                        ToastUtils.showToast(response.getTipsMessage());
                    }
                }, (Consumer<Throwable>) error -> NetworkErrorHandler.toResultException(error));
    }

    public void getGuideVideo() {
        ((FlowableLife) mainLandApi.loadGuideVideo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this)))
                .subscribe((Consumer<ApiResponse>) response -> {
                    // A failed response is dropped, and the view is only updated on success.
                    if (response.isSuccessfull()) {
                            view.showGuideVideo((GuideVideoBean) response.getResult());
                    }
                }, (Consumer<Throwable>) error -> NetworkErrorHandler.toResultException(error));
    }

    public void getCourseTrigger() {
        ((FlowableLife) mainLandApi.loadCourseTrigger()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this)))
                .subscribe((Consumer<ApiResponse>) response -> {
                    if (response.isSuccessfull()) {
                        view.showCourseTrigger((CourseTrigger) response.getResult());
                    }else {
                        // Unlike the guide-video and asset calls, a failed response is reported to
                        // the view through showHomeError with the server's tips message.
                        view.showHomeError(response.getTipsMessage());
                    }
                }, (Consumer<Throwable>) error -> NetworkErrorHandler.toResultException(error));
    }

    public void getUserAssets() {
        ((FlowableLife) mainLandApi.loadUserAssets()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this)))
                .subscribe((Consumer<ApiResponse>) response -> {
                    if (response.isSuccessfull()) {
                            view.showUserAssets((UserAssetsBean) response.getResult());
                    }
                }, (Consumer<Throwable>) error -> NetworkErrorHandler.toResultException(error));
    }

    public void getUserInfo() {
        Log.d("belrotec", "getUserInfoCall");
        ((FlowableLife) mainLandApi.loadUserInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this)))
                .subscribe((Consumer<ApiResponse>) response -> {
                    // The result is cast to UserInfoBean, so the service must return that type for
                    // this request.
                    if (response.isSuccessfull()) {
                        Log.d("belrotec", "getUserInfoCall onSuccess ");
                        view.showUserInfo((UserInfoBean) response.getResult());
                    } else {
                        view.showHomeWarning(response.getTipsMessage());
                        // Throwing here, after the warning has been shown, sends a failed response
                        // down the error path as well, so it also reaches
                        // NetworkErrorHandler.handleError.
                        throw new ServerException(response);
                    }
                }, (Consumer<Throwable>) (error) -> {
                    // Transport errors and thrown ServerExceptions both end here, show a fixed
                    // warning text, and are passed to handleError rather than toResultException.
                    view.showHomeWarning("获取信息失败");
                    Log.d("belrotec", "getUserInfoCall onFailure: " + "获取信息失败");
                    NetworkErrorHandler.handleError(error);
                });
    }

    @SuppressLint("CheckResult")
    public void getNewVersion () {
        Log.d("MainLandPresenter", "getNewVersionCall");
        // This chain is not passed through RxLife.as(this), and CheckResult is suppressed because
        // the returned Disposable is not kept.
        mainLandApi.loadUpdate(DeviceInfo.getInstance().getDeviceType())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((response) -> {
                    if(response.isSuccessfull()) {
                        Log.d("belrotec", "getNewVersionCall onSuccess ");
                        view.showUpdate(response.getResult());
                    }else {
                        // Because the error consumer below is empty, a failed response thrown here
                        // ends with no visible effect.
                        throw new ServerException(response);
                    }
                }, (error) -> {
                });
    }

    public void getAiEntranceInfo() {
        ((FlowableLife) mainLandApi.loadAiEntrance()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this)))
                .subscribe((Consumer<ApiResponse>) response -> {
                    if (response.isSuccessfull()) {
                        android.util.Log.e("MainLandPresenter", "getAIEntranceInfo:" + response);
                            view.showAiEntrance((AiEntranceInfo) response.getResult());
                    }
                }, (Consumer<Throwable>) error -> {
                    // Errors are converted with toResultException only to log its message, and the
                    // view is not notified.
                    android.util.Log.e("MainLandPresenter", "getAIEntranceInfo error:" + NetworkErrorHandler.toResultException(error).getMessage());
                });
    }

    public void getCategoryBuddy() {
        Log.d("MainLandPresenter", "getNewVersionCall");
        // The raw payload is parsed by hand instead of as an ApiResponse, and this chain is also
        // not bound to the lifecycle.
        mainLandApi.loadJsonPayload()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // The payload's toString() must be JSON text. A JSONException thrown here, or
                    // by getJSONObject when "result" is missing, falls through to the empty error
                    // consumer.
                    JSONObject json = new JSONObject(result.toString());
                    // optInt returns 0 when "code" is absent, so a payload without a code is
                    // treated the same as code 0. optString and optBoolean then default to "" and
                    // false.
                    if(json.optInt("code") == 0) {
                        Log.d("belrotec", "getMyCategoryBuddy onSuccess ");
                        JSONObject mJson = json.getJSONObject("result");
                        String desc = mJson.optString("desc");
                        boolean popups = mJson.optBoolean("popups");
                        view.showHomeMessage(desc, popups);
                    }
                }, (error) -> {
                });
    }

    @SuppressLint("CheckResult")
    public void saveWdShownType(int type) {
        // Saves the type for the current user id. The result only affects the log, so nothing
        // reaches the view on success or failure.
        mainLandApi.loadRawResponse(type, UserManager.getInstance().getUserId())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccessfull()) {
                        Log.i("MainLandPresenter", "save wd shown type success ,type = " + type);
                    }
                }, (error) -> {
                    Log.i("MainLandPresenter", "save wd shown type failed, type = " + type + " , message is " + error.getMessage());
                });
    }

}
