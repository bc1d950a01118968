/*
 * Settings tab screen: it shows a localized title, a login-only section, a promotion image and a
 * stage-test entry, and keeps the service list hidden. onCreateView finds the views, builds the
 * logout confirmation dialog and registers with the UserManager and AppConfig singletons, and
 * onDestroyView undoes each registration. Login changes re-run the visibility check and config
 * changes hide the service list again. The logout button only opens the confirmation dialog, and
 * that dialog's yes action calls the logout API.
 */
package com.belrotec.android.yosemite.ui;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belrotec.android.yosemite.base.AppHelper;
import com.belrotec.android.yosemite.base.BaseApi;
import com.belrotec.android.yosemite.base.DialogReceiver;
import com.belrotec.android.yosemite.base.PopupDialog;
import com.belrotec.android.yosemite.magicears.download.SilentDownloadManager;
import com.belrotec.android.yosemite.models.AppConfig;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.EnvironmentManager;
import com.belrotec.android.yosemite.network.NetworkErrorHandler;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.utils.StageTestTracker;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class FragmentSettings extends MainTabFragment implements UserManager.LoginStateListener, View.OnClickListener, AppConfig.ConfigListener {

    private TextView titleView;

    private ImageView promoteView;
    private LinearLayout serviceListLayout;

    private LinearLayout loginLayout;
    private Button logoutButton;
    private LinearLayout stageTestLayout;
    private PopupDialog tipsDialog;

    public FragmentSettings() {
        new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
        };
    }

    /**
     * Calls the logout endpoint on an IO thread and handles the result on the main thread, with
     * the activity's progress dialog shown meanwhile. The progress dialog is dismissed first on
     * both paths. An unsuccessful response is thrown as ServerException; RxJava's lambda
     * subscriber routes an exception from the success consumer to the error consumer, so it ends
     * in NetworkErrorHandler like a network failure. Only a successful response turns local
     * logging on, clears the session and cancels any silent download.
     */
    private void logout() {
        Log.d("belrotec", "logoutCall");
        activity.progressDialog.show();
        ApiServices.getBaseItemService().logout()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result ->  {
                            BaseApi.dismissIfShowing(activity.progressDialog);
                            if (!result.isSuccessfull()) {
                                throw new ServerException(result);
                            }
                            Log.d("belrotec", "logoutCall onSuccess");
                            AppHelper.setLocalLogEnabled(activity, true);
                            UserManager.getInstance().clearSession();
                            SilentDownloadManager.getInstance().cancelDownload();
                        },
                        (Throwable throwable) -> {
                            Log.d("belrotec", "logoutCall onFailure: " + throwable.getMessage());
                            BaseApi.dismissIfShowing(activity.progressDialog);
                            NetworkErrorHandler.handleError(throwable);
                        });
    }

    @Override
    public void onLoginStateChanged(boolean isLoggedIn) {
        updateLoginVisibility();
    }

    public void hideServiceList() {
        serviceListLayout.setVisibility(View.GONE);
    }

    /**
     * Shows loginLayout only while UserManager reports a logged-in user; it runs at view creation
     * and on every login-state callback.
     */
    public void updateLoginVisibility() {
        if (!UserManager.getInstance().isLoggedIn()) {
            loginLayout.setVisibility(View.GONE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matches the clicked view by reference against the stored views. The promote image and the
     * stage-test entry both send a logged-out user to login first. Only a logged-in user reaches
     * the cached AppConfig URL or the stage test, and only the stage-test path logs and records an
     * entrance click.
     */
    @Override
    public void onClick(View v) {
        if (v == logoutButton) {
            tipsDialog.show();
        } else if (v == promoteView) {
            if (!UserManager.getInstance().isLoggedIn()) {
                ((MainActivity)activity).openLoginActivity();
            } else {
                ((MainActivity) activity).openGlobalWebPage(AppConfig.getInstance().getCachedUrl(), null);
            }
        } else if (v == stageTestLayout) {
            if (!UserManager.getInstance().isLoggedIn()) {
                ((MainActivity)activity).openLoginActivity();
            } else {
                ((MainActivity) activity).openStageTest();
                Log.i("FragmentSettings", "点击进入测试埋点");
                StageTestTracker.trackEntranceClick();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_settings, container, false);

        titleView = (TextView)contentView.findViewById(R.id.title);
        LinearLayout userInfoLayout = (LinearLayout)contentView.findViewById(R.id.userInfo);
        promoteView = (ImageView)contentView.findViewById(R.id.promote);
        promoteView.setOnClickListener(this);
        serviceListLayout = (LinearLayout)contentView.findViewById(R.id.serviceList);
        loginLayout = (LinearLayout)contentView.findViewById(R.id.login);
        logoutButton = (Button)contentView.findViewById(R.id.btnLogout);
        stageTestLayout = (LinearLayout)contentView.findViewById(R.id.ll_stage_test);
        logoutButton.setOnClickListener(this);
        stageTestLayout.setOnClickListener(this);

        // The yes button of this confirmation is the only path to logout(), so a logout click
        // never calls the API directly.
        tipsDialog = new PopupDialog(activity);
        tipsDialog.setImage(PopupDialog.ePopupDialogImage.ePopupDialogBonnyCry);
        tipsDialog.setContent("", activity.getString(R.string.logout_tips));
        tipsDialog.setYesListener(new DialogReceiver() {
            @Override
            public void onDialog(Dialog dialog) {
                logout();
            }
        });

        // The binding made here is released in onDestroyView through
        // EnvironmentManager.unbindView.
        EnvironmentManager.setLocalizedText(titleView, R.string.settings_title);

        // The direct call sets the initial visibility; later login changes arrive through
        // onLoginStateChanged.
        UserManager.getInstance().addLoginListener(this);
        updateLoginVisibility();

        // The service list is hidden here and again on every config change. The stage-test entry
        // is always shown, and the login check for it is left to onClick.
        AppConfig.getInstance().addListener(this);
        hideServiceList();
        stageTestLayout.setVisibility(View.VISIBLE);

        return contentView;
    }


    /**
     * Removes both singleton registrations so they stop calling back into a fragment whose views
     * are gone, unbinds the title and closes the confirmation dialog if it is still open.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppConfig.getInstance().removeListener(this);
        UserManager.getInstance().removeLoginListener(this);
        EnvironmentManager.unbindView(titleView);
        BaseApi.dismissIfShowing(tipsDialog);
    }

    @Override
    public void onConfigChanged() {
        hideServiceList();
    }
}
