/*
 * Shows a teacher's certificate in a dialog. The teacher id travels in the fragment arguments, and
 * the nested presenter copies it once the view is created, fetches the license from the API and
 * hands the result to showLicense. The dialog and presenter pass data to each other only through
 * getTeacherId and showLicense. showLicense sets the name and loads the certificate image with
 * Glide. When a certificate URL is present, it also arms a full-screen button that opens
 * CheckLicenseFragment with the image as a shared element.
 */
package com.belrotec.android.yosemite.ui.landdialog;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.beans.TeacherLicenseBean;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.ui.CheckLicenseFragment;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import io.reactivex.functions.Consumer;

public class TeacherLicenseDialog extends MvpDialogFragment<TeacherLicenseDialog.LicensePresenter> {

    /**
     * Read from the arguments in onViewReady; it stays null if no arguments were set, and the
     * presenter then passes null to the request.
     */
    private String teacherId;
    private ImageView licenseImage;
    private TextView licenseName;
    private ImageView fullScreenButton;

    /**
     * Keeps the id in the arguments Bundle rather than only in a field, so it survives the
     * fragment being recreated by the system.
     */
    public static TeacherLicenseDialog newInstance(String teacherId) {
        Bundle bundle = new Bundle();
        bundle.putString("teacherId", teacherId);
        TeacherLicenseDialog licenseDialog = new TeacherLicenseDialog();
        licenseDialog.setArguments(bundle);
        return licenseDialog;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        if (getArguments() != null) {
            teacherId = getArguments().getString("teacherId");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Turns on the base dialog's decoration and title, and uses the certificate heading image
        // as the title background.
        decorGroup.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setBackgroundResource(R.mipmap.img_teacher_license);
        licenseImage = rootView.findViewById(R.id.iv_teacher_license);
        licenseName = rootView.findViewById(R.id.tv_license_name);
        fullScreenButton = rootView.findViewById(R.id.iv_license_full_screen);
    }

    @NonNull
    @Override
    protected LicensePresenter createPresenter() {
        return new LicensePresenter(this);
    }

    private String getTeacherId() {
        return this.teacherId;
    }

    /**
     * Called by the presenter on a successful response. The name is set even when the URL is
     * empty; in that case the full-screen button is hidden and an error toast is shown instead of
     * an image load.
     */
    private void showLicense(TeacherLicenseBean teacher) {
        licenseName.setText(teacher.name);
        if (TextUtils.isEmpty(teacher.certificateUrl)) {
            fullScreenButton.setVisibility(View.GONE);
            ToastUtils.showToast("资质加载出错啦，请重试");
        } else {
            // SIZE_ORIGINAL makes Glide decode the certificate at its source dimensions instead of
            // downsampling it to the ImageView's size.
            RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                    .load(teacher.certificateUrl)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    hideLoading();
                    // Returning false leaves Glide's normal failure handling on the target in
                    // place.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    hideLoading();
                    // Logs the decoded bitmap's memory size. getAllocationByteCount exists only
                    // from API 19 (KITKAT), hence the version check.
                    if (resource instanceof BitmapDrawable) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            Log.i("TAG", "license image allocationByteCount is " + ((BitmapDrawable) resource).getBitmap().getAllocationByteCount());
                        }
                    }
                    // Returning false lets Glide still set the drawable into licenseImage.
                    return false;
                }
            });
            // RoundedCorners takes its radius in pixels, so 10 here is px, not dp.
            requestBuilder
                    .transform(new RoundedCorners(10))
                    .into(licenseImage);
            fullScreenButton.setOnClickListener(v -> {
                // getParentFragmentManager throws when the fragment is not attached, so a click
                // after detach does nothing.
                if (isAdded()) {
                    FragmentManager fragmentManager = getParentFragmentManager();
                    CheckLicenseFragment checkLicenseFragment = CheckLicenseFragment.newInstance(teacher.certificateUrl);
                    // Pairs licenseImage with the transition name "license" for the shared-element
                    // transition into the detail fragment.
                    checkLicenseFragment.show(fragmentManager.beginTransaction().addSharedElement(licenseImage, "license"), "detail");
                }
            });
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_dialog_teacher_license;
    }

    /**
     * Loads the license once the view exists and hands the result back to the dialog, using its
     * own copy of the teacher id.
     */
    static class LicensePresenter extends MvpDialogFragmentPresenter<TeacherLicenseDialog> {

        private String teacherId;

        public LicensePresenter(TeacherLicenseDialog view) {
            super(view);
        }

        @Override
        protected void onViewCreated() {
            super.onViewCreated();
            // Copies the id at this point, so the dialog must have read its arguments before the
            // view is created.
            this.teacherId = view.getTeacherId();
            loadLicense();
        }

        private void loadLicense() {
           subscribe(ApiServices.getBaseItemService().getTeacherLicense(teacherId), new Consumer<ApiResponse<TeacherLicenseBean>>() {
               @Override
               public void accept(ApiResponse<TeacherLicenseBean> response) throws Exception {
                   view.hideLoading();
                   // A non-success response is raised as a ServerException instead of being shown.
                   if (response.isSuccessfull()) {
                       view.showLicense(response.getResult());
                   } else {
                       throw new ServerException(response);
                   }
               }
           }, new Consumer<Throwable>() {
               @Override
               public void accept(Throwable throwable) throws Exception {
                   // Any failure hides the loading indicator and shows a retry toast; nothing is
                   // retried automatically.
                   view.hideLoading();
                   ToastUtils.showToast("证书信息加载失败，请重试");
                   throwable.printStackTrace();
               }
           });
            view.showLoading("加载中...");
        }

    }

}
