/*
 * Shows the signed-in user's account: level, three remaining balances, a rank link, the user name
 * and a logout action. When the view is created, the presenter requests the assets and passes the
 * result to showUserAssets, which fills the views and wires the rank and name clicks. Logout goes
 * through a confirmation dialog and then the presenter's logout call, which on success clears the
 * session, stops silent downloads and dismisses. A UserManager listener, registered in onCreate
 * and removed in onDestroy, keeps the shown name in step with account changes.
 */
package com.belrotec.android.yosemite.ui.landdialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrotec.android.yosemite.base.AppHelper;
import com.belrotec.android.yosemite.base.CommonAlertDialog;
import com.belrotec.android.yosemite.magicears.download.SilentDownloadManager;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.ApiResult;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.UserAssetsBean;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.NetworkErrorHandler;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.trace.TraceHelper;
import com.belrotec.android.yosemite.ui.webview.RatingTestActivity;
import com.belrotec.android.yosemite.utils.MathUtils;
import com.belrotec.android.yosemite.utils.StringUtils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import io.reactivex.functions.Consumer;

import java.util.Locale;

public class UserAssetsDialog extends MvpDialogFragment<UserAssetsDialog.UserAssetsPresenter> {

    private TextView levelView;
    private TextView mainRemainView;
    private TextView campRemainView;
    private TextView intensiveRemainView;
    private TextView rankView;
    private TextView logoutView;
    private TextView nameView;
    /**
     * The null check is needed because the listener is registered in onCreate, before initViews
     * has found nameView.
     */
    UserManager.UserChangeListener accountListener = new UserManager.UserChangeListener() {
        @Override
        public void onUserChanged() {
            if (nameView != null) {
                nameView.setText(UserManager.getInstance().getUserName());
            }
        }
    };

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setVisibility(View.VISIBLE);
        titleView.setBackgroundResource(R.mipmap.bg_user_account);
        titleView.setPadding(titleView.getPaddingLeft(), MathUtils.dpToPx(3.5f),
                titleView.getPaddingRight(), titleView.getPaddingBottom());
        levelView = rootView.findViewById(R.id.tv_level);
        mainRemainView = rootView.findViewById(R.id.tv_main_remain);
        campRemainView = rootView.findViewById(R.id.tv_camp_remain);
        intensiveRemainView = rootView.findViewById(R.id.tv_intensive_remain);
        rankView = rootView.findViewById(R.id.tv_rank);
        logoutView = rootView.findViewById(R.id.tv_logout);
        nameView = rootView.findViewById(R.id.tv_name);

        // Logout needs a confirmation; the positive button closes the alert before the presenter
        // starts the request.
        logoutView.setOnClickListener(v -> {
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getContext());
            builder.setTitle("退出登录");
            builder.setMessage("您确定要退出登录吗？");
            builder.setPositiveButton((dialog, which) -> {
                dialog.dismiss();
                presenter.logout();
            });
            builder.setNegativeButton((dialog, which) -> dialog.dismiss());
            builder.build().show();
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeUserListener in onDestroy, so UserManager stops calling into this
        // dialog once it is destroyed. The trace call runs on every creation, including
        // recreation.
        UserManager.getInstance().addUserListener(accountListener);
        TraceHelper.getInstance().showUserInfoView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().removeUserListener(accountListener);
    }

    @NonNull
    @Override
    protected UserAssetsPresenter createPresenter() {
        return new UserAssetsPresenter(this);
    }

    @Override
    public int getTheme() {
        return R.style.AppTheme_BaseDialogFragment_Asset;
    }

    /**
     * Called on a successful asset response. It hides the loading indicator first, then fills the
     * title from the current_account format string with ant.user.
     */
    private void showUserAssets(UserAssetsBean ant) {
        hideLoading();
        titleView.setText(String.format(Locale.getDefault(), getResources().getString(R.string.current_account),
                ant.user));
        levelView.setText(ant.levelStage);
        // When StringUtils.isIntegerValue accepts the value, it is cast to int: if the check
        // accepts 12.0, the text is 12 rather than the 12.0 that String.valueOf gives. Otherwise
        // the full value is shown. The same rule is used for all three balances.
        String cent = StringUtils.isIntegerValue(ant.mainRemain) ? String.valueOf((int) ant.mainRemain) : String.valueOf(ant.mainRemain);
        mainRemainView.setText(cent);
        cent = StringUtils.isIntegerValue(ant.campRemain) ? String.valueOf((int) ant.campRemain) : String.valueOf(ant.campRemain);
        campRemainView.setText(cent);
        cent = StringUtils.isIntegerValue(ant.intensiveRemain) ? String.valueOf((int) ant.intensiveRemain) : String.valueOf(ant.intensiveRemain);
        intensiveRemainView.setText(cent);
        nameView.setText(UserManager.getInstance().getUserName());
        // Passes ant.rankLevel to RatingTestActivity as the key_web_url extra.
        rankView.setOnClickListener(v -> {
            Intent rankIntent = new Intent(getActivity(), RatingTestActivity.class);
            rankIntent.putExtra("key_web_url", ant.rankLevel);
            startActivity(rankIntent);
        });
        nameView.setOnClickListener((v) -> {
            // Hides this dialog's content while SelectNameDialog is shown, and gives this dialog
            // to UserAssetsDismissListener for when that one is dismissed.
            rootView.setVisibility(View.INVISIBLE);
            BaseDialogFragment changeNameDialog = new SelectNameDialog();
            changeNameDialog.setOnDismissListener(new UserAssetsDismissListener(this));
            changeNameDialog.show(getParentFragmentManager(), "");

        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_dialog_user_assets;
    }

    @Override
    public int getPriority() {
        return 205;
    }

    /**
     * Starts the asset request as soon as the view is created and runs the logout request on
     * demand. Both report back through the dialog's loading and display methods.
     */
    static class UserAssetsPresenter extends MvpDialogFragmentPresenter<UserAssetsDialog> {

        public UserAssetsPresenter(UserAssetsDialog view) {
            super(view);
        }

        @Override
        protected void onViewCreated() {
            super.onViewCreated();
            loadAssets();
        }

        private void loadAssets() {
            // The indicator is shown before subscribing and hidden either in showUserAssets or in
            // the error handler.
            view.showLoading("加载中");
            subscribe(ApiServices.getBaseItemService().getUserAssets(), new Consumer<ApiResponse<UserAssetsBean>>() {
                @Override
                public void accept(ApiResponse<UserAssetsBean> assets) throws Exception {
                    if (assets.isSuccessfull()) {
                        view.showUserAssets(assets.getResult());
                    } else {
                        // A non-success response is raised as a ServerException rather than shown.
                        throw new ServerException(assets);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // A failed load only hides the indicator; the asset views stay unfilled and no
                    // message is shown.
                    view.hideLoading();
                    throwable.printStackTrace();
                }
            });
        }

        public void logout() {
            Log.d("belrotec", "logoutCall");
            view.showLoading("正在退出登录");
            subscribe(ApiServices.getBaseItemService().logout(), new Consumer<ApiResponse<ApiResult>>() {
                @Override
                public void accept(ApiResponse<ApiResult> apiResult) throws Exception {
                    view.hideLoading();
                    if (apiResult.isSuccessfull()) {
                        Log.d("belrotec", "logoutCall onSuccess");
                        // On success, local logging is switched on, the session is cleared and
                        // silent downloads are cancelled, all before the dialog closes.
                        AppHelper.setLocalLogEnabled(view.getContext(), true);
                        UserManager.getInstance().clearSession();
                        SilentDownloadManager.getInstance().cancelDownload();
                        view.dismiss();
                    } else {
                        throw new ServerException(apiResult);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Log.d("belrotec", "logoutCall onFailure: " + throwable.getMessage());
                    view.hideLoading();
                    // Unlike a failed asset load, a logout error goes to NetworkErrorHandler, and
                    // the dialog stays open.
                    NetworkErrorHandler.handleError(throwable);
                }
            });
        }



    }


}
