/*
 * Dialog that shows one course's courseware download: the course picture and title, a progress bar
 * with a percentage text, and a failed state with a retry button. Callers show and fill it through
 * bindCourse, then drive it with updateProgress, showDownloadFailed or hideDownloadAndDismiss,
 * while retry and teardown are handed to the JoinClassManager singleton. Closing with the button
 * also restarts silent downloading of everything, whereas a cancel only removes the courseware.
 * The view fields are bound in onCreate, so the public updaters null-check them in case they run
 * before the dialog was created.
 */
package com.belrotec.android.yosemite.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.BaseApi;
import com.belrotec.android.yosemite.base.BaseDialog;
import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfo;
import com.belrotec.android.yosemite.magicears.download.SilentDownloadManager;
import com.belrotec.android.yosemite.managers.JoinClassManager;
import com.belrotec.android.yosemite.utils.ScreenUtils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

public class DownloadDialog extends BaseDialog implements View.OnClickListener, DialogInterface.OnCancelListener {

    public static String TAG = "DownloadDialog";
    private View downloadView;
    private View downloadFailedView;
    private ImageButton closeButton;
    private ImageView statusImage;
    private TextView courseName;
    private TextView downloadingText;
    private ProgressBar progressBar;
    private ImageView courseImage;
    private Button downloadButton;
    private AiCourseInfo course;
    /**
     * Read in onCreate, so calling hideCourseInfo before the dialog is created still hides the
     * picture and title once the layout is inflated.
     */
    private boolean showCourseInfo = true;

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        JoinClassManager.getInstance().removeCourseWare();
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            close();

        } else if (view == downloadButton) {
            JoinClassManager.getInstance().retryDownload();
        }
    }

    public DownloadDialog(Context context) {
        super(context);
    }

    /**
     * Shows the dialog first and then uses the view fields without null checks, so it relies on
     * that show having run onCreate. Every call resets the dialog to the downloading state:
     * download icon, progress 0, the default text, and the failed panel hidden.
     */
    public void bindCourse(AiCourseInfo course){
        this.course = course;
        showSafely();
        statusImage.setImageResource(R.mipmap.download);
        downloadView.setVisibility(View.VISIBLE);
        downloadFailedView.setVisibility(View.GONE);
        // Glide.with refuses a destroyed activity, so in that case the picture load is skipped and
        // only the text fields are filled.
        if (!BaseApi.isActivityDestroyed(activity)) {
            RequestOptions options = new RequestOptions()
                    .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(10)));
            DrawableCrossFadeFactory transition
                    = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
            final RequestBuilder<Drawable> requestBuilder = Glide.with(activity)
                    .load(this.course.getPicture())
                    .placeholder(R.mipmap.course_place_holder);
            requestBuilder.transition(DrawableTransitionOptions.withCrossFade(transition));
            requestBuilder.apply(options).into(courseImage);

        }
        courseName.setText(this.course.getTopic());
        progressBar.setProgress(0);
        downloadingText.setText(R.string.courseware_download);
    }


    /**
     * Called by the close button: it removes the courseware, asks the silent download manager to
     * download everything with its flag set, and then dismisses.
     */
    public void close() {
        Log.i(TAG, "join class dilog close, restart silent download");
        JoinClassManager.getInstance().removeCourseWare();
        SilentDownloadManager.getInstance().downloadAll(true);
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view;
        // The portrait layout is used when the screen is narrower than it is tall in dp; for
        // example, 360 x 640 picks download_dialog, while a square or wider screen gets the
        // landscape layout.
        if (ScreenUtils.getScreenWidthDp() < ScreenUtils.getScreenHeightDp()) {
            view = setContentLayout(savedInstanceState, R.layout.download_dialog);
        } else {
            view = setContentLayout(savedInstanceState, R.layout.download_dialog_landscape);
        }


        this.closeButton = view.findViewById(R.id.close_btn);
        this.statusImage = view.findViewById(R.id.download_status);
        this.downloadView = view.findViewById(R.id.download);
        this.courseImage = view.findViewById(R.id.course_img);
        this.courseName = view.findViewById(R.id.course_name);
        this.progressBar = view.findViewById(R.id.download_bar);
        this.downloadingText = view.findViewById(R.id.downloading_text);
        this.downloadFailedView = view.findViewById(R.id.download_failed);
        this.downloadButton = view.findViewById(R.id.download_btn);
        if(!showCourseInfo) {
            this.courseImage.setVisibility(View.GONE);
            this.courseName.setVisibility(View.GONE);
        }
        this.closeButton.setOnClickListener(this);
        this.downloadButton.setOnClickListener(this);
        // Keeps the display from turning off while the dialog window is showing during a download.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setOnCancelListener(this);
    }

    /**
     * The progress fraction is turned into a whole percentage by truncation, so 0.457 becomes 45,
     * and code picks the code-download text over the course text. The template is formatted with
     * that percentage, and nothing is shown if the views are not bound yet.
     */
    public void updateProgress(float progress, long size, boolean code) {
        int progressInt = (int)(progress * 100);
        String text;
        int textRes = (code?R.string.courseware_downloading_code_text:R.string.courseware_downloading_course_text);
        String template = BelrotecApplication.getAppContext().getResources().getString(textRes);
        text = String.format(template,progressInt);
        if( progressBar != null && downloadingText != null) {
            progressBar.setProgress(progressInt);
            downloadingText.setText(text);
        }
    }

    /**
     * Swaps the downloading panel for the failed panel that holds the retry button; it does
     * nothing if the layout has not been created.
     */
    public void showDownloadFailed(String msg) {
        if( downloadView != null && downloadFailedView != null) {
            downloadView.setVisibility(View.GONE);
            downloadFailedView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both panels before dismissing, so the dialog reopens blank until bindCourse resets it.
     */
    public void hideDownloadAndDismiss() {
        if( downloadView != null && downloadFailedView != null) {
            downloadView.setVisibility(View.GONE);
            downloadFailedView.setVisibility(View.GONE);
        }
        this.dismiss();
    }



    /**
     * Sets the flag for a later onCreate and, if the views already exist, hides them right away.
     */
    public void hideCourseInfo() {
        this.showCourseInfo = false;
        if (courseImage != null && courseName != null) {
            this.courseImage.setVisibility(View.GONE);
            this.courseName.setVisibility(View.GONE);
        }
    }
}
