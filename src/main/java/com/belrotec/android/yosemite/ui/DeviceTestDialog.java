/*
 * Runs a three-step device check (camera, speaker, microphone) as a non-swipeable pager of four
 * pages, the fourth being a retry page shown when any step fails. Each page pairs a TestPage view
 * holder with a TestPresenter. Answer buttons call the presenter, which reports its type and
 * result through TestResultListener to onTestResult. onTestResult updates that step's header
 * status, records the result in passed and moves the pager. Each page change flows back through
 * onPageSelected into showStep and TestPagerAdapter.selectPage, which starts the new page's media
 * and stops the previous page. The adapter creates pages lazily, keeps them for the dialog's
 * lifetime and releases them in onDestroy.
 */
package com.belrotec.android.yosemite.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belrotec.android.yosemite.ui.landdialog.BaseDialogFragment;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicears.R;
import com.otaliastudios.cameraview.CameraView;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * The dialog is not cancelable, so it closes only through onClick, a full pass in onTestResult, or
 * setHidden(true).
 */
public class DeviceTestDialog extends BaseDialogFragment implements View.OnClickListener {


    private View contentView;
    private NoScrollViewPager pager;
    private ImageView cameraStepIcon;
    private ImageView speakerStepIcon;
    private ImageView micStepIcon;
    private TextView cameraStatus;
    private TextView speakerStatus;
    private TextView micStatus;
    private Group testGroup;
    private Group quitGroup;
    private TestPagerAdapter adapter;
    /**
     * Result per step, indexed by the reported type: 0 camera, 1 speaker, 2 mic. Only all three
     * true ends the test with success.
     */
    private boolean[] passed = new boolean[3];
    /**
     * Last pager position passed to showStep. The value 3 marks the error page, which lets the
     * close button dismiss without asking.
     */
    private int currentStep = 0;

    /**
     * Switches the header row for steps 0 to 2 to its in-progress icon and text and clears any
     * earlier result icon. Any other step, such as 3 for the error page, only updates currentStep.
     */
    private void showStep(int step) {
        if (step == 0) {
            cameraStepIcon.setImageResource(R.mipmap.pop_devicecheck_video);
            cameraStatus.setText("正在检测...");
            cameraStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }else if (step == 1) {
            speakerStepIcon.setImageResource(R.mipmap.pop_devicecheck_speaker);
            speakerStatus.setText("正在检测...");
            speakerStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }else if (step == 2) {
            micStepIcon.setImageResource(R.mipmap.pop_devicecheck_mic);
            micStatus.setText("正在检测...");
            micStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        currentStep = step;
    }

    /**
     * Must run after contentView is inflated. The three buttons bound here all route to onClick;
     * the other views are stored for showStep, onTestResult and resetSteps.
     */
    private void bindViews() {
        pager = contentView.findViewById(R.id.vp_device_test);
        cameraStepIcon = contentView.findViewById(R.id.iv_device_test_step_camera);
        speakerStepIcon = contentView.findViewById(R.id.iv_device_test_step_speaker);
        micStepIcon = contentView.findViewById(R.id.iv_device_test_step_mic);
        cameraStatus = contentView.findViewById(R.id.tv_device_check_camera_status);
        speakerStatus = contentView.findViewById(R.id.tv_device_check_speaker_status);
        micStatus = contentView.findViewById(R.id.tv_device_check_mic_status);
        testGroup = contentView.findViewById(R.id.group_device_test);
        quitGroup = contentView.findViewById(R.id.group_device_test_quit);
        contentView.findViewById(R.id.iv_device_check_quit_exit).setOnClickListener(this);
        contentView.findViewById(R.id.iv_device_check_quit_continue).setOnClickListener(this);
        contentView.findViewById(R.id.iv_device_check_close).setOnClickListener(this);
    }

    @Override
    public void setHidden(boolean hidden) {
        if (hidden) {
            dismiss();
        }
    }

    /**
     * 重置所有检测步骤的结果和图标
     */
    public void resetSteps() {
        Arrays.fill(passed,false);
        currentStep = 0;
        cameraStepIcon.setImageResource(R.mipmap.pop_devicecheck_videoselect);
        speakerStepIcon.setImageResource(R.mipmap.pop_devicecheck_speakerselect);
        micStepIcon.setImageResource(R.mipmap.pop_devicecheck_micselect);
        cameraStatus.setText("");
        cameraStatus.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        speakerStatus.setText("");
        speakerStatus.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        micStatus.setText("");
        micStatus.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_device_check_quit_continue) {
            testGroup.setVisibility(View.VISIBLE);
            quitGroup.setVisibility(View.GONE);
        } else if (id == R.id.iv_device_check_quit_exit) {
            dismiss();
        } else if (id == R.id.iv_device_check_close) {
            // After the error page there is nothing left to abandon, so close dismisses at once.
            if (currentStep == 3) {
                dismiss();
            } else {
                testGroup.setVisibility(View.GONE);
                quitGroup.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppTheme_DimDialog);
        if (contentView == null) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_device_test, null);
            bindViews();
            adapter = new TestPagerAdapter(getContext());
            adapter.setListener(resultListener);
            pager.setAdapter(adapter);
            // Swiping is off, so only onTestResult changes pages, keeping the step order fixed.
            pager.setCanScroll(false);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Updates the header for the new step, then shows the new page and hides the
                    // old one in the adapter.
                    showStep(position);
                    adapter.selectPage(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            showStep(0);
            // At this point the pager has not called instantiateItem yet, so selectPage would find
            // no page and do nothing. Posting runs it after layout, once page 0 exists, so the
            // camera opens.
            pager.post(new Runnable() {
                @Override
                public void run() {
                    adapter.selectPage(currentStep);
                }
            });
        }
        builder.setView(contentView);
        return builder.create();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.releaseAll();
    }

    /**
     * Set by the field initializer at construction, so it already exists when onCreateDialog hands
     * it to the adapter.
     */
    private final TestResultListener resultListener = new TestResultListener() {
        @Override
        public void onResult(int type, boolean available) {
            Log.d("DeviceTestDialog","device test type = " + type + ", available = " + available);
            onTestResult(type, available);
        }
    };

    /**
     * Types 0 to 2 first show a right or error icon on their header row. The branch below then
     * either moves on, finishes, or restarts. For example, camera ok (0, true) sets the camera
     * icon to right, moves to page 1 and stores passed[0] = true.
     */
    private void onTestResult(int type, boolean available) {

        if (type == 0) {
            cameraStatus.setText("");
            cameraStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(available ? R.mipmap.pop_devicecheck_right : R.mipmap.pop_devicecheck_error), null, null, null);
        } else if (type == 1) {
            speakerStatus.setText("");
            speakerStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(available ? R.mipmap.pop_devicecheck_right : R.mipmap.pop_devicecheck_error), null, null, null);
        } else if (type == 2) {
            micStatus.setText("");
            micStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(available ? R.mipmap.pop_devicecheck_right : R.mipmap.pop_devicecheck_error), null, null, null);
        }

        if (type < 2) {
            // Moving the pager fires onPageSelected, which starts the next step's media, such as
            // the speaker sound on page 1.
            pager.setCurrentItem(type+1);
            passed[type] = available;
        } else  if (type == 2) {
            // The mic is the last step, so all three results are now known and are checked
            // together.
            passed[type] = available;
            boolean passAll = true;
            for (boolean b : passed) {
                if (!b) {
                    passAll = false;
                    break;
                }
            }
            if (passAll) {
                ToastUtils.showToast("恭喜，检测已完成");
                dismiss();
            } else {
                // Any failed step leads to the error page, whose only button is retry.
                pager.setCurrentItem(3);
            }

        }else if (type == 3) {
            // Type 3 comes from the retry button. Its available value is ignored: every result,
            // header row and page is cleared, and the test restarts at the camera.
            resetSteps();
            adapter.resetAll();
            pager.setCurrentItem(0);
        }
    }

    /**
     * type is the presenter's getType value, 0 to 3; available is which answer button was pressed.
     */
    interface TestResultListener {
        void onResult(int type, boolean available);
    }

    /**
     * Shared shell for one test page: inflates the common page layout, puts the layout from
     * getLayoutId() into its frame and wires the two answer buttons to the presenter. Runs inside the
     * superclass constructor, so subclass field initializers have not run yet when
     * createPresenter() and initView() are called; fields set in initView() must not get
     * initializers, or those initializers would overwrite them.
     */
    static abstract class TestPage<P extends TestPresenter> {
        protected final View view;
        protected final Context context;
        protected final ImageView availableButton;
        protected final ImageView disableButton;
        protected TextView tipText;
        protected P presenter;

        public TestPage(Context context, TestResultListener listener) {
            this.context = context;
            this.view = LayoutInflater.from(context).inflate(R.layout.layout_device_test_page, null);
            this.availableButton = view.findViewById(R.id.btn_available);
            this.disableButton = view.findViewById(R.id.btn_disable);
            this.tipText = view.findViewById(R.id.tv_device_test_tip);
            FrameLayout pageItem = view.findViewById(R.id.fl_device_test_page_item);
            LayoutInflater.from(context).inflate(getLayoutId(), pageItem, true);
            // The lambdas read presenter when clicked, not now, so binding them before
            // createPresenter assigns it is fine.
            availableButton.setOnClickListener((e)->presenter.notifyResult(true));
            disableButton.setOnClickListener((e)->presenter.notifyResult(false));
            presenter = createPresenter(listener);
            initView();
        }

        public View getView() {
            return view;
        }

        public void release() {
            presenter.release();
        }

        abstract int getLayoutId();
        abstract P createPresenter(TestResultListener listener);
        abstract void initView();

        /**
         * Reapplies the page's initial view state, such as disabled buttons and tip text, then
         * clears presenter state.
         */
        public void reset() {
            initView();
            presenter.reset();
        }

        public Context getContext() {
            return context;
        }

        /**
         * Speaker and mic pages keep both answer buttons disabled until their playback has run, so
         * no answer can be given before the user has heard anything.
         */
        public void setButtonsEnabled(boolean enable) {
            availableButton.setEnabled(enable);
            disableButton.setEnabled(enable);
        }

        /**
         * Called by TestPagerAdapter.selectPage with true when the page becomes current and false
         * when it is left.
         */
        public void onShow(boolean show) {
            presenter.onShow(show);
        }
    }

    /**
     * Holds one step's logic. getType is the value sent to onTestResult and, for 0 to 2, the index
     * into passed.
     */
    static abstract class TestPresenter<V extends TestPage> {
        protected Context context;
        protected V page;
        protected TestResultListener listener;

        public TestPresenter(V page, TestResultListener listener) {
            this.context = page.getContext();
            this.page = page;
            this.listener = listener;
        }

        public void reset() {

        }

        protected void release() {

        }

        /**
         * Without a listener, the answer is dropped and the pager does not move.
         */
        public void notifyResult(boolean available) {
            if (listener != null) {
                listener.onResult(getType(), available);
            }
        }

        /**
         * 返回检测的类型
         */
        abstract int getType();

        abstract void onShow(boolean show);
    }

    static class CameraPage extends TestPage<CameraPresenter> {

        /**
         * Assigned in initView from the camera layout. It is nulled by release, after which onShow
         * skips it.
         */
        CameraView cameraView;
        public CameraPage(Context context, TestResultListener listener) {
            super(context, listener);
        }

        @Override
        void initView() {
            availableButton.setImageResource(R.drawable.bg_btn_device_check_camera_available);
            disableButton.setImageResource(R.drawable.bg_btn_device_check_camera_disable);
            tipText.setText("请对准摄像头，能否看清自己？");
            cameraView = getView().findViewById(R.id.camera_test);
        }

        @Override
        public void release() {
            super.release();
            if (cameraView != null) {
                cameraView.destroy();
                if (cameraView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) cameraView.getParent();
                    parent.removeView(cameraView);
                }
                cameraView = null;
            }
        }

        @Override
        public void onShow(boolean show) {
            super.onShow(show);
            if (cameraView == null) {
                return;
            }
            if (show) {
                cameraView.open();
            } else {
                cameraView.close();
            }
        }

        @Override
        CameraPresenter createPresenter(TestResultListener listener) {
            return new CameraPresenter(this, listener);
        }

        @Override
        int getLayoutId() {
            return R.layout.layout_device_test_camera;
        }
    }

    /**
     * Has no step logic: the page itself drives the CameraView, and this presenter only reports
     * type 0.
     */
    static class CameraPresenter extends TestPresenter<CameraPage> {

        public CameraPresenter(CameraPage page, TestResultListener listener) {
            super(page, listener);
        }

        @Override
        int getType() {
            return 0;
        }

        @Override
        void onShow(boolean show) {

        }
    }

    static class SpeakerPage extends TestPage<SpeakerPresenter> {
        /**
         * The speaker image, whose drawable must be an AnimationDrawable because
         * setAnimationStopped casts it.
         */
        private ImageView speakerIcon;

        public SpeakerPage(Context context, TestResultListener listener) {
            super(context, listener);
        }

        public void setAnimationStopped(boolean stopped) {
            AnimationDrawable drawable = (AnimationDrawable) speakerIcon.getDrawable();
            if (stopped) {
                drawable.stop();
            }else {
                drawable.start();
            }
        }

        @Override
        void initView() {
            tipText.setText("能否听见声音？");
            setButtonsEnabled(false);
            speakerIcon = getView().findViewById(R.id.iv_device_test_speaker);
        }

        @Override
        public void reset() {
            super.reset();
            setButtonsEnabled(false);
        }

        @Override
        SpeakerPresenter createPresenter(TestResultListener listener) {
            return new SpeakerPresenter(this, listener);
        }

        @Override
        int getLayoutId() {
            return R.layout.layout_device_test_spekear;
        }
    }

    /**
     * Plays a bundled sound the first time the page is shown, then lets the user answer whether it
     * was heard.
     */
    static class SpeakerPresenter extends TestPresenter<SpeakerPage> {

        /**
         * Created on first show and reused across retries; reset returns it to the idle state
         * before each new data source.
         */
        private MediaPlayer player;
        /**
         * Set once an answer is given, so coming back to the page does not replay the sound until
         * reset clears the flag.
         */
        private boolean played;

        public SpeakerPresenter(SpeakerPage page, TestResultListener listener) {
            super(page, listener);
        }

        @Override
        void onShow(boolean show) {
            if (show) {
                if (!played) {
                    if (player == null) {
                        player = new MediaPlayer();
                    }
                    try {
                        player.reset();
                        // A raw resource is a slice of a larger file, so the player needs the
                        // descriptor's start offset and length, not just the descriptor.
                        AssetFileDescriptor assetFileDescriptor = context.getResources().openRawResourceFd(R.raw.excellent);
                        player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                        assetFileDescriptor.close();
                        // Playback starts asynchronously. The answer buttons are enabled only once
                        // the player is prepared and starting.
                        player.setOnPreparedListener(mp -> {
                            player.start();
                            page.setButtonsEnabled(true);
                        });
                        player.setOnCompletionListener(mp -> page.setAnimationStopped(true));
                        player.prepareAsync();
                        // The animation starts right away, while preparation is still pending.
                        // Completion stops it, and a failure in the try block is only printed.
                        page.setAnimationStopped(false);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void reset() {
            super.reset();
            played = false;
        }

        /**
         * The listener runs first and moves the pager on, then the sound is stopped and the page
         * is marked as answered.
         */
        @Override
        public void notifyResult(boolean available) {
            super.notifyResult(available);
            played = true;
            player.stop();
        }

        @Override
        protected void release() {
            super.release();
            if (player != null) {
                player.stop();
                player.release();
            }
        }

        @Override
        int getType() {
            return 1;
        }
    }

    /**
     * The mic button uses a raw touch listener for press-and-hold recording rather than a click.
     */
    @SuppressLint("ClickableViewAccessibility")
    static class MicPage extends TestPage<MicPresenter> {

        private ImageView micButton;
        private ImageView micWave;

        public MicPage(Context context, TestResultListener listener) {
            super(context, listener);
            // Pressing records into the cache file. Release or cancel stops the recording and
            // plays it back, with the button image showing the pressed state.
            micButton.setOnTouchListener((v, event)-> {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        micButton.setImageResource(R.mipmap.button_check_recoder_highlight);
                        presenter.startRecording();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        micButton.setImageResource(R.mipmap.button_check_recoder_normal);
                        presenter.stopRecording();

                        break;
                }
                // Consuming the down event is what makes the later up or cancel event reach this
                // listener, so stopRecording always follows startRecording.
                return true;
            });
        }

        /**
         * Shows the wave and runs its animation only while the recording plays back; the drawable
         * must be an AnimationDrawable.
         */
        public void setWaveHidden(boolean hidden) {
            AnimationDrawable drawable = (AnimationDrawable) micWave.getDrawable();
            if (hidden) {
                micWave.setVisibility(View.GONE);
                drawable.stop();
            }else {
                micWave.setVisibility(View.VISIBLE);
                drawable.start();
            }
        }

        @Override
        void initView() {
            tipText.setText("长按说话，松手后能否听到声音？");
            setButtonsEnabled(false);
             // Assigned after setButtonsEnabled(false), which only uses the buttons from the shared layout.
             micButton = getView().findViewById(R.id.iv_device_test_mic);
             micWave = getView().findViewById(R.id.iv_device_test_mic_wave);
        }

        @Override
        MicPresenter createPresenter(TestResultListener listener) {
            return new MicPresenter(this, listener);
        }

        @Override
        int getLayoutId() {
            return R.layout.layout_device_test_mic;
        }
    }

    /**
     * Records from the microphone while the button is held, then plays the clip back. The answer
     * buttons are enabled only after the playback completes.
     */
    static class MicPresenter extends TestPresenter<MicPage> {

        /**
         * Created when the presenter is constructed and reused for every take. reset() at the
         * start of each recording returns it to its initial state.
         */
        private MediaRecorder recorder = new MediaRecorder();
        private MediaPlayer player;
        private final String filePath;

        public MicPresenter(MicPage page, TestResultListener listener) {
            super(page, listener);
            // A single fixed cache file, overwritten by each new recording.
            filePath = this.context.getCacheDir()+ File.separator+"micTest";
        }

        @Override
        protected void release() {
            super.release();
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            if (player!= null) {
                player.release();
                player = null;
            }
        }

        /**
         * MediaRecorder needs this order: source, output format, encoder, output file, prepare,
         * start. Failures, such as a denied microphone, are only printed, and the later stop then
         * throws into stopRecording's handler.
         */
        void startRecording() {
            try {
                recorder.reset();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setOutputFile(filePath);
                recorder.prepare();
                recorder.start();
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }

        /**
         * stop() throws a RuntimeException if the recorder was not started or received no valid
         * data, as with a very short press. The catch then resets the recorder and deletes the
         * partial file; playback is skipped and the answer buttons stay disabled, so the user has
         * to try again.
         */
        void stopRecording() {
            try {
                recorder.stop();
                playRecording();
            } catch (RuntimeException e) {
                Log.e("DeviceTestDialog",e.toString());
                recorder.reset();
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }

        /**
         * Plays the recorded file asynchronously with the reused player. The wave shows from
         * prepare to completion, and only completion enables the answer buttons.
         */
        void playRecording() {
            File file = new File(filePath);
            if (player == null) {
                player = new MediaPlayer();
            }
            player.reset();
            try {
                player.setDataSource(filePath);
                player.setOnCompletionListener((mp)->{
                    page.setWaveHidden(true);
                    page.setButtonsEnabled(true);
                });
                player.setOnPreparedListener((mp)-> {
                    page.setWaveHidden(false);
                    player.start();
                });
                player.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("DeviceTestDialog",e.toString());
                player.reset();
            }

        }

        @Override
        int getType() {
            return 2;
        }

        @Override
        void onShow(boolean show) {

        }
    }

    /**
     * Shown after any failed step. The page hides the negative button and tip text, and the
     * remaining button becomes retry.
     */
    static class ErrorPage extends TestPage<ErrorPresenter> {
        public ErrorPage(Context context, TestResultListener listener) {
            super(context, listener);
        }

        @Override
        void initView() {
            // These changes are applied again by reset, so the page looks the same after each
            // retry.
            disableButton.setVisibility(View.GONE);
            availableButton.setImageResource(R.drawable.bg_btn_device_check_retry);
            tipText.setVisibility(View.GONE);
        }

        @Override
        ErrorPresenter createPresenter(TestResultListener listener) {
            return new ErrorPresenter(this, listener);
        }

        @Override
        int getLayoutId() {
            return R.layout.layout_device_test_error;
        }
    }

    /**
     * Reports type 3, which onTestResult treats as a request to restart the test whatever the
     * answer value.
     */
    static class ErrorPresenter extends TestPresenter<ErrorPage> {

        public ErrorPresenter(ErrorPage page,TestResultListener listener) {
            super(page, listener);
        }

        @Override
        int getType() {
            return 3;
        }

        @Override
        void onShow(boolean show) {
        }
    }

    /**
     * Holds the four pages in fixed positions: 0 camera, 1 speaker, 2 mic, 3 error.
     */
    static class TestPagerAdapter extends PagerAdapter {
        private final Context context;
        private TestResultListener listener;
        /**
         * Position of the page whose onShow(true) was last called. It starts at 0 to match the
         * first page.
         */
        private int selected;

        public void setListener(TestResultListener listener) {
            this.listener = listener;
        }

        public TestPagerAdapter(Context context) {
            this.context = context;
        }

        /**
         * Pages are only added, never removed, so each page and its state outlive view recycling
         * by the pager.
         */
        private final SparseArray<TestPage> pages = new SparseArray<>();
        private int count = 4;

        /**
         * Requires all four pages to exist. Retry comes only from page 3, which the pager reaches
         * only after passing through 0, 1 and 2 and so creating each of them.
         */
        public void resetAll() {
            for (int i = 0; i < count; i++) {
                pages.get(i).reset();
            }
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }

        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            if (pages.get(position) == null) {
                TestPage page = null;
                if (position == 0) {
                    page = new CameraPage(context, listener);
                }else if (position == 1) {
                    page = new SpeakerPage(context, listener);
                }else if (position == 2) {
                    page = new MicPage(context, listener);
                }else if (position == 3) {
                    page = new ErrorPage(context, listener);
                }
                pages.append(position, page);

            }
            container.addView(pages.get(position).getView());
            return pages.get(position).getView();
        }

        /**
         * Only media pages 0 to 2 take part, and page 3 is never shown or hidden here. Example:
         * moving from 1 to 2 shows the mic page, hides the speaker page and sets selected to 2.
         * Moving to 3 does nothing and selected stays 2. Retrying to 0 then shows the camera page
         * and hides the mic page.
         */
        public void selectPage(int item) {
            if (item >= 0 && item < 3 && pages.get(item)!= null) {
                pages.get(item).onShow(true);
                if (item != selected && pages.get(selected) != null) {
                    pages.get(selected).onShow(false);
                    selected = item;
                }
            }
        }

        /**
         * Skips positions the pager never created.
         */
        public void releaseAll() {
            for (int i = 0; i < count; i++) {
                TestPage page = pages.get(i);
                if (page != null) {
                    page.release();
                }
            }
        }
    }

}
