/*
 * Runs an AI-led lesson screen. A WebView loads courseware HTML unpacked on the device and
 * exchanges named messages with native code through a JavaScript bridge, while a classroom media
 * manager (created in initData as a DummyLiveManager) supplies video views for the teacher and
 * students. onCreate binds views, builds state in initData, starts the media manager and only then
 * loads the courseware; from there the page drives the session through onMethodInvoke
 * (GetClientInfo, GetClassInfo, SetClassState, InitClass and so on), and native code answers
 * through jsBridge. Classroom status is applied by updateClassroomStatus, which keeps one
 * IncourseUserController per id in userViews, while video views that arrive before their
 * controller wait in pendingVideoViews. Leaving goes through offlineClass, which releases media,
 * reports AI progress and ends the process.
 */
package com.belrotec.android.yosemite.ui.incourse;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.MainThread;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.constraint.ResultBody;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.AppHelper;
import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.base.BaseApi;
import com.belrotec.android.yosemite.base.videoplayer.AudioPlayerManager;
import com.belrotec.android.yosemite.base.videoplayer.MusicPlayer;
import com.belrotec.android.yosemite.base.videoplayer.RingtonePlayer;
import com.belrotec.android.yosemite.evaluation.SoundEvalManager;
import com.belrotec.android.yosemite.managers.JoinClassManager;
import com.belrotec.android.yosemite.managers.classroom.ClassroomCallback;
import com.belrotec.android.yosemite.managers.classroom.ClassroomMediaManager;
import com.belrotec.android.yosemite.managers.classroom.DummyLiveManager;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.HelpIssues;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.ClassroomBean;
import com.belrotec.android.yosemite.models.beans.ClassroomStatus;
import com.belrotec.android.yosemite.models.beans.DrawLineBean;
import com.belrotec.android.yosemite.models.beans.IncourseClassroomInfoBean;
import com.belrotec.android.yosemite.models.beans.IncourseRect;
import com.belrotec.android.yosemite.models.beans.StudentInfoStatus;
import com.belrotec.android.yosemite.models.beans.VideoFrameBean;
import com.belrotec.android.yosemite.models.beans.WordCorrection;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.DeviceInfo;
import com.belrotec.android.yosemite.network.EnvironmentManager;
import com.belrotec.android.yosemite.network.NetworkErrorHandler;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.trace.TraceHelper;
import com.belrotec.android.yosemite.ui.landdialog.CourseDetentionDialog;
import com.belrotec.android.yosemite.ui.landdialog.EyeProtectDialog;
import com.belrotec.android.yosemite.utils.DateUtils;
import com.belrotec.android.yosemite.utils.ScreenUtils;
import com.belrotec.android.yosemite.utils.SpUtils;
import com.belrotec.magicears.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mars.xlog.Log;
import com.xs.impl.ResultListener;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Page messages arrive through the JsMethodListener callback onMethodInvoke, and speech-evaluation
 * scores arrive through the ResultListener callback onResult; the other ResultListener callbacks
 * only log or do nothing.
 */
public class AICourseActivity extends BaseActivity<AICoursePresenter> implements WebJsBridge.JsMethodListener,
        View.OnClickListener, ResultListener {
    private final String TAG = "AICourseActivity";

    /**
     * Starts as an empty bean from initData, is replaced by the server result in requestClassInfo,
     * and has its local id overwritten by handleClassState from the first student in the status.
     */
    private IncourseClassroomInfoBean classroomInfo;
    private WebView webView;
    private WebJsBridge jsBridge;
    private RelativeLayout contentLayout;
    private ConstraintLayout loadingLayout;
    private ImageView trophyBgImage, trophyLightImage, trophyMaskImage, trophyBigImage;
    private Animation trophyBgAnimation, trophyLightAnimation, trophyMaskAnimation, trophyBigAnimation;
    private BaseVideoView videoView;
    private AudioManager audioManager;
    /**
     * Id of the latest StartRecord request; onResult sends it back with the score so the page can
     * match the score to its prompt.
     */
    private int recordId;
    private ImageView loadingBgImage;
    private ClassroomBean courseBean;
    private IncourseUserController teacherView;
    /**
     * Keys are decimal strings of int ids (String.valueOf), because every lookup in the callbacks,
     * the stage code and updateClassroomStatus builds its key that way; holds the teacher
     * controller plus one controller per placed student.
     */
    private HashMap<String, IncourseUserController> userViews;
    // video views whose user controller does not exist yet, keyed by stream id
    private SparseArray<View> pendingVideoViews;
    private Handler mainHandler;
    private Runnable classOverRunnable;
    private ClassroomMediaManager classroomManager;
    private long joinTime;//课程的开始时间
    private boolean inBackground = false;
    /**
     * -1 means no media, 0 video and 1 audio, as set by handleMediaMessage; onResume uses it to
     * choose which player to restart.
     */
    private int mediaType;
    private boolean mediaPlaying;
    /**
     * Wall-clock time taken in onStop, or in handleMediaMessage when a play event arrives while in
     * the background; onResume adds the elapsed time to the playback position so the media seems
     * to have kept running.
     */
    private long backgroundTime;
    private String mediaPath;
    /**
     * Throttles network-quality logging to one line for every fifth callback.
     */
    private int networkQualityCount;
    /**
     * videoLoaded is shared by video and audio and is true once the current mediaPath has been
     * handed to a player, so a repeated play of the same path resumes instead of reloading;
     * classJoined switches the back key to a confirmation dialog.
     */
    private boolean videoLoaded, classJoined = false;
    /**
     * Entry n-1 holds the slot rectangles used when n users are on stage, for n from 1 to 5.
     */
    private LinkedList<LinkedList<IncourseRect>> stageRectRows;//站台位置
    /**
     * Sent to the page in GetClientInfo; when true, media completion is reported back as
     * VideoStatus or AudioStatus.
     */
    private boolean preview;
    private String mediaCategory;
    private boolean eyeProtectOn;
    private HelpListDialog helpDialog;
    private LeaveclassView leaveDialog;
    private List<HelpIssues> helpIssues;
    private CourseDetentionDialog closeConfirmDialog;
    /**
     * Set when the close-confirm dialog is shown; the dialog's confirm button only calls the page
     * while this is true, and cancel clears it.
     */
    private boolean closeConfirmPending;
    private Handler workHandler;
    /**
     * Subtracted from the current time to get elapsed class time in showCloseConfirm,
     * scheduleClassOver and updateClassroomStatus, and sent to the page as difftime.
     */
    private long enterTime;
    private long clickTime;//点击的时间
    /**
     * Read from the launching intent and passed unchanged to every enter-class tracking call.
     */
    private int aiEntranceCode;

    /**
     * 离开房间
     */
    private void offlineClass() {
        // Runs the full teardown in a fixed order: classJoined is cleared first so a later back
        // press leaves directly, the class-over timer and parked video views are dropped, the
        // evaluator listener is removed, and the page is blanked before the media manager is
        // released.
        Log.i(TAG, "offlineClass");
        classJoined = false;
        mainHandler.removeCallbacks(classOverRunnable);
        pendingVideoViews.clear();
        SoundEvalManager.getInstance().removeListener(this);
        destroyWebView();
        classroomManager.release();
        // Flushes buffered log lines to storage before the process is ended by exitActivity.
        Log.appenderFlush(true);
        // With a DummyLiveManager the exit waits for reportAiProgress, which calls exitActivity
        // after its request succeeds or fails; any other manager exits at once.
        if (classroomManager instanceof DummyLiveManager) {
            //上报打点
            TraceHelper.getInstance().trackClassroomLeave("AI课教室", System.currentTimeMillis() - joinTime);
            reportAiProgress(((DummyLiveManager) classroomManager).getTimerArgs());
        } else {
            exitActivity();
        }
    }

    private void addAllTrophies() {
        // Posted to the UI thread because it touches controller views and starts animations, while
        // bridge messages can arrive from another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "receive all trophy message");
                List<Integer> activeIndexList = new ArrayList<>();
                for (String streamId : userViews.keySet()) {
                    IncourseUserController user = userViews.get(streamId);
                    // Only online users get a trophy, and their stage index is collected for the
                    // shared animation.
                    if (user.getUserInfo().isOnline()) {
                        activeIndexList.add(user.getUserInfo().getIndex());
                        user.addTrophy();
                    }
                }
                playTrophyAnimation(activeIndexList);
            }
        });
    }

    private void showHelpDialog() {
        // helpIssues stays null until loadHelpList succeeds, so a Help message that arrives before
        // the reply only logs.
        if (helpIssues == null) {
            Log.i(TAG, "help list is null");
            return;
        }
        if (helpIssues.size() > 0) {
            // The dialog is built once and reused, so it keeps the list it was created with.
            if (helpDialog == null) {
                helpDialog = new HelpListDialog(this, helpIssues, jsBridge);
            }
            helpDialog.show();
        } else {
            Log.i(TAG, "help list size is zero");
        }
    }

    private void resetClientSize() {
        // The page receives layoutHeight as its width and layoutWidth as its height;
        // sendClientInfo sends the same crossed pair, so both places must change together.
        int width = ScreenSizeUtils.layoutHeight;
        int height = ScreenSizeUtils.layoutWidth;
        Log.i(TAG, "resetClientSize width:%d,height:%d ", width, height);
        jsBridge.callJs(true, "ClientSizeChanged", String.format("{\"width\":%d,\"height\":%d}",
                width, height));
    }

    /**
     * Used for close code 6, where the page restarts the lesson: media is stopped, the loading
     * view is shown again and the page is blanked; nothing here reloads the courseware.
     */
    private void resetPlayback() {
        videoLoaded = false;
        // The video view is hidden only when it was playing at this moment.
        if (videoView.isPlaying()) {
            videoView.pause();
            videoView.setVisibility(View.INVISIBLE);
        }
        MusicPlayer.getInstance().stop();
        loadingLayout.setVisibility(View.VISIBLE);
        mainHandler.removeCallbacks(classOverRunnable);
        // Loading about:blank stops the courseware scripts, so no further bridge messages arrive
        // from the old page.
        webView.loadUrl("about:blank");
        classroomManager.pause();
    }

    private void setUpClassroomManager() {
        // start is called before setup, and the callback below maps stream ids to controllers in
        // userViews; a stream id of 0 is treated as the local user in getRemoteView and
        // onAudioVolume.
        Log.i(TAG, "setUpClassroomManager");
        classroomManager.start();
        ClassroomCallback callback = new ClassroomCallback() {
            @Override
            public View getRemoteView(int streamId) {
                // stream id 0 stands for the local user
                if (streamId == 0) {
                    streamId = classroomInfo.getLocalId();
                }
                // Returns null while no controller exists for the stream yet.
                IncourseUserController user = userViews.get(String.valueOf(streamId));
                if (user != null) {
                    return user.getMoveableView().getVideoView();
                }
                return null;
            }

            @Override
            public void onAudioVolume(int streamId, int volume) {
                if (streamId == 0) {
                    streamId = classroomInfo.getLocalId();
                }
                IncourseUserController user = userViews.get(String.valueOf(streamId));
                if (user != null) {
                    user.updateAudioState(volume);
                }
            }

            @Override
            public void onFirstLocalVideoFrame(int width, int height) {
                Log.i(TAG, String.format("onFirstLocalVideoFrame width:%d,height:%d", width, height));
            }

            @Override
            public void setRemoteView(int streamId, View view) {
                // If a controller exists, the view is attached and its user info bound; otherwise
                // the view is parked under its stream id until updateClassroomStatus creates that
                // controller and takes it.
                Log.i(TAG, String.format("setupRemoteVideoView,userId:%s", streamId));
                IncourseUserController user = userViews.get(String.valueOf(streamId));
                Log.i(TAG, user == null ? "user = null" : user.toString());
                if (user != null) {
                    user.getMoveableView().setVideoView(view);
                    user.bindUserInfo();
                } else {
                    pendingVideoViews.put(streamId, view);
                }

            }

            @Override
            public void onUserJoined(int streamId) {
                Log.i(TAG, String.format("user:%d joined", streamId));
            }

            @Override
            public void setLocalView(View view) {
                Log.i(TAG, String.format("setupLocalVideoView,LocalId:%s", classroomInfo.getLocalId()));
                // The local view is looked up and parked under the local id held at this moment.
                IncourseUserController user = userViews.get(String.valueOf(classroomInfo.getLocalId()));
                Log.i(TAG, user == null ? "user = null" : user.toString());
                if (user != null) {
                    user.getMoveableView().setVideoView(view);
                    user.bindUserInfo();
                } else {
                    Log.i(TAG, "localId = " + classroomInfo.getLocalId());
                    pendingVideoViews.put(classroomInfo.getLocalId(), view);
                }
            }

            @Override
            public void onJoinChannelSuccess(String roomId, int userId) {
                Log.i(TAG, String.format("onJoinChannelSuccess,classroomId:%s", roomId));
                // Tracking key made of level, unit and lesson, for example level 2, unit 3, lesson
                // 4 gives "2-3-4".
                String paramsKey = String.format("%d-%d-%d", classroomInfo.getLevel(), classroomInfo.getRealUnit(),
                        classroomInfo.getLesson());
                //进入教室（上报打点）
                TraceHelper.getInstance().trackEnterClass("AI课教室", classroomInfo.getClassroomId(), paramsKey, courseBean.getCourse_type(), System.currentTimeMillis() - clickTime, true, aiEntranceCode);

                // Start of the session, later subtracted in offlineClass to report how long the
                // user stayed.
                joinTime = System.currentTimeMillis();
                loadingLayout.setVisibility(View.INVISIBLE);
                if (leaveDialog != null) {
                    leaveDialog.dismiss();
                }
                // From here on a back press asks for confirmation instead of leaving.
                classJoined = true;
            }

            @Override
            public void onNetworkQuality(int userId, int txQuality, int rxQuality) {
                // For example callbacks one to four log nothing, the fifth logs and resets the
                // counter to zero.
                networkQualityCount++;
                if (networkQualityCount >= 5) {
                    Log.i(TAG, String.format("user:%d's network quality,rx:%d,tx:%d", userId, rxQuality, txQuality));
                    networkQualityCount = 0;
                }
            }

            @Override
            public void onConnectionStateChanged(int state, int reason) {
                Log.i(TAG, String.format("connection state changed,current state:%d,reason:%d", state, reason));
            }
        };
        classroomManager.setup(this, callback);
    }

    private void setUpWebView() {
        // Configures the page host and registers the bridge before the courseware loads, so the
        // page can find the bridge object as soon as its scripts run.
        Log.i(TAG, "setUpWebView");
        webView = (WebView) findViewById(R.id.incourseWebView);
        webView.setBackgroundColor(Color.BLACK);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "[WebView] onPageFinished url:%s", url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i(TAG, "[WebView] onPageStarted url:%s", url);
                super.onPageStarted(view, url, favicon);
            }

            // Two onReceivedError overrides are kept: this one for the newer request-based
            // callback and a legacy one below; both only log and defer to the default handling.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Log.i(TAG, String.format("[WebView] load url error : %s", error.getDescription()));
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, "[WebView] shouldOverrideUrlLoading url:%s", url);
                // Returning the default result keeps navigation inside this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.i(TAG, String.format("[WebView] load url error code : " + errorCode +
                        "  description : " + description + " failingUrl : " + failingUrl));
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });
        webView.setBackgroundColor(0x00ff00ff);
        webView.getBackground().setAlpha(255);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets the courseware start audio and video without a user tap.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page contents is enabled only for debuggable builds.
            WebView.setWebContentsDebuggingEnabled(
                    (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        jsBridge = new WebJsBridge(getApplicationContext(), webView);
        // The page sees the bridge as "QCefClient"; destroyWebView removes the interface under the
        // same name, so both strings must match.
        webView.addJavascriptInterface(jsBridge, "QCefClient");
        jsBridge.setListener(this);
        loadCourseware();
    }

    private void kickOfflineUsers() {
        // Mutes the remote audio of every user whose info says offline; called when a class-state
        // request fails. The long user id is narrowed to int for the media manager.
        for (Map.Entry<String, IncourseUserController> entry : userViews.entrySet()) {
            IncourseUserController user = entry.getValue();
            if (!user.getUserInfo().isOnline()) {
                classroomManager.muteRemoteAudio((int) user.getUserInfo().getUserId(), true);
            }
        }
    }

    private void loadCourseware() {
        videoLoaded = false;
        mediaPlaying = false;
        mediaType = -1;
        String courseFolder = String.format("%d-%d-%d-%d", classroomInfo.getCourseType(), classroomInfo.getLevel(),
                classroomInfo.getRealUnit(), classroomInfo.getLesson()) + coursewareSuffix();
        String file = AppHelper.getCoursesDir() + File.separator + courseFolder;
        String url = file + File.separator + "index_h5.html";
        webView.loadUrl("file://" + url);
        Log.i(TAG, "webView load url: file://" + url);
    }

    /**
     * AI 课件解压在 clul 加 "-ai" 的目录（JoinClassManager.joinAiCourse / joinAiCourseByCode）。
     */
    protected String coursewareSuffix() {
        // The same suffix is passed to DummyLiveManager.setupVideoPath in initData, so the page
        // folder and the video path stay in step; a subclass that overrides this changes both.
        return "-ai";
    }

    private void initStageRects() {
        // Coordinates are layout units passed later to setScaledVideoPos. For example three users
        // on stage use row index 2: three 169 by 332 slots at x 5, 179 and 353, each with a 5-unit
        // gap.
        stageRectRows = new LinkedList<>();
        LinkedList<IncourseRect> frames = new LinkedList<>();
        frames.add(new IncourseRect(13, 47, 500, 300));
        stageRectRows.add(frames);
        frames = new LinkedList<>();
        frames.add(new IncourseRect(5, 38, 256, 332));
        frames.add(new IncourseRect(266, 38, 256, 332));
        stageRectRows.add(frames);
        frames = new LinkedList<>();
        frames.add(new IncourseRect(5, 38, 169, 332));
        frames.add(new IncourseRect(179, 38, 169, 332));
        frames.add(new IncourseRect(353, 38, 169, 332));
        stageRectRows.add(frames);
        frames = new LinkedList<>();
        frames.add(new IncourseRect(5, 38, 256, 164));
        frames.add(new IncourseRect(266, 38, 256, 164));
        frames.add(new IncourseRect(5, 207, 256, 164));
        frames.add(new IncourseRect(266, 207, 256, 164));
        stageRectRows.add(frames);
        // Five-user row: the first slot is the tall centre column and the other four are
        // half-height slots in the left and right columns.
        frames = new LinkedList<>();
        frames.add(new IncourseRect(179, 38, 169, 332));
        frames.add(new IncourseRect(5, 38, 169, 164));
        frames.add(new IncourseRect(5, 207, 169, 164));
        frames.add(new IncourseRect(353, 38, 169, 164));
        frames.add(new IncourseRect(353, 207, 169, 164));
        stageRectRows.add(frames);
    }

    private void bindViews() {
        // Must run before initData and the other setup steps, which use these views and the dialog
        // built here.
        contentLayout = (RelativeLayout) findViewById(R.id.contentView);
        loadingLayout = (ConstraintLayout) findViewById(R.id.loadingView);
        correctWordsView = (IncourseCorrectWordsView) findViewById(R.id.incourseCorrectView);
        drawView = (IncourseDrawView) findViewById(R.id.drawView);

        videoView = (BaseVideoView) findViewById(R.id.videoView);

        trophyMaskImage = (ImageView) findViewById(R.id.trophyMask);
        trophyBgImage = (ImageView) findViewById(R.id.trophyBg);
        trophyLightImage = (ImageView) findViewById(R.id.trophyLight);
        trophyBigImage = (ImageView) findViewById(R.id.trophyBig);
        loadingBgImage = (ImageView) findViewById(R.id.iv_ai_loading_bg);
        findViewById(R.id.cl_ai_root);

        trophyMaskAnimation = AnimationUtils.loadAnimation(this, R.anim.trophy_mask);
        trophyBgAnimation = AnimationUtils.loadAnimation(this, R.anim.trophy_alpha);
        trophyLightAnimation = AnimationUtils.loadAnimation(this, R.anim.trophy_light);
        trophyBigAnimation = AnimationUtils.loadAnimation(this, R.anim.trophy_big);

        // Glide treats Integer.MIN_VALUE as its original-size marker, so the loading background is
        // decoded at full resolution.
        Glide.with(this).load(R.mipmap.img_ai_course_bg).override(Integer.MIN_VALUE, Integer.MIN_VALUE).into(loadingBgImage);
        // For this player event code the local microphone is unmuted, the media flags are cleared
        // and the view is hidden; in preview the page also gets a VideoStatus call.
        videoView.setOnPlayerEventListener((eventCode, bundle) -> {
            if (eventCode == -99016) {
                classroomManager.muteLocalAudio(false);
                // end of playback
                videoLoaded = false;
                mediaPlaying = false;
                videoView.setVisibility(View.INVISIBLE);
                if (preview) {
                    jsBridge.callJsWithMap(true, "VideoStatus", null);
                }
            }
        });

        closeConfirmDialog = new CourseDetentionDialog(this);
        // Not cancelable, so only the dialog's own buttons close it.
        closeConfirmDialog.setCancelable(false);
        closeConfirmDialog.setCallback(new CourseDetentionDialog.CourseDetentionCallback() {
            @Override
            public void onConfirm() {
                // Forwards the code stored by showCloseConfirm in the lesson-minutes slot; for
                // example a back press stores 1, so the page receives {"code":1}. The pending flag
                // stays set after confirm.
                if (closeConfirmPending) {
                    Map<String, Object> args = new HashMap<>();
                    args.put("code", closeConfirmDialog.getLessonMinutes());
                    jsBridge.callJsWithMap(true, "CloseConfirmCallback", args);
                }
            }

            @Override
            public void cancel() {
                if (closeConfirmPending) {
                    closeConfirmPending = false;
                }
            }
        });
    }

    @Override
    public Resources getResources() {
        // Pins fontScale to 1 so the system font-size setting does not change native text sizes on
        // this screen; the configuration is changed in place only when it differs, since this
        // method is called often.
        Resources originalResources = super.getResources();
        if (originalResources != null && originalResources.getConfiguration().fontScale != 1) {
            Configuration config = originalResources.getConfiguration();
            config.fontScale = 1;
            originalResources.updateConfiguration(config, originalResources.getDisplayMetrics());
        }
        return originalResources;
    }

    /* 拦截back键 */
    @Override
    public void onBackPressed() {
        // Before the class is joined a back press leaves at once; after joining it shows the
        // confirmation with code 1.
        if (classJoined) {
            showCloseConfirm("{\"code\":1}");
        } else {
            offlineClass();
        }
    }

    @Override
    public void onBackVadTimeOut() {
        Log.d(TAG, "onBackVadTimeOut...");
    }


    @Override
    public void onBegin() {
        Log.d(TAG, "onBegin..");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        Log.i(TAG, "onCreate");
        // Order matters: bindViews creates the views and dialog, initData reads the intent and
        // creates classroomManager, setUpClassroomManager then starts it, and setUpWebView comes
        // last so the page loads only once native state is in place.
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_ai_course);
        bindViews();
        initData();
        setUpClassroomManager();
        SoundEvalManager.getInstance().addListener(this);
        // Needs courseBean from initData; the same call is repeated in requestClassInfo after
        // classroomInfo is replaced.
        classroomInfo.updateCoursewareData(courseBean);
        // The loading view is hidden right away; resetPlayback shows it again and
        // onJoinChannelSuccess and initClass hide it.
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        setUpWebView();
        applyImmersiveFlags();
        // Broadcasts the finish-course-page action to any receiver registered for it.
        sendBroadcast(new Intent("com.belrotec.action_finish_course_page"));
        permissionHelper.loadCards(false, true);
    }

    @Override
    protected void onDestroy() {
        // Clears the timer, evaluator listener, media manager, queued work-handler posts and both
        // dialogs; dismissIfShowing is used so only dialogs that are showing are dismissed.
        super.onDestroy();
        mainHandler.removeCallbacks(classOverRunnable);
        SoundEvalManager.getInstance().removeListener(this);
        classroomManager.release();
        JoinClassManager.getInstance().removeCourseWare();
        // Passing null removes every pending callback and message on this handler.
        workHandler.removeCallbacksAndMessages(null);
        BaseApi.dismissIfShowing(closeConfirmDialog);
        BaseApi.dismissIfShowing(leaveDialog);
    }

    @Override
    public void onFrontVadTimeOut() {
        Log.d(TAG, "onFrontVadTimeOut...");
    }

    @Override
    protected boolean isFullscreenEnabled() {
        return true;
    }

    @Override
    protected void onPause() {
        // Tells the page to stop local AI events (status 0) and pauses the WebView before the base
        // class pauses; both are null-checked because destroyWebView clears webView.
        Log.i(TAG, "onPause");
        if (jsBridge != null) {
            jsBridge.callJs(true, "LocalAiEventControl", "{\"status\":0}");
        }
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onRecordLengthOut() {
    }

    @Override
    public void onRecordStop() {
        Log.d(TAG, "onRecordStop..");
    }

    @Override
    public void onRecordingBuffer(byte[] bytes, int i) {
    }

    @Override
    protected void onRestart() {
        Log.i(TAG, "onRestart");
        super.onRestart();
    }

    @Override
    public void onResult(JSONObject json) {
        Log.i(TAG, "onResult...json:" + json);
        String id = String.valueOf(recordId);
        int score = 0;
        try {
            if (json != null) {
                JSONObject resultObject = json.optJSONObject("result");
                json.optString("audioUrl");
                json.optString("refText");
                if (resultObject != null) {
                    JSONArray details = resultObject.optJSONArray("details");
                    if (details != null) {
                        JSONObject detail = details.optJSONObject(0);
                        if (detail != null) {
                            score = detail.optInt("score");
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        JsonObject message = new JsonObject();
        message.addProperty("score", score);
        message.addProperty("id", id);
        jsBridge.callJs(true, "RecordScore", message.toString());
    }

    @Override
    public void onUpdateVolume(int i) {

    }

    @Override
    protected void onResume() {
        // inBackground is cleared first so media messages that come after this point load normally
        // instead of only recording a time.
        inBackground = false;
        Log.i(TAG, "onResume");
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
        if (classroomManager != null) {
            classroomManager.setAudioEnabled(true);
        }
        // Each controller refreshes its view and state on return from the background.
        for (String streamId : userViews.keySet()) {
            IncourseUserController user = userViews.get(streamId);
            if (user != null) {
                user.refreshAndSync(true);
            }
        }

        if (jsBridge != null) {
            // Resends the client size and tells the page to resume local AI events (status 1);
            // only once the bridge exists.
            resetClientSize();
            jsBridge.callJs(true, "LocalAiEventControl", "{\"status\":1}");
        }

        // Restarts interrupted media at its old position plus the time spent away. For example
        // video at 30000 ms and 20000 ms in the background gives a seek to 50000 ms; the position
        // is read before setDataSource replaces the source.
        if (mediaPlaying) {
            long outBackGroundTime = DateUtils.getCurrentTimeMillis() - backgroundTime;
            Log.i(TAG, "进入后台的时间为 ： " + outBackGroundTime);
            if (mediaType == 0) {
                classroomManager.muteLocalAudio(true);
                long browserProgress = videoView.getCurrentPosition();
                videoView.setDataSource(new DataSource(mediaPath));
                videoView.seekTo((int) (browserProgress + outBackGroundTime));
                videoView.start();
            } else if (mediaType == 1) {
                classroomManager.muteLocalAudio(true);
                // Audio resumes from the player's stored position plus the background time; on
                // completion the local microphone is unmuted and the player rewinds to 0.
                int playBackProgress = MusicPlayer.getInstance().getPosition();
                MusicPlayer.getInstance().playFile(mediaPath,
                        playBackProgress + (int) outBackGroundTime, new MusicPlayer.ProgressListener() {
                            @Override
                            public void onComplete() {
                                mediaPlaying = false;
                                MusicPlayer.getInstance().seekTo(0);
                                classroomManager.muteLocalAudio(false);
                            }

                            @Override
                            public void onDuration(long l) {
                            }
                        });
            }
        }
        applyImmersiveFlags();
    }

    @Override
    protected void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop");
        // 停止播放
        videoView.pause();
        MusicPlayer.getInstance().pause();
        classroomManager.muteLocalAudio(false);
        backgroundTime = DateUtils.getCurrentTimeMillis();
        inBackground = true;
        classroomManager.setAudioEnabled(false);
        super.onStop();
    }

    private void handleEnableMessage(String jsonstr) {
        // Expects "enable" and "targetid"; only a target equal to the local id has an effect, and
        // enable is passed straight as the mute flag, so true mutes the local microphone.
        Gson gs = new Gson();
        JsonObject json = gs.fromJson(jsonstr, JsonObject.class);
        boolean enable = json.get("enable").getAsBoolean();
        int targetId = json.get("targetid").getAsInt();
        if (targetId == classroomInfo.getLocalId()) {
            classroomManager.muteLocalAudio(enable);
        }
    }

    /**
     * 监听视频播放
     */
    private void handleMediaMessage(String jsonstr) {
        // Parses type, path, event, progress and position on the calling thread and does all
        // player work on the UI thread; the field mediaCategory is copied to a final local so the
        // posted task sees this message's value.
        Gson gs = new Gson();
        JsonObject json = gs.fromJson(jsonstr, JsonObject.class);
        mediaCategory = json.get("type").getAsString();
        final String mediaCategory = this.mediaCategory;
        final String mediaPath = json.get("path").getAsString();
        final String event = json.get("event").getAsString();
        // Progress arrives in seconds and is truncated before conversion, for example 12.7 becomes
        // 12 and the player seeks to 12000 ms.
        final long progress = (long) json.get("progress").getAsDouble();
        Log.i(TAG, "视频进度 : " + progress);
        final VideoFrameBean frame = gs.fromJson(json.get("position"), VideoFrameBean.class);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaCategory.equals("video")) {
                    mediaType = 0;
                    if (event.equals("play")) {
                        // The local microphone stays muted for as long as courseware media plays
                        // and is unmuted on pause, stop or completion.
                        classroomManager.muteLocalAudio(true);
                        if (!inBackground) {
                            // The same path that is already loaded resumes in place; the
                            // videoLoaded check comes first, so the stored path is not compared
                            // while nothing is loaded.
                            if (videoLoaded && AICourseActivity.this.mediaPath.equals(mediaPath)) {
                                videoView.resume();
                            } else {
                                videoLoaded = true;
                                videoView.setLayoutParams(createVideoLayoutParams(frame));
                                videoView.setVisibility(View.VISIBLE);
                                videoView.setDataSource(new DataSource(mediaPath));
                                videoView.seekTo((int) (progress * 1000));
                                videoView.start();
                            }
                        } else {
                            // While in the background only the time and the view placement are
                            // recorded; onResume does the actual load, using the path stored just
                            // below.
                            backgroundTime = DateUtils.getCurrentTimeMillis();
                            videoView.setLayoutParams(createVideoLayoutParams(frame));
                            videoView.setVisibility(View.VISIBLE);
                        }
                        mediaPlaying = true;
                    } else if (event.equals("pause")) {
                        classroomManager.muteLocalAudio(false);
                        videoView.pause();
                        mediaPlaying = false;
                    } else if (event.equals("stop")) {
                        classroomManager.muteLocalAudio(false);
                        videoLoaded = false;
                        videoView.pause();
                        videoView.seekTo(0);
                        videoView.setVisibility(View.INVISIBLE);
                        mediaPlaying = false;
                    }
                    // Stored after the branch so the comparison above always sees the previous
                    // path.
                    AICourseActivity.this.mediaPath = mediaPath;
                } else if (mediaCategory.equals("audio")) {
                    mediaType = 1;
                    if (event.equals("play")) {
                        classroomManager.muteLocalAudio(true);
                        if (!inBackground) {
                            // Audio shares the videoLoaded flag and the stored path with video.
                            if (videoLoaded && AICourseActivity.this.mediaPath.equals(mediaPath)) {
                                MusicPlayer.getInstance().start();
                            } else {
                                videoLoaded = true;
                                MusicPlayer.getInstance().playFile(mediaPath, (int) (progress * 1000), new MusicPlayer.ProgressListener() {
                                    @Override
                                    public void onComplete() {
                                        classroomManager.muteLocalAudio(false);
                                        mediaPlaying = false;
                                        MusicPlayer.getInstance().seekTo(0);
                                        if (preview) {
                                            jsBridge.callJsWithMap(true, "AudioStatus", null);
                                        }
                                    }

                                    @Override
                                    public void onDuration(long l) {
                                    }
                                });
                            }
                        } else {
                            // Marks when background play was requested; onResume adds the elapsed
                            // time to the audio position.
                            backgroundTime = DateUtils.getCurrentTimeMillis();
                        }
                        mediaPlaying = true;
                    } else if (event.equals("pause")) {
                        classroomManager.muteLocalAudio(false);
                        MusicPlayer.getInstance().pause();
                        mediaPlaying = false;
                    } else if (event.equals("stop")) {
                        classroomManager.muteLocalAudio(false);
                        videoLoaded = false;
                        MusicPlayer.getInstance().stop();
                        mediaPlaying = false;
                    }
                    AICourseActivity.this.mediaPath = mediaPath;
                }
            }
        });
    }

    private void showCloseConfirm(String arg) {
        // The code comes from a JSON argument; code 1 shows the detention text and any other code
        // the restart text, and the code is kept on the dialog for onConfirm to send back.
        Gson gs = new Gson();
        JsonObject message = gs.fromJson(arg, JsonObject.class);
        int code = message.get("code").getAsInt();

        long classTime = enterTime;
        long currentTime = DateUtils.getCurrentTimeMillis();
        long offset = currentTime - classTime;
        long classOverTime = classroomInfo.getEndTime();
        switch (code) {
            case 1:
                if (offset < classOverTime) {
                    getResources().getString(R.string.classroom_leave_confirm);
                } else {
                    getResources().getString(R.string.classroom_end_confirm);
                }
                break;
            case 6:
                // restart class
                getResources().getString(R.string.classroom_restart_confirm);
                break;
            default:
                break;
        }
        final int confirmCode = code;
        runOnUiThread(() -> {
            // Set before showing so the dialog's confirm button reaches the page.
            closeConfirmPending = true;
            closeConfirmDialog.setLessonMinutes(confirmCode);
            closeConfirmDialog.setContent(getResources().getString(confirmCode == 1 ?
                    R.string.dialog_ai_course_detention_content : R.string.classroom_restart_confirm));
            closeConfirmDialog.show();
        });
    }

    private void handleCloseCode(String arg) {
        // The argument is a bare integer string, not JSON; codes 1 and 9 leave, 2 to 5 show a
        // failure dialog with the matching text and 6 restarts playback.
        int code = Integer.parseInt(arg);
        runOnUiThread(() -> {
            switch (code) {
                case 1:
                case 9:
                    offlineClass();
                    break;
                case 2:
                    showJoinClassFail(getResources().getString(R.string.classroom_endclass));
                    // leaveDialog is created inside showJoinClassFail, so it exists by this point;
                    // for an ended class only the confirm button remains.
                    leaveDialog.hideCancelButton();
                    break;
                case 3:
                    showJoinClassFail(getResources().getString(R.string.classroom_initfailed));
                    break;
                case 4:
                case 5:
                    showJoinClassFail(getResources().getString(R.string.classroom_network_timeout));
                    break;
                case 6:
                    resetPlayback();
                    break;
                default:
                    break;
            }
        });
    }

    private void handleSingleMessage(String drawStr) {
        // Reads type and target; messages for an id with no controller are ignored, and the enable
        // messages act only when the target is the teacher, with true selecting audio and false
        // video.
        Gson gs = new Gson();
        JsonObject msgdata = gs.fromJson(drawStr, JsonObject.class);
        String type = msgdata.get("type").getAsString();
        int target = msgdata.get("target").getAsInt();
        Log.i(TAG, String.format("receiveSingleMsgHandle type:%s target:%s", type, target));
        runOnUiThread(() -> {
            IncourseUserController user = userViews.get(String.valueOf(target));
            if (user == null) {
                return;
            }
            switch (type) {
                case "AddTrophy":
                    awardTrophy(user);
                    break;
                case "SetVideoPos":
                    user.applyVideoPosJson(msgdata);
                    break;
                case "SetAudioEnable":
                    if (target == teacherView.getUserInfo().getUserId()) {
                        boolean enable = msgdata.get("enable").getAsBoolean();
                        user.setAudioVideoEnable(enable, true);
                    }
                    break;
                case "SetVideoEnable":
                    if (target == teacherView.getUserInfo().getUserId()) {
                        boolean enable = msgdata.get("enable").getAsBoolean();
                        user.setAudioVideoEnable(enable, false);
                    }
                    break;
            }
        });
    }

    private void handleClassState(String data) {
        // Runs on the UI thread via onMethodInvoke; binds the teacher's remote video first,
        // passing a null view when no teacher controller exists yet.
        try {
            Log.i(TAG, "setClassStateData");
            classroomManager.setupRemoteVideo(courseBean.getTeacher_id(), teacherView == null ? null : teacherView.getMoveableView().getVideoView());
            ClassroomStatus status = new Gson().fromJson(data, ClassroomStatus.class);
            if (status == null) {
                Log.w(TAG, "status from course is null");
                return;
            }

            // The first student in the status is taken to be the local user: its name is replaced
            // with the signed-in user's and its id becomes the local id.
            if (status.getStudents() != null && status.getStudents().size() > 0) {
                StudentInfoStatus studentInfoStatus = status.getStudents().get(0);
                studentInfoStatus.setStudentName(UserManager.getInstance().getUserName());
                classroomInfo.setLocalId(studentInfoStatus.getStudentId());
            }

            status.getTeacher();
            updateClassroomStatus(status);

            // After the status is applied the dummy manager starts its video and the page is told
            // with SetClassStateCallBack; any exception is only logged, so the page then gets no
            // callback.
            if (classroomManager instanceof DummyLiveManager) {
                ((DummyLiveManager) classroomManager).startVideo();
            }
            jsBridge.callJsWithMap(true, "SetClassStateCallBack", null);
        } catch (Exception e) {
            Log.printErrStackTrace(TAG, e, "", "");
        }
    }

    private void showCorrectWords(String msg) {
        // Visibility is changed only from INVISIBLE; the words are updated in every case.
        runOnUiThread(() -> {
            correctWordsView.setWords(msg);
            if (correctWordsView.getVisibility() == View.INVISIBLE) {
                correctWordsView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void requestClassState(String msgtype) {
        // Fetches the class state on an io thread and forwards the raw result object to the page
        // under msgtype before success is checked; on the main thread a failed response is thrown
        // into the error path, which also mutes offline users and calls the page with an empty
        // object.
        Log.i(TAG, "updateClassState");
        ApiServices.getBaseItemService()
                .getClassroomStatus(classroomInfo.getClassroomId(), classroomInfo.getCourseType())
                .subscribeOn(Schedulers.io())
                .map(json -> {
                    String data = json.get("result").getAsJsonObject().toString();
                    Log.i(TAG, "updateClassState--onSuccess:" + data);
                    ApiResponse<ClassroomStatus> apiResponse = new Gson().fromJson(json.toString(),
                            new TypeToken<ApiResponse<ClassroomStatus>>() {
                            }.getType());
                    jsBridge.callJs(true, msgtype, data);
                    return apiResponse;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (!response.isSuccessfull()) {
                        throw new ServerException(response);
                    }
                    ClassroomStatus status = response.getResult();
                    updateClassroomStatus(status);
                }, e -> {
                    Log.i(TAG, "updateClassState--onFailure:" + e.toString());
                    NetworkErrorHandler.handleError(e);
                    kickOfflineUsers();
                    jsBridge.callJs(false, msgtype, "{}");
                });
    }

    private void startRecord(String drawStr) {
        // Reads id, type, content and seconds; for example seconds 5 gives a 5000 ms recording
        // window.
        Log.i(TAG, "webStartRecord arg:" + drawStr);
        Gson gs = new Gson();
        JsonObject message = gs.fromJson(drawStr, JsonObject.class);

        recordId = message.get("id").getAsInt();
        int type = message.get("type").getAsInt();
        String evaluationText = message.get("content").getAsString();
        int duration = message.get("seconds").getAsInt() * 1000;

        // Classroom audio capture is switched off while the evaluator records and switched back on
        // after the window, from a new thread posted through the WebView; the score arrives later
        // in onResult.
        classroomManager.enableLocalAudio(false);
        SoundEvalManager.getInstance().startEvaluation(type, evaluationText);
        webView.postDelayed(() -> new Thread(() -> {
            SoundEvalManager.getInstance().stopEvaluation();
            classroomManager.enableLocalAudio(true);
        }).start(), duration);
    }

    private void requestClassInfo() {
        // Runs the same io-to-main pipeline as requestClassState; on success the map step also
        // sets the crash-report user id and the video profile before the main-thread step takes
        // the new bean.
        Log.i(TAG, "GetClassInfo");
        ApiServices.getBaseItemService().getClassroomToken(classroomInfo.getClassroomId(), classroomInfo.getCourseType())
                .subscribeOn(Schedulers.io())
                .map(json -> {
                    String data = json.get("result").getAsJsonObject().toString();
                    Log.i(TAG, "GetClassInfo--onSuccess:" + data);
                    ApiResponse<IncourseClassroomInfoBean> apiResponse = new Gson().fromJson(json.toString(),
                            new TypeToken<ApiResponse<IncourseClassroomInfoBean>>() {
                            }.getType());
                    jsBridge.callJs(true, "GetClassInfo", data);
                    if (apiResponse.isSuccessfull()) {
                        CrashReport.setUserId(String.valueOf(apiResponse.getResult().getLocalId()));
                        classroomManager.setVideoProfile(apiResponse.getResult().getVideoProfile());
                    }
                    return apiResponse;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (!response.isSuccessfull()) {
                        throw new ServerException(response);
                    }
                    classroomInfo = response.getResult();
                    // The bean from the server replaces the one holding the courseware data, so
                    // that data is applied again before the class-over timer is scheduled.
                    classroomInfo.updateCoursewareData(courseBean);
                    scheduleClassOver();
                }, e -> {
                    Log.i(TAG, "GetClassInfo--onFailure:" + e.toString());
                    jsBridge.callJs(false, "GetClassInfo", "{}");
                });
    }

    private void sendClientInfo() {
        // Sends the page everything it needs to run the lesson: course type, device, timing base,
        // server domain, tokens, user and teacher ids, the crossed layout size and feature
        // switches for native drawing and playback.
        Log.i(TAG, "GetClientInfo");
        BelrotecApplication.getInstance().getAppState();
        Map<String, Object> args = new HashMap<>();
        args.put("closeConfirm", 1);
        args.put("courseType", classroomInfo.getCourseType());
        args.put("device", DeviceInfo.getInstance().getDeviceType());
        args.put("difftime", enterTime);
        // Environment 0 selects the staging URL setting and any other value the official one.
        args.put("domain", (EnvironmentManager.getEnvironment() == 0) ?
                SpUtils.getDefault().getString("ENVIRONMENT_STAGING_URL") :
                SpUtils.getDefault().getString("ENVIRONMENT_OFFICIAL_URL"));
        args.put("isPreClass", false);
        args.put("passToken", UserManager.getInstance().getPassToken());
        args.put("preview", preview);
        args.put("state", "normal");
        args.put("staticHost", SpUtils.getDefault().getString("STATIC_URL",
                "https://static.courseware.example"));
        args.put("userId", String.valueOf(UserManager.getInstance().getUserId()));
        args.put("height", ScreenSizeUtils.layoutWidth);
        args.put("width", ScreenSizeUtils.layoutHeight);
        args.put("callback", "");
        args.put("teacherId", courseBean.getTeacher_id());
        args.put("aiUserId", String.valueOf(UserManager.getInstance().getUserId()));
        args.put("userName", UserManager.getInstance().getUserName());
        args.put("appVersion", DeviceInfo.getInstance().getVersionName());
        args.put("OSVersion", false);
        args.put("nativeDraw", true);
        args.put("nativePlay", true);
        args.put("supportWsState", true);
        args.put("isNativeMedia", false);
        jsBridge.callJsWithMap(true, "GetClientInfo", args);
    }

    private void initClass() {
        // The client size is sent from the calling thread; the UI task sets up local video before
        // joining the channel, so setLocalView can receive the camera view. For example course id
        // 42 records the flag under "AI42_init".
        Log.i(TAG, "InitClass");
        resetClientSize();
        runOnUiThread(() -> {
            loadingLayout.setVisibility(View.GONE);
            classroomManager.setupLocalVideo();
            classroomManager.joinChannel(classroomInfo.getClassroomId(), classroomInfo.getLocalId());
            aiDialogPrefs.putBoolean("AI" + courseBean.getCourse_id() + "_init", true);
        });
    }

    private void scheduleClassOver() {
        // Posts classOverRunnable for the time left. For example an end time of 1800000 ms with
        // 600000 ms elapsed posts it after 1200000 ms; when the elapsed time has already passed
        // the end, nothing is posted.
        long classOverTime = classroomInfo.getEndTime();
        long currentTime = DateUtils.getCurrentTimeMillis();
        long offset = currentTime - enterTime;
        if (offset < classOverTime) {
            mainHandler.postDelayed(classOverRunnable, classOverTime - offset);
        }
    }

    private void exitActivity() {
        // System.exit ends the process right after finish is requested, so onDestroy may not get
        // to run.
        finish();
        System.exit(0);
    }

    private void loadHelpList() {
        ((com.rxjava.rxlife.FlowableLife) ApiServices.getBaseItemService()
                .getHelpIssues(classroomInfo.getCourseType(), DeviceInfo.getInstance().getDeviceType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).as(com.rxjava.rxlife.RxLife.as(this)))
                .subscribe((Consumer<ApiResponse<HelpIssues.HelpListBean>>) response -> {
                            if (!response.isSuccessfull()) {
                                throw new ServerException(response);
                            }
                            Log.i(TAG, "getHelpList success");
                            helpIssues = response.getResult().getIssues();
                        },
                        (Consumer<Throwable>) throwable -> handleHelpListError(throwable));
    }

    private void hideCorrectWords() {
        runOnUiThread(() -> {
            if (correctWordsView.getVisibility() == View.VISIBLE) {
                correctWordsView.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void initData() {
        Log.i(TAG, "initData");
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Preloads the "perfect" sound played by playTrophyAnimation.
        RingtonePlayer.getInstance().load(this, "perfect", R.raw.perfect);
        //get courseBean
        courseBean = getIntent().getParcelableExtra("courseInfo");
        getIntent().getStringExtra("teacherName");
        clickTime = getIntent().getLongExtra("clickTime", 0);
        aiEntranceCode = getIntent().getIntExtra("aiEntranceCode", 0);
        classroomInfo = new IncourseClassroomInfoBean();

        userViews = new HashMap<>();
        pendingVideoViews = new SparseArray<>();
        // Created on the thread running onCreate, so classOverRunnable and workHandler posts run
        // on the main thread.
        mainHandler = new Handler();
        // When the class time runs out the teacher's info is marked class-over and its view
        // refreshed; nothing happens if no teacher controller exists yet.
        classOverRunnable = new Runnable() {
            @Override
            public void run() {
                if (teacherView != null) {
                    teacherView.getUserInfo().setClassOver(true);
                    teacherView.refreshViewState();
                }
            }
        };
        // The only place classroomManager is assigned; setupVideoPath uses the course and the
        // courseware suffix.
        classroomManager = new DummyLiveManager();
        ((DummyLiveManager) classroomManager).setupVideoPath(courseBean, coursewareSuffix());

        workHandler = new Handler();

        EyeProtectDialog.attach(this);
        // The eye-protection dialog is attached and then dismissed unless eyeProtectOn is set.
        if (!eyeProtectOn) {
            Log.i("是否开护眼", "未开");
            EyeProtectDialog.getInstance(getApplication()).dismiss();
        }

        // The stage rectangles must exist before any status is applied, and the help-list request
        // starts here.
        initStageRects();
        loadHelpList();
    }

    public void destroyWebView() {
        // Blanks the page to stop its scripts, removes the bridge under the name used in
        // setUpWebView and drops the reference, so the null checks in onPause and onResume skip
        // it.
        Log.i(TAG, String.format("destroyWebView"));
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.removeJavascriptInterface("QCefClient");
            webView = null;
        }
    }

    private void showJoinClassFail(String msg) {
        // The dialog is created once and reused; the failed entry is tracked with false, and
        // either button leaves the class through offlineClass.
        Log.i(TAG, String.format("joinClassFail,tip:%s", msg));
        if (leaveDialog == null) {
            leaveDialog = new LeaveclassView(AICourseActivity.this);
        }
        //进入教室(上报打点)
        String paramsKey = String.format("%d-%d-%d", classroomInfo.getLevel(), classroomInfo.getRealUnit(),
                classroomInfo.getLesson());
        TraceHelper.getInstance().trackEnterClass("AI课教室",
                classroomInfo.getClassroomId(), paramsKey, courseBean.getCourse_type(), System.currentTimeMillis() - clickTime, false, aiEntranceCode);

        leaveDialog.showDialog(LeaveclassView.DialogType.DialogTypeone, msg, new LeaveclassView.OnActionListener() {
            @Override
            public void onCancel() {
                offlineClass();
            }

            @Override
            public void onConfirm() {
                offlineClass();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Bound in bindViews; showCorrectWords and hideCorrectWords toggle it from the UI thread.
     */
    private IncourseCorrectWordsView correctWordsView;

    private IncourseDrawView drawView;

    private void playTrophyAnimation(List<Integer> currActiveUsers) {
        // All four trophy images animate together; the sound plays at 0.3 volume on its own thread
        // and only while the app is in the foreground.
        trophyLightImage.startAnimation(trophyLightAnimation);
        trophyMaskImage.startAnimation(trophyMaskAnimation);
        trophyBgImage.startAnimation(trophyBgAnimation);
        trophyBigImage.startAnimation(trophyBigAnimation);
        if (!inBackground) {
            new Thread(new Runnable() {
                public void run() {
                    RingtonePlayer.getInstance().playAtVolume("perfect", 0.3f);
                }
            }).start();
        }
    }

    private void updateStageMessage(String arg) {
        // Expects a "users" array whose entries carry target, index and onStage, the same shape
        // updateClassroomStatus builds in stage state.
        Log.i(TAG, String.format("receiveStageMsgHandle jsonStr:%s", arg));
        Gson gs = new Gson();
        JsonObject message = gs.fromJson(arg, JsonObject.class);
        JsonArray users = message.getAsJsonArray("users");
        updateStageUsers(users);
    }

    public void handleHelpListError(Throwable throwable) throws Exception {
        // Only logs the failure; helpIssues then stays null and the Help message does nothing.
        Log.i(TAG, "getHelpList failed : " + NetworkErrorHandler.toResultException(throwable).getMessage());
    }

    @Override
    public void onMethodInvoke(String message, String arg) {
        // Dispatches page messages by name; handlers that touch views post to the UI thread either
        // here or inside the handler, while parsing and network calls start on the calling thread.
        // Unknown names are ignored.
        Log.i(TAG, String.format("receiveJSMessageAndArg message:%s,arg:%s", message, arg));
        switch (message) {
            case "Log":
                Log.i("Weblog", arg);
                break;
            case "GetClientInfo":
                sendClientInfo();
                break;
            case "GetClassInfo":
                requestClassInfo();
                break;
            case "SetClassState":
                runOnUiThread(() -> handleClassState(arg));
                break;
            case "WsClassState": {
                Log.i(TAG, "get class state throw ws");
                // Parsed on the calling thread, then applied on the UI thread because
                // updateClassroomStatus is main-thread only.
                ClassroomStatus status = new Gson().fromJson(arg, ClassroomStatus.class);
                runOnUiThread(() -> updateClassroomStatus(status));
                break;
            }
            case "GetClassState":
                requestClassState("GetClassState");
                break;
            case "UpdateClassState":
                requestClassState("UpdateClassState");
                break;
            case "InitClass":
                initClass();
                break;
            case "ReceiveSingleMsg":
                handleSingleMessage(arg);
                break;
            case "AddAllTrophy":
                addAllTrophies();
                break;
            case "ReceiveStageMsg":
                updateStageMessage(arg);
                break;
            case "ResetAllVideoPos":
                runOnUiThread(() -> {
                    for (Map.Entry<String, IncourseUserController> entry : userViews.entrySet()) {
                        entry.getValue().resetVideoPos();
                    }
                });
                break;
            case "CloseConfirmModal":
                showCloseConfirm(arg);
                break;
            case "showCorrectWords":
                showCorrectWords(arg);
                break;
            case "hideCorrectWords":
                hideCorrectWords();
                break;
            case "Close":
                handleCloseCode(arg);
                break;
            case "StartRecord":
                startRecord(arg);
                break;
            case "Help":
                runOnUiThread(() -> showHelpDialog());
                break;
            case "backgroundPlayMuteAll":
                handleEnableMessage(arg);
                break;
            case "PlayNoticeSound": {
                // For example the argument "start" looks up raw resource notice_start; on
                // completion the page gets SendNoticeSoundOver with success true.
                String soundName = String.format("notice_%s", arg);
                int resId = BelrotecApplication.getAppContext().getResources()
                        .getIdentifier(soundName, "raw", BelrotecApplication.getAppContext().getPackageName());
                AudioPlayerManager.getInstance().playRawResource(resId, new AudioPlayerManager.PlaybackListener() {
                    @Override
                    public void onComplete() {
                        Map<String, Object> args = new HashMap<>();
                        args.put("success", true);
                        jsBridge.callJsWithMap(true, "SendNoticeSoundOver", args);
                    }

                    @Override
                    public void onDuration(long duration) {
                    }
                });
                break;
            }
            case "StopNoticeSound":
                AudioPlayerManager.getInstance().stop();
                break;
            case "NativeDrawLine": {
                // Parsed before posting so only the drawing runs on the UI thread.
                DrawLineBean bean = new Gson().fromJson(arg, DrawLineBean.class);
                runOnUiThread(() -> drawView.drawLine(bean));
                break;
            }
            case "NativeDrawEnd":
                runOnUiThread(() -> drawView.finishLine());
                break;
            case "NativeDrawClear":
                runOnUiThread(() -> drawView.clear());
                break;
            case "clientMediaCallBack":
                handleMediaMessage(arg);
                break;
            default:
                break;
        }
    }

    protected RelativeLayout.LayoutParams createVideoLayoutParams(VideoFrameBean position) {
        // Converts page units to pixels with the screen density and rounds half up; for example x
        // 100.3 at density 1.5 gives 150.45 + 0.5, truncated to 150. Only left and top margins are
        // set.
        int left = (int) (position.getX() * ScreenUtils.getDensity() + 0.5);
        int top = (int) (position.getY() * ScreenUtils.getDensity() + 0.5);
        int width = (int) (position.getWidth() * ScreenUtils.getDensity() + 0.5);
        int height = (int) (position.getHeight() * ScreenUtils.getDensity() + 0.5);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.setMargins(left, top, 0, 0);
        return layoutParams;
    }

    private void updateStageUsers(JsonArray array) {
        // Splits entries into on-stage and off-stage lists on the calling thread and applies
        // positions on the UI thread.
        LinkedList<JsonObject> stageReceivers = new LinkedList<>();
        LinkedList<JsonObject> nonstageReceivers = new LinkedList<>();
        JsonObject oneReceiver;
        if (array.size() > 0) {
            for (int i = 0; i < array.size(); ++i) {
                oneReceiver = array.get(i).getAsJsonObject();
                if (oneReceiver.get("onStage").getAsBoolean()) {
                    stageReceivers.add(oneReceiver);
                } else {
                    nonstageReceivers.add(oneReceiver);
                }
            }
        }

        runOnUiThread(() -> {
            if (stageReceivers.size() > 0) {

                if (stageReceivers.size() > 0) {
                    // The number of on-stage entries selects the row, so at most five are
                    // supported, and each 1-based index selects a slot; for example two users with
                    // index 2 get (266, 38, 256, 332). Indexes outside the row are logged and
                    // skipped.
                    LinkedList<IncourseRect> frameBeans = stageRectRows.get(stageReceivers.size() - 1);
                    for (JsonObject r : stageReceivers) {
                        int index = r.get("index").getAsInt();
                        long target = r.get("target").getAsInt();

                        IncourseUserController receiver = userViews.get(String.valueOf(target));
                        if (index - 1 >= 0 && index - 1 < frameBeans.size()) {
                            IncourseRect bean = frameBeans.get(index - 1);
                            if (receiver != null) {
                                receiver.setScaledVideoPos(bean);
                            }
                        } else {
                            Log.w(TAG, "indexOutOfBounds during stage! index - 1 = " + (index - 1) + ", frameBeans.size() = " + (frameBeans == null ? -1 : frameBeans.size()));
                        }
                    }
                }
            }

            // Off-stage users return to their normal video position.
            for (JsonObject r : nonstageReceivers) {
                long target = r.get("target").getAsInt();
                IncourseUserController user = userViews.get(String.valueOf(target));
                if (user != null) {
                    user.resetVideoPos();
                }
            }

        });

    }

    @MainThread
    private void updateClassroomStatus(ClassroomStatus status) {
        classroomInfo.updateStateData(status.getClassroom());
        Flowable.just(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Integer, WordCorrection>() {
                    @Override
                    public WordCorrection apply(Integer integer) throws Exception {
                        return new Gson().fromJson(status.getWordCorrection(), WordCorrection.class);
                    }
                })
                .subscribe(correction -> {
                    if (correction != null) {
                        // Correction words are shown only when the correction says show and the
                        // class is in stage state; a correction that parses to null leaves the
                        // view as it is.
                        if (correction.isShow() && classroomInfo.isStageState()) {
                            showCorrectWords(correction.getWords());
                        } else {
                            hideCorrectWords();
                        }
                    }
                }, (e) -> {
                });

        long classOverTime = classroomInfo.getEndTime();
        long currentTime = DateUtils.getCurrentTimeMillis();
        long offset = currentTime - enterTime;
        // The first status with a teacher creates the teacher controller, stores it under its id
        // and takes any video view already parked for that id.
        if (teacherView == null && status.getTeacher() != null) {
            status.getTeacher().setClassOver(offset > classOverTime);
            teacherView = new IncourseUserController(classroomManager, status.getTeacher(),
                    AICourseActivity.this, contentLayout, classroomInfo.getLocalId());
            teacherView.setVolumeVisibility(View.GONE);
            teacherView.rebuildViews();

            int teacherId = (int) teacherView.getUserInfo().getUserId();
            userViews.put(String.valueOf(teacherId), teacherView);
            if (pendingVideoViews.indexOfKey(teacherId) >= 0) {
                teacherView.getMoveableView().setVideoView(pendingVideoViews.get(teacherId));
                teacherView.bindUserInfo();
                pendingVideoViews.remove(teacherId);
            }
        } else if (status.getTeacher() != null) {
            // When the teacher id changes, the old key is removed and the same controller is
            // updated and stored again under the new id with its moveable view reset.
            status.getTeacher().setClassOver(offset > classOverTime);
            int newTeacherId = status.getTeacher().getTeacherId();
            long oldTeacherId = teacherView.getUserInfo().getUserId();
            if (newTeacherId != oldTeacherId) {
                Log.i(TAG, " teacherStandby 删除旧老师信息");
                userViews.remove(String.valueOf(oldTeacherId));
            }
            teacherView.updateTeacherInfo(status.getTeacher(), classroomInfo.getLocalId());
            if (!userViews.containsKey(String.valueOf(newTeacherId))) {
                Log.i(TAG, " teacherStandby 保存新老师信息");
                teacherView.resetMoveableView();
                userViews.put(String.valueOf(newTeacherId), teacherView);
            }
            if (pendingVideoViews.indexOfKey(newTeacherId) >= 0) {
                teacherView.getMoveableView().setVideoView(pendingVideoViews.get(newTeacherId));
                teacherView.bindUserInfo();
                pendingVideoViews.remove(newTeacherId);
            }
        }
        // Outside stage state each controller returns to its own current rectangle.
        if (!classroomInfo.isStageState() && teacherView != null) {
            teacherView.applyCurrentRect();
        }

        List<StudentInfoStatus> students = status.getStudents();
        int size = (students == null) ? 0 : students.size();

        // Finds the local student's index, or keeps -1 when the local id is not in the list.
        int localStudentIndex = -1;
        if (size > 0) {
            StudentInfoStatus studentInfoStatus;
            for (int i = 0; i < size; i++) {
                studentInfoStatus = students.get(i);
                if (studentInfoStatus.getStudentId() == classroomInfo.getLocalId()) {
                    localStudentIndex = studentInfoStatus.getIndex();
                    break;
                }
            }
        }

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                StudentInfoStatus studentInfoStatus = students.get(i);
                // Students with a negative index are skipped and get no controller.
                if (studentInfoStatus.getIndex() < 0) {
                    //未进入排列的状态
                    continue;
                }
                String streamId = String.valueOf(studentInfoStatus.getStudentId());
                IncourseUserController user = userViews.get(streamId);
                if (user == null) {
                    user = new IncourseUserController(classroomManager, studentInfoStatus,
                            AICourseActivity.this, contentLayout, classroomInfo.getLocalId());
                    user.setVolumeVisibility(View.GONE);
                    userViews.put(streamId, user);
                    // Renumbers so the local student takes slot 1: with local index 3, index 1
                    // becomes 2, index 2 becomes 3, index 3 becomes 1 and index 4 stays 4. Only
                    // new controllers are numbered here.
                    if (user.getUserInfo().getIndex() > 0) {
                        if (user.getUserInfo().getIndex() > localStudentIndex) {
                            user.getUserInfo().setLocalIndex(user.getUserInfo().getIndex());
                        } else if (user.getUserInfo().getIndex() == localStudentIndex) {
                            user.getUserInfo().setLocalIndex(1);
                        } else {
                            user.getUserInfo().setLocalIndex(user.getUserInfo().getIndex() + 1);
                        }
                    }
                    user.rebuildViews();
                    if (pendingVideoViews.indexOfKey(studentInfoStatus.getStudentId()) >= 0) {
                        user.getMoveableView().setVideoView(pendingVideoViews.get(studentInfoStatus.getStudentId()));
                        user.bindUserInfo();
                        pendingVideoViews.remove(studentInfoStatus.getStudentId());
                    }
                } else {
                    user.updateStudentInfo(studentInfoStatus, classroomInfo.getLocalId());
                }
                if (!classroomInfo.isStageState()) {
                    user.applyCurrentRect();
                }
            }
        }

        if (classroomInfo.isStageState()) {
            // Builds one stage entry per controller from the user-to-index map; Gson reads the
            // numbers as Double, so index is stored as a Number and read back with getAsInt. Keys
            // must match the userViews id strings.
            JsonObject user2idx = status.getClassroom().getStageState().getValue().getUser2Idx();
            HashMap stageReceivers = new Gson().fromJson(user2idx, HashMap.class);
            JsonArray allReceivers = new JsonArray();
            JsonObject r;
            for (String allReceiver : userViews.keySet()) {
                r = new JsonObject();
                r.addProperty("target", Integer.valueOf(allReceiver));
                if (stageReceivers.containsKey(allReceiver)) {
                    r.addProperty("index", (Number) stageReceivers.get(allReceiver));
                    r.addProperty("onStage", true);
                } else {
                    r.addProperty("index", 0);
                    r.addProperty("onStage", false);
                }
                allReceivers.add(r);
            }
            updateStageUsers(allReceivers);
        }
    }

    private void awardTrophy(IncourseUserController user) {
        // A trophy is added only for an online user, but the animation and sound play in every
        // case.
        List<Integer> tIdList = new ArrayList<>();
        if (user.getUserInfo().isOnline()) {
            user.addTrophy();
        }
        playTrophyAnimation(tIdList);
    }

    /**
     * 上报ai的进度
     */
    private void reportAiProgress(int[] args) {
        // Needs at least two timer values, the schedule time then the total time; with fewer,
        // nothing is sent and exitActivity is not called from here.
        if (args == null || args.length < 2) {
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("courseId", courseBean.getCourse_id());
        json.addProperty("scheduleTime", args[0]);
        json.addProperty("totalTime", args[1]);
        // No observeOn is set, so both callbacks run on the io thread, and each ends the process
        // whether or not the save succeeded.
        ApiServices
                .getBaseItemService()
                .saveAiSchedule(json)
                .subscribeOn(Schedulers.io())
                .subscribe((response) -> {
                            Log.i(TAG, "update ai progress " + response.isSuccessfull());
                            exitActivity();
                        },
                        throwable -> {
                            Log.i(TAG, "update ai progress failed, message is " + throwable.getMessage());

                            exitActivity();
                        });
    }

    @Override
    public void onEnd(ResultBody body) {
    }

    @Override
    public void onPlayCompeleted() {
    }

    /**
     * The empty override ignores every orientation request made on this activity, including calls
     * from the base class.
     */
    @Override
    public void setRequestedOrientation(int orientation) {
    }

}
