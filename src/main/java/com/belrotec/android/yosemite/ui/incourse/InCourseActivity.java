/*
 * Runs a live lesson screen in which a local HTML courseware page and native views work together.
 * The page, loaded into a WebView, sends named messages through the bridge to onMethodInvoke,
 * which hands them to handlers for class info, classroom status, stage layout, trophies,
 * recording, drawing and media, and answers through jsBridge. A media engine joins the channel and
 * returns video views via ClassroomCallback; a view that arrives before its user's controller
 * exists waits in pendingRemoteViews until applyClassroomStatus builds that controller. UI, Rx and
 * helper threads share state such as classroomInfo, userViews and the media flags, and view work
 * is posted with runOnUiThread.
 */
package com.belrotec.android.yosemite.ui.incourse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.constraint.ResultBody;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.render.AspectRatio;
import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.AppHelper;
import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.base.BaseApi;
import com.belrotec.android.yosemite.base.dialog.PriorityDialog;
import com.belrotec.android.yosemite.base.videoplayer.AudioPlayerManager;
import com.belrotec.android.yosemite.base.videoplayer.MusicPlayer;
import com.belrotec.android.yosemite.base.videoplayer.RingtonePlayer;
import com.belrotec.android.yosemite.evaluation.SoundEvalManager;
import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfo;
import com.belrotec.android.yosemite.managers.JoinClassManager;
import com.belrotec.android.yosemite.managers.classroom.AgoraRtcManager;
import com.belrotec.android.yosemite.managers.classroom.ClassroomCallback;
import com.belrotec.android.yosemite.managers.classroom.ClassroomMediaManager;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.HelpIssues;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.ClassroomBean;
import com.belrotec.android.yosemite.models.beans.ClassroomStatus;
import com.belrotec.android.yosemite.models.beans.CourseWarePackageBean;
import com.belrotec.android.yosemite.models.beans.DrawLineBean;
import com.belrotec.android.yosemite.models.beans.IncourseClassroomInfoBean;
import com.belrotec.android.yosemite.models.beans.IncourseRect;
import com.belrotec.android.yosemite.models.beans.MainCardListBean;
import com.belrotec.android.yosemite.models.beans.StudentInfoStatus;
import com.belrotec.android.yosemite.models.beans.VideoFrameBean;
import com.belrotec.android.yosemite.models.beans.WordCorrection;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.DeviceInfo;
import com.belrotec.android.yosemite.network.EnvironmentManager;
import com.belrotec.android.yosemite.network.NetworkErrorHandler;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.trace.TraceHelper;
import com.belrotec.android.yosemite.ui.landdialog.ClassStartDialog;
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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements WebJsBridge.JsMethodListener to receive page messages, View.OnClickListener for the
 * back button on the loading screen, and ResultListener for speech evaluation callbacks; of the
 * evaluation callbacks, only onResult sends anything to the page.
 */
public class InCourseActivity extends BaseActivity implements
        WebJsBridge.JsMethodListener, View.OnClickListener, ResultListener {
    private RelativeLayout contentView;
    private RelativeLayout loadingView;
    private IncourseDrawView drawView;
    private IncourseCorrectWordsView correctWordsView;
    private BaseVideoView videoView;
    private ImageView classLoadingBackView;
    private ImageView trophyMaskView;
    private ImageView trophyBgView;
    private ImageView trophyLightView;
    private ImageView trophyBigView;
    private Animation trophyMaskAnim;
    private Animation trophyAlphaAnim;
    private Animation trophyLightAnim;
    private Animation trophyBigAnim;
    // 刷新加载
    private ImageView joinLoadingView;
    // 加载提示语
    private TextView tipText;
    // 重新加载按钮
    Button retryButton;
    private ClassStartDialog classStartDialog;
    private IncourseClassroomInfoBean classroomInfo;
    private IncourseUserController teacherUser;
    private WebView webView;
    /**
     * Controllers for the teacher and the students, keyed by the decimal string of the user id,
     * e.g. "1024". ClassroomCallback lookups, stage layout and status updates all use this key
     * form, so a key written in any other form would not be found.
     */
    private HashMap<String, IncourseUserController> userViews;
    /**
     * Video views the engine handed over before applyClassroomStatus created the matching
     * controller, keyed by int user id. An entry is removed when its controller is built, and the
     * whole map is cleared on exit or when entering the next class.
     */
    private SparseArray<View> pendingRemoteViews;
    private ClassroomBean classroomBean;
    private List<HelpIssues> helpIssues;

    private ClassroomMediaManager classroomEngine;
    WebJsBridge jsBridge;
    private LeaveclassView leaveClassView;
    private Handler uiHandler;
    private Runnable classOverRunnable;
    private AudioManager audioManager;
    /**
     * Id of the latest StartRecord request. onResult echoes it back as the score id, so a newer
     * request replaces the id reported for an earlier one.
     */
    private int recordRequestId;
    /**
     * Counts onNetworkQuality callbacks so that only every fifth one is logged.
     */
    private int networkQualityCounter;
    /**
     * True between onStop and onResume. While it is set, play messages only record timing, and the
     * trophy sound is skipped.
     */
    private boolean inBackground;
    /**
     * Offset read from the intent and subtracted from the device clock wherever the lesson is
     * timed against server times: scheduleClassOver, applyClassroomStatus and handleCloseConfirm.
     */
    private long diffTime;
    /**
     * True from a fresh play until stop or completion. A play message for the same path while this
     * is true resumes the media instead of reloading it.
     */
    private boolean mediaPlaying;
    /**
     * True while courseware media is meant to be playing. onResume uses it to restart playback
     * after a stay in the background; pause, stop and completion clear it.
     */
    private boolean resumeMediaPending;
    /**
     * Set to -1 by loadCourseware, to 0 when a video message arrives and to 1 when an audio
     * message arrives; onResume picks the player to restart from this value.
     */
    private int mediaType;
    private String currentMediaPath;
    /**
     * Clock value taken in onStop, or when a play message arrives while in background. onResume
     * adds the time elapsed since then to the playback position.
     */
    private long backgroundEnterTime;
    private long classStartTime;
    /**
     * Launch intent timestamp. The enter-class traces report the time since this value, both on
     * success and on failure.
     */
    private long clickTime;
    /**
     * Seconds counted by the startJoinTimeout thread; reaching 60 shows the join timeout dialog.
     */
    private int joinWaitSeconds;
    /**
     * Stage layouts built by initLayoutRects. The outer list is indexed by the number of on-stage
     * users minus one, and each inner list by a user's stage index minus one.
     */
    private LinkedList<LinkedList<IncourseRect>> layoutRects;
    private boolean previewMode;
    /**
     * Start time string from the intent. handleCloseConfirm and onCardsLoaded parse it with
     * Long.parseLong, so it must hold a decimal number by the time they run.
     */
    private String mainCourseStartTime;
    private String mediaKind;

    private boolean eyeProtection; // 是否要开护眼模式

    /**
     * False until onJoinChannelSuccess. It ends the join timer loop and decides whether back
     * leaves at once or asks for confirmation.
     */
    private boolean classJoined = false;
    /**
     * Set when the close button is pressed inside the class-over window. If the later card lookup
     * does not move on to another course, this flag makes the detention dialog show again.
     */
    boolean classOverDetention;
    private HelpListDialog helpDialog;

    /**
     * Registered in onCreate and unregistered in onDestroy. The half-animation action shows the
     * loading view; the finish action leaves through exitClass(false), which does not end the
     * process.
     */
    private final BroadcastReceiver mediaActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if("com.belrotec.action_ai_trans_anim_half".equals(action)) {
                loadingView.setVisibility(View.VISIBLE);
            } else if("com.belrotec.action_finish_course_page".equals(action)) {
                exitClass(false);
            }
        }
    };

    /**
     * Course type from the intent; preview mode passes it to loadHistoryCourseWare together with
     * mainCourseStartTime.
     */
    private int mainCourseType = 0;

    /**
     * Builds views and animations, then runs initData, setupClassroomManager, and either the
     * preview download or the web page plus the join timeout. The media action receiver is
     * registered last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("Classroom", "InCourseActivity onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_incourse);

        contentView = findViewById(R.id.contentView);
        loadingView = findViewById(R.id.loadingView);
        correctWordsView = findViewById(R.id.incourseCorrectView);
        // 加载旋转
        joinLoadingView = findViewById(R.id.join_loading);
        classLoadingBackView = findViewById(R.id.class_loading_back);
        classLoadingBackView.setOnClickListener(this);
        tipText = findViewById(R.id.joinclass_tips);
        retryButton = findViewById(R.id.retryButton);

        drawView = findViewById(R.id.drawView);
        videoView = findViewById(R.id.videoView);
        // On player event -99016 the local microphone is unmuted and both media flags are cleared,
        // so onResume will not restart the video. The view is hidden, and in preview the page is
        // told through VideoStatus.
        videoView.setOnPlayerEventListener((i, bundle) -> {
            // 播放完成后隐藏视频
            if (i == -99016){
                classroomEngine.muteLocalAudio(false);
                mediaPlaying = false;
                resumeMediaPending = false;
                videoView.setVisibility(View.INVISIBLE);
                if (previewMode){
                    jsBridge.callJsWithMap(true, "VideoStatus", null);
                }
            }
        });
        videoView.setAspectRatio(AspectRatio.AspectRatio_MATCH_PARENT);
        videoView.setLooping(false);

        Glide.with(this).load(R.drawable.loading)
                .into(joinLoadingView);


        trophyMaskView = findViewById(R.id.trophyMask);
        trophyBgView = findViewById(R.id.trophyBg);
        trophyLightView = findViewById(R.id.trophyLight);
        trophyBigView = findViewById(R.id.trophyBig);

        trophyMaskAnim = AnimationUtils.loadAnimation(this, R.anim.trophy_mask);
        trophyAlphaAnim = AnimationUtils.loadAnimation(this, R.anim.trophy_alpha);
        trophyLightAnim = AnimationUtils.loadAnimation(this, R.anim.trophy_light);
        trophyBigAnim = AnimationUtils.loadAnimation(this, R.anim.trophy_big);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // 音频管理
        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  //常亮
        //加载完成提示音
        RingtonePlayer.getInstance().load(this,"perfect",R.raw.perfect);
        // initData creates classroomEngine and reads previewMode from the intent, so it must run
        // before setupClassroomManager and before the preview check below.
        initData();
        setupClassroomManager();
        // 评测
        SoundEvalManager.getInstance().addListener(this);

        // 预览课程尽快展示
        if (previewMode){
            startPreviewCourseware();
        } else {
            setupWebView();
            startJoinTimeout();
        }
        applyImmersiveFlags();

        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction("com.belrotec.action_finish_course_page");
        mediaFilter.addAction("com.belrotec.action_ai_trans_anim_half");
        registerReceiver(mediaActionReceiver, mediaFilter);
    }

    /**
     * Removes the pending class-over task so it cannot touch views after destruction, detaches
     * from evaluation callbacks, releases the engine, resets JoinClassManager and unregisters the
     * receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiHandler.removeCallbacks(classOverRunnable);
        SoundEvalManager.getInstance().removeListener(this);
        classroomEngine.release();
        JoinClassManager.getInstance().reset();
        unregisterReceiver(mediaActionReceiver);
    }


    /**
     * Starts the engine and registers callbacks that map engine user ids to controllers in
     * userViews. It has to be called again whenever classroomEngine is replaced, as onNewIntent
     * does, because the callbacks are set on one engine instance.
     */
    private void setupClassroomManager() {
        Log.i("Classroom", "setUpClassroomManager");

        classroomEngine.start();
        classroomEngine.setup(getBaseContext(), new ClassroomCallback() {
            @Override
            public View getRemoteView(int userId) {
                int userIdTemp = userId;
                // The engine reports the local user as id 0, so the lookup uses
                // classroomInfo.getLocalId() instead; onAudioVolume below maps ids the same way.
                if (userIdTemp == 0) {
                    userIdTemp = classroomInfo.getLocalId();
                }
                IncourseUserController userInfo = userViews.get(String.valueOf(userIdTemp));
                View view = null;
                // Returns null when no controller exists yet for that user.
                if (userInfo != null) {
                    view = userInfo.getMoveableView().getVideoView();
                }
                return view;
            }

            @Override
            public void onAudioVolume(int userId, int volume) {
                int userIdTemp = userId;
                if (userIdTemp == 0) {
                    userIdTemp = classroomInfo.getLocalId();
                }
                IncourseUserController userInfo = userViews.get(String.valueOf(userIdTemp));
                if (userInfo != null) {
                    userInfo.updateAudioState(volume);
                }
            }

            @Override
            public void onFirstLocalVideoFrame(int width, int height) {
                Log.i("Classroom", String.format("onFirstLocalVideoFrame width:%d,height:%d", width, height));
            }

            @Override
            public void setRemoteView(int userId, View videoView) {
                Log.i("Classroom", String.format("setupRemoteVideoView,userId:%s", userId));
                IncourseUserController userInfo = userViews.get(String.valueOf(userId));
                // If the controller exists, the view is attached and bound at once. Otherwise it
                // is parked, and applyClassroomStatus attaches it when it builds the controller
                // for that id.
                if (userInfo != null) {
                    userInfo.getMoveableView().setVideoView(videoView);
                    userInfo.bindUserInfo();
                } else {
                    pendingRemoteViews.put(userId, videoView);
                }
            }

            @Override
            public void onUserJoined(int userId) {
                Log.i("Classroom", String.format("user:%d joined", userId));
            }

            @Override
            public void setLocalView(View videoView) {
                Log.i("Classroom", String.format("setupLocalVideoView,LocalId:%s", classroomInfo.getLocalId()));
                IncourseUserController userInfo = userViews.get(String.valueOf(classroomInfo.getLocalId()));
                if (userInfo != null) {
                    userInfo.getMoveableView().setVideoView(videoView);
                    userInfo.bindUserInfo();
                } else {
                    pendingRemoteViews.put(classroomInfo.getLocalId(), videoView);
                }
            }

            @Override
            public void onJoinChannelSuccess(String channel, int uid) {
                Log.i("Classroom", String.format("onJoinChannelSuccess,classroomId:%s", channel));
                // classStartTime is the base for the class duration that exitClass broadcasts and
                // for trackClassroomLeave.
                classStartTime = System.currentTimeMillis();
                // Trace label built from level, real unit and lesson. Example: level 2, unit 5,
                // lesson 3 gives "2-5-3".
                String text = String.format("%d-%d-%d",classroomInfo.getLevel(),classroomInfo.getRealUnit(), classroomInfo.getLesson());
                TraceHelper.getInstance().trackEnterClass("学生端直播间", classroomInfo.getClassroomId()
                        ,text, classroomBean.getCourse_type(), (System.currentTimeMillis() - clickTime), true, -1);

                // 隐藏加载
                loadingView.setVisibility(View.INVISIBLE);
                if (leaveClassView != null) {
                    leaveClassView.dismiss();
                }
                // Setting classJoined ends the startJoinTimeout loop on its next tick and makes
                // back ask for confirmation from now on.
                classJoined = true;
            }

            @Override
            public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
                networkQualityCounter++;
                // The counter reaches 5 on every fifth report, which is then logged, and the
                // counter goes back to 0.
                if (networkQualityCounter >= 5) {
                    Log.i("Classroom", String.format("user:%d's network quality,rx:%d,tx:%d", uid, rxQuality, txQuality));
                    networkQualityCounter = 0;
                }
            }

            @Override
            public void onConnectionStateChanged(int state, int reason) {
                Log.i("Classroom", String.format("connection state changed,current state:%d,reason:%d", state, reason));
            }
        });
    }

    /**
     * Fixed stage layouts for one to five users. Each rectangle is x, y, width and height, passed
     * to setScaledVideoPos. In the five-user layout the first slot is the tall centre tile and
     * slots 2 to 5 are the four corner tiles.
     */
    private void initLayoutRects() {
        layoutRects = new LinkedList<>();
        LinkedList<IncourseRect> oneRect = new LinkedList<>();

        oneRect.add(new IncourseRect(13, 47, 500, 300));
        layoutRects.add(oneRect);
        LinkedList<IncourseRect> twoRect = new LinkedList<>();
        twoRect.add(new IncourseRect(5, 38, 256, 332));
        twoRect.add(new IncourseRect(266, 38, 256, 332));
        layoutRects.add(twoRect);

        LinkedList<IncourseRect> threeRect = new LinkedList<>();
        threeRect.add(new IncourseRect(5, 38, 169, 332));
        threeRect.add(new IncourseRect(179, 38, 169, 332));
        threeRect.add(new IncourseRect(353, 38, 169, 332));
        layoutRects.add(threeRect);

        LinkedList<IncourseRect> fourRect = new LinkedList<>();
        fourRect.add(new IncourseRect(5, 38, 256, 164));
        fourRect.add(new IncourseRect(266, 38, 256, 164));
        fourRect.add(new IncourseRect(5, 207, 256, 164));
        fourRect.add(new IncourseRect(266, 207, 256, 164));
        layoutRects.add(fourRect);

        LinkedList<IncourseRect> fiveRect = new LinkedList<>();
        fiveRect.add(new IncourseRect(179, 38, 169, 332));
        fiveRect.add(new IncourseRect(5, 38, 169, 164));
        fiveRect.add(new IncourseRect(5, 207, 169, 164));
        fiveRect.add(new IncourseRect(353, 38, 169, 164));
        fiveRect.add(new IncourseRect(353, 207, 169, 164));
        layoutRects.add(fiveRect);
    }

    /**
     * Configures the WebView, creates a new WebJsBridge that the page sees as QCefClient with this
     * activity as listener, and then loads the courseware. onNewIntent and the preview
     * onClassroomReady both call it again; each call replaces jsBridge, so later replies go
     * through the newest bridge.
     */
    private void setupWebView() {
        Log.i("Classroom", "setUpWebView");

        webView = findViewById(R.id.incourseWebView);
        // The client only logs page events and otherwise keeps the default behavior.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                Log.i("Classroom","[WebView] onPageFinished url:%s",url);
                super.onPageFinished(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap favicon) {
                Log.i("Classroom","[WebView] onPageStarted url:%s",s);
                super.onPageStarted(webView, s, favicon);
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Log.i("Classroom", String.format("[WebView] load url error : %s", error.getDescription()));
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail detail) {
                return super.onRenderProcessGone(webView, detail);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                Log.i("Classroom","[WebView] shouldOverrideUrlLoading url:%s",s);
                return super.shouldOverrideUrlLoading(webView, s);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                Log.i("Classroom", String.format("[WebView] load url error code : " + errorCode + "  description : " + description + " failingUrl : " + failingUrl));
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        webView.setBackgroundColor(0x00FF00FF);
        webView.getBackground().setAlpha(255);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        // Remote debugging of the page is turned on only when the application is built as
        // debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(
                    (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        // The bridge is registered before loadCourseware, so the page's first calls already reach
        // onMethodInvoke.
        jsBridge = new WebJsBridge(getApplicationContext(), webView);
        webView.addJavascriptInterface(jsBridge, "QCefClient");
        jsBridge.setListener(this);

        loadCourseware();
    }

    /**
     * Mutes remote audio for every user whose info says offline; the controllers stay in
     * userViews. Runs after a failed status request.
     */
    private void leaveOfflineUsers() {
        Iterator<Map.Entry<String, IncourseUserController>> entries = userViews.entrySet().iterator();

        while (entries.hasNext()) {
            Map.Entry<String, IncourseUserController> entry = entries.next();
            IncourseUserController temp = entry.getValue();
            if (!temp.getUserInfo().isOnline()) {
                classroomEngine.muteRemoteAudio((int) temp.getUserInfo().getUserId(), true);
            }
        }
    }

    /**
     * Resets media state so a new page does not inherit an earlier playback. It then opens
     * demo.html in the folder named by course type, level, real unit and lesson. Example: type 1,
     * level 2, unit 3, lesson 4 loads 1-2-3-4/demo.html under the courses directory.
     */
    private void loadCourseware() {
        mediaPlaying = false;
        resumeMediaPending = false;
        mediaType = -1;
        String folderName = String.format("%d-%d-%d-%d", classroomInfo.getCourseType(), classroomInfo.getLevel(), classroomInfo.getRealUnit(), classroomInfo.getLesson());
        String coursePath = AppHelper.getCoursesDir()  + File.separator + folderName;
        String courseUrl = coursePath + File.separator + "demo.html";
        webView.loadUrl("file://" + courseUrl);
        Log.i("Classroom", "webView load url: file://" + courseUrl);
    }

    /**
     * Forces fontScale back to 1 on every call, so the system font size setting does not change
     * text sizes in the classroom layout.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res != null) {
            Configuration config = res.getConfiguration();
            if (config.fontScale != 1) { //1 is default font scale
                config.fontScale = 1;
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        }
        return res;
    }

    /**
     * Empty override: orientation requests on this screen, including any from the base class, have
     * no effect.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
    }

    /**
     * Request 101 with result 501, or request 100 with result 500, leaves and ends the process.
     * Every other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == 501) {
            Log.i("Classroom", "enter AI course failed, cancel");
            exitClass(true);
        } else if (requestCode == 100 && resultCode == 500) {
            Log.i("Classroom", "enter next course canceled");
            exitClass(true);
        }
    }

    /**
     * Before joining, back leaves at once. After joining, back goes through handleCloseConfirm as
     * if the page's close button had sent code 1.
     */
    @Override
    public void onBackPressed() {
        if (!classJoined) {
           exitClass(true);
        } else {
            handleCloseConfirm("{\"code\":1}");
        }
    }

    @Override
    public void onBackVadTimeOut() {
        Log.d("Classroom", "onBackVadTimeOut...");
    }

    @Override
    public void onBegin() {
        Log.d("Classroom", "onBegin..");
    }

    @Override
    public void onClick(View view) {
        if (view == classLoadingBackView) {
            exitClass(true);
        }
    }

    @Override
    public void onEnd(ResultBody result) {

    }

    @Override
    public void onFrontVadTimeOut() {
        Log.d("Classroom", "onFrontVadTimeOut...");
    }

    /**
     * Switches to another course without recreating the activity. A null intent, a course without
     * an id, or the same course id is ignored. Otherwise the bean and timing extras are replaced,
     * the engine is released and recreated, and the same start path as onCreate runs. clickTime is
     * not read again, so join traces still measure from the first click.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent == null) {
            return;
        }
        Log.i("Classroom", "onNewIntent");
        ClassroomBean classroom =intent.getParcelableExtra("courseInfo");
        if(classroom == null || TextUtils.isEmpty(classroom.getCourse_id())) {
            //非法数据
        } else {
            if(TextUtils.equals(classroom.getCourse_id(), classroomBean.getCourse_id())) {
                //同一节课，不再重新进入
                return;
            } else {
                //新通知进入
                classroomBean = classroom;
                diffTime = intent.getLongExtra("diffTime", 0);
                mainCourseStartTime = intent.getStringExtra("mainCourseStartTime");
                mainCourseType = intent.getIntExtra("mainCourseType", 0);
                previewMode =intent.getBooleanExtra("preview",false);
                eyeProtection = intent.getBooleanExtra("eyes", false);
                classroomInfo.updateCoursewareData(classroomBean);
                // The old course's channel is left before its engine is replaced.
                classroomEngine.release();
                classroomEngine = new AgoraRtcManager();
                // The new engine needs its callbacks registered again, because the old ones were
                // set on the previous instance.
                setupClassroomManager();

                classJoined = false;
                // The loading screen's back button becomes visible again because joining starts
                // over.
                classLoadingBackView.setVisibility(View.VISIBLE);
                // 预览课程尽快展示
                if (previewMode){
                    startPreviewCourseware();
                } else {
                    setupWebView();
                    startJoinTimeout();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        Log.i("Classroom", "onPause");
        // webView can be null after destroyWebView, or before setupWebView runs in preview mode,
        // hence the check.
        if (webView != null) {
            webView.onPause();
        }

        super.onPause();
    }

    @Override
    public void onPlayCompeleted() {

    }

    @Override
    public void onReady() {

    }

    @Override
    public void onRecordLengthOut() {

    }

    @Override
    public void onRecordStop() {
        Log.d("Classroom", "onRecordStop..");
    }

    @Override
    public void onRecordingBuffer(byte[] bytes, int i) {

    }

    @Override
    protected void onRestart() {
        // 回到当前页
        Log.i("Classroom", "onRestart");
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i("Classroom", "onRestoreInstanceState");
    }

    /**
     * Reads the score from result.details[0].score. It keeps 0 when any level of that path is
     * missing or parsing fails, and sends RecordScore with the id from the last StartRecord.
     * Example: {"result":{"details":[{"score":86}]}} sends score 86.
     */
    @Override
    public void onResult(JSONObject object) {
        Log.i("Classroom", "onResult...json:" + object.toString());
        int score = 0;
        String name = String.valueOf(recordRequestId);
        try {
            if(object != null) {
                JSONObject result = object.optJSONObject("result");
                object.optString("audioUrl");
                object.optString("refText");

                if(result != null) {
                    JSONArray details = result.optJSONArray("details");
                    if(details != null) {
                        JSONObject item = details.optJSONObject(0);
                        if(item != null) {
                            score = item.optInt("score");
                        }
                    }
                }
            }

        } catch (Exception e) {

        }

        JsonObject json = new JsonObject();
        json.addProperty("score", score);
        json.addProperty("id", name);
        jsBridge.callJs(true, "RecordScore", json.toString());
    }

    /**
     * Undoes onStop: turns engine audio back on, refreshes every controller, sends the client size
     * again, and restarts media that was playing when the app went to the background, at the
     * position it would have reached by now.
     */
    @Override
    protected void onResume() {
        // 重新使用app,持续进行 老师视频流的获取
        inBackground = false;
        Log.i("Classroom", "onResume start");
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();

        if (classroomEngine != null) {
            classroomEngine.setAudioEnabled(true);
        }
        Iterator<String> keys = userViews.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            IncourseUserController userController = userViews.get(key);
            if (userController != null) {
                userController.refreshAndSync(true);
            }
        }

        // jsBridge exists only after setupWebView, which preview mode delays until the classroom
        // is ready.
        if (jsBridge != null) {
            resetClientSize();
        }

        if (resumeMediaPending) {
            // Example: a video at 30,000 ms that spent 5,000 ms in the background is reloaded and
            // moved to 35,000 ms, so it stays in step with the page, which kept running. The
            // microphone is muted again while the media plays.
            long breakDuration = DateUtils.getCurrentTimeMillis() - backgroundEnterTime;
            Log.i("Classroom", "进入后台的时间为 ： " + breakDuration);
            if (mediaType == 0) {
                classroomEngine.muteLocalAudio(true);// 静音
                long playPosition = videoView.getCurrentPosition();
                videoView.setDataSource(new DataSource(currentMediaPath));
                videoView.seekTo((int)(playPosition + breakDuration));
                videoView.start();
            } else if (mediaType == 1) {
                classroomEngine.muteLocalAudio(true);// 静音
                int currentMusicPlayTime = MusicPlayer.getInstance().getPosition();
                // Audio restarts at the current position plus the break; on completion the flag is
                // cleared, the player rewinds and the microphone is unmuted.
                MusicPlayer.getInstance().playFile(currentMediaPath, currentMusicPlayTime + (int)breakDuration, new MusicPlayer.ProgressListener() {
                    @Override
                    public void onDuration(long duration) {

                    }

                    @Override
                    public void onComplete() {
                        resumeMediaPending = false;
                        MusicPlayer.getInstance().seekTo(0);
                        classroomEngine.muteLocalAudio(false);// 开麦
                    }
                });
            }
        }
        applyImmersiveFlags();
        Log.i("Classroom", "onResume end");
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i("Classroom", "onSaveInstaceState");
    }

    @Override
    protected void onStart() {
        Log.i("Classroom", "onStart");
        super.onStart();
    }

    /**
     * Pauses courseware media and unmutes the microphone that playback had muted. It also records
     * the time for onResume and turns engine audio off while the screen is hidden.
     */
    @Override
    protected void onStop() {
        Log.i("Classroom", "onStop");
        // 进入后台情况 视频暂停播放   老师视频流的获取 持续
        videoView.pause();
        MusicPlayer.getInstance().pause();
        classroomEngine.muteLocalAudio(false);
        backgroundEnterTime = DateUtils.getCurrentTimeMillis();
        inBackground = true;
        classroomEngine.setAudioEnabled(false);

        super.onStop();
    }

    @Override
    public void onUpdateVolume(int i) {

    }

    /**
     * When focus returns, this only logs the size of the local user's view; no layout is changed.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.i("Classroom", "onWindowFocusChanged hasFocus = "+hasFocus);
        if (hasFocus) {
            IncourseUserController selfInfo = userViews.get("" + classroomInfo.getLocalId());
            if (selfInfo != null) {
                IncourseUserView selView = selfInfo.getUserView();
                if (selView instanceof View) {
                    View selfView = (View) selView;
                    int width = selfView.getWidth();
                    int height = selfView.getHeight();

                    Log.i("Classroom", "self bg width is %d ,height is %d", width, height);
                }
            }
        }
    }

    /**
     * Blanks the page and removes the QCefClient interface before dropping the reference. Code
     * that uses webView after this call must check for null.
     */
    public void destroyWebView() {
        Log.i("Classroom", String.format("destroyWebView"));
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.removeJavascriptInterface("QCefClient");
            webView = null;
        }
    }

    /**
     * Reuses a single LeaveclassView and records a failed enter trace. The dialog it shows has
     * confirm and cancel both leave and end the process.
     */
    private void showJoinFail(String tip) {
        Log.i("Classroom", String.format("joinClassFail,tip:%s", tip));
        if (leaveClassView == null) {
            leaveClassView = new LeaveclassView(this);
        }
        String text = String.format("%d-%d-%d",classroomInfo.getLevel(),classroomInfo.getRealUnit(), classroomInfo.getLesson());
        TraceHelper.getInstance().trackEnterClass("学生端直播间", classroomInfo.getClassroomId()
                ,text, classroomBean.getCourse_type(), (System.currentTimeMillis() - clickTime), false, -1);

        leaveClassView.showDialog(LeaveclassView.DialogType.DialogTypeone, tip, new LeaveclassView.OnActionListener() {
            @Override
            public void onConfirm() {
                exitClass(true);
            }

            @Override
            public void onCancel() {
                exitClass(true);
            }
        });
    }

    /**
     * Creates the shared containers, the class-over task and the engine, then reads the course
     * bean and extras from the launch intent. The help list request runs on the io scheduler and
     * its result arrives on the main thread. Until then helpIssues is null, so showHelpDialog does
     * nothing.
     */
    private void initData() {
        Log.i("Classroom", "initData");
        classroomInfo = new IncourseClassroomInfoBean();
        userViews = new HashMap<>();
        pendingRemoteViews = new SparseArray<>();
        uiHandler = new Handler();

        // Marks the teacher as class over and refreshes its view. scheduleClassOver posts this
        // task, and every teardown path removes it.
        classOverRunnable = new Runnable() {
            @Override
            public void run() {
                if (teacherUser != null) {
                    teacherUser.getUserInfo().setClassOver(true);
                    teacherUser.refreshViewState();
                }
            }
        };

        classroomEngine = new AgoraRtcManager();

        classroomBean = getIntent().getParcelableExtra("courseInfo");
        diffTime = getIntent().getLongExtra("diffTime", 0);
        mainCourseStartTime = getIntent().getStringExtra("mainCourseStartTime");
        mainCourseType = getIntent().getIntExtra("mainCourseType", 0);
        previewMode = getIntent().getBooleanExtra("preview",false);
        eyeProtection = getIntent().getBooleanExtra("eyes", false);
        clickTime =  getIntent().getLongExtra("clickTime", 0);
        classroomInfo.updateCoursewareData(classroomBean);

        // 开护眼模式
        EyeProtectDialog.attach(this);
        // Eye protection is attached first and then dismissed right away unless the intent asked
        // for it.
        if (!eyeProtection){
            Log.i("是否开护眼", "未开");
            EyeProtectDialog.getInstance(getApplication()).dismiss();
        }

        initLayoutRects();
        //获取帮助列表
        ApiServices.getBaseItemService().getHelpIssues(classroomInfo.getCourseType(), DeviceInfo.getInstance().getDeviceType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(incourseClassroomBeanApiResponse -> {
                    if (incourseClassroomBeanApiResponse.isSuccessfull()) {
                        Log.i("Classroom", "getHelpList success");
                        helpIssues = incourseClassroomBeanApiResponse.getResult().getIssues();
                    } else throw new ServerException(incourseClassroomBeanApiResponse);
                }, throwable -> {
                    Log.i("Classroom", "getHelpList failed : " + NetworkErrorHandler.toResultException(throwable).getMessage());
                });
    }

    /**
     * Adds a trophy to each online user in userViews and plays the full-screen trophy animation
     * once; offline users are skipped.
     */
    private void playAllTrophies() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Integer> allIndexs = new ArrayList<>();
                Log.i("Classroom", "receive all trophy message");
                Iterator<String> keys = userViews.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    IncourseUserController userController = userViews.get(key);
                    if (userController.getUserInfo().isOnline()) {
                        allIndexs.add(userController.getUserInfo().getIndex());
                        userController.addTrophy();
                    }
                }

                playTrophyAnimation(allIndexs);
            }
        });
    }

    /**
     * Creates the help dialog once and reuses it after that. Nothing is shown while the list is
     * null, because the request is still pending or has failed, or while it is empty. The dialog
     * keeps the jsBridge it was built with.
     */
    private void showHelpDialog() {
        if (helpIssues == null) {
            Log.i("Classroom", "help list is null");
            return;
        }

        if (helpIssues.size() > 0) {
            if (helpDialog == null) {
                helpDialog = new HelpListDialog(this, helpIssues, jsBridge);
                helpDialog.show();
            } else {
                helpDialog.show();
            }
        } else {
            Log.i("Classroom", "help list size is zero");
        }
    }

    /**
     * Code 1 means the close button. Elapsed time is now minus the main course start minus
     * diffTime, and the class-over window lies strictly between 1,500,000 and 2,400,000 ms, that
     * is 25 to 40 minutes. Example: 30 minutes after the start gives 1,800,000, so close loads
     * course cards through showLeaveConfirm; at 10 minutes the detention dialog shows instead. Any
     * other code shows the dialog with the class-over flag.
     */
    private void handleCloseConfirm(String jsonStr) {
        JsonObject json = new Gson().fromJson(jsonStr, JsonObject.class);
        int lessonMinutes = json.get("code").getAsInt();
        long remainTime = System.currentTimeMillis() - Long.parseLong(mainCourseStartTime) - diffTime;

        boolean classOver = remainTime > 1500000L && remainTime < 2400000L;

        if (lessonMinutes == 1) {
            //关闭按钮
            if (classOver) {
                classOverDetention = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLeaveConfirm();
                    }
                });
            } else {
                showDetentionDialog(lessonMinutes, false);
            }

            TraceHelper.getInstance().trackQuitClassClick("直播教室", "关闭按钮");
        } else {
            showDetentionDialog(lessonMinutes, classOver);
        }
    }

    /**
     * Parses the control code before moving to the UI thread, so a non-numeric argument throws on
     * the calling thread. Code 1 falls through to 9 and leaves. Code 2 shows the end-class dialog
     * without a cancel button. Codes 3, 4 and 5 show failure dialogs. Code 6 restarts joining
     * through resetJoinFlow. Any other code is ignored.
     */
    private void handleClassControl(String jsonStr) {
        int setting = Integer.parseInt(jsonStr);

        runOnUiThread(() -> {
            switch (setting) {
                case 1: // 关闭

                case 9:
                    exitClass(true);
                    break;
                case 2: //课程结束
                    showJoinFail(getResources().getString(R.string.classroom_endclass));
                    // leaveClassView is never null here, because showJoinFail has just created or
                    // reused it.
                    leaveClassView.hideCancelButton();
                    break;
                case 3: // 初始化失败
                    showJoinFail(getResources().getString(R.string.classroom_initfailed));
                    break;
                case 4: // 网络问题
                case 5:
                    showJoinFail(getResources().getString(R.string.classroom_network_timeout));
                    break;
                case 6:
                    resetJoinFlow();
                    break;
                default: // 啥都不干
                    break;
            }

        });
    }

    /**
     * The exitDialogShowing guard makes repeated close presses start only one card load. The flag
     * stays set until onCardsLoaded or onLoadFailed clears it and dismisses the progress dialog.
     */
    private void showLeaveConfirm() {
        if (!exitDialogShowing) {
            exitDialogShowing = true;
            progressDialog.show();
            permissionHelper.loadCards(false, false);
        }
    }

    /**
     * Stops the join timer and the class-over task, detaches from evaluation, destroys the page
     * and the engine, finishes, flushes logs and broadcasts the upload action with the class
     * duration. With isKillSelf true, System.exit(0) then ends the process, so no code after this
     * call runs.
     */
    private void exitClass(boolean isKillSelf) {
        Log.i("Classroom", "offlineClass");
        joinWaitSeconds = 0;
        classJoined = false;
        uiHandler.removeCallbacks(classOverRunnable);

        pendingRemoteViews.clear();
        SoundEvalManager.getInstance().removeListener(this);
        destroyWebView();
        classroomEngine.release();
        finish();
        Log.appenderFlush(true);
        Intent intent = new Intent("com.belrotec.UPLOADLOGS");
        long duration = System.currentTimeMillis() - classStartTime;
        intent.putExtra("class_duration_key", duration);
        sendBroadcast(intent);
        if(isKillSelf) {
            System.exit(0);
        }
    }

    /**
     * Sends ClientSizeChanged with the width taken from ScreenSizeUtils.layoutHeight and the
     * height from layoutWidth. sendClientInfo uses the same pairing, so the page gets one
     * consistent size from both messages.
     */
    private void resetClientSize() {
        int webTEW = ScreenSizeUtils.layoutHeight;
        int webTEH = ScreenSizeUtils.layoutWidth;

        Log.i("Classroom", "resetClientSize width:%d,height:%d ", webTEW, webTEH);
        jsBridge.callJs(true, "ClientSizeChanged", String.format("{\"width\":%d,\"height\":%d}", webTEW, webTEH));
    }

    /**
     * Runs when JoinClassManager reports the classroom ready after resetJoinFlow. It reloads the
     * page, resets every user's movable view, restarts the 60-second join timer and then cancels
     * the manager's join.
     */
    private void reloadCourseware() {
        // 重新加载课件
        loadCourseware();

        Iterator<String> keys = userViews.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            IncourseUserController userController = userViews.get(key);
            userController.resetMoveableView();
        }

        // 重新进入超时等待
        startJoinTimeout();
        JoinClassManager.getInstance().cancelJoin();
    }

    /**
     * Restarts joining when the page sends control code 6. It stops media, shows the loading
     * screen, drops the class-over task, blanks the page and pauses the engine. It then installs
     * JoinClassManager callbacks that write progress or errors into tipText and show retry on
     * failure; retry repeats only the last step. onClassroomReady continues through
     * reloadCourseware.
     */
    private void resetJoinFlow() {
        mediaPlaying = false;
        if (videoView.isPlaying()){
            videoView.pause();
            videoView.setVisibility(View.INVISIBLE);
        }
        MusicPlayer.getInstance().stop();
        loadingView.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
        uiHandler.removeCallbacks(classOverRunnable);
        webView.loadUrl("about:blank");
        classroomEngine.pause();

        JoinClassManager.getInstance().setProcessCallback(new JoinClassManager.JoinClassCallback() {
            @Override
            public void onNotWifi(int errorStatus) {
                tipText.setText(R.string.incourse_download_net_failed);
                retryButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onGetCourseWareFailed(String msg) {
                tipText.setText(R.string.classroom_getCoursewarefail);
                retryButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onGetClassroomFailed(String msg) {
                tipText.setText(R.string.classroom_getCoursewarefail);
                retryButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCodeDownloadError(String msg) {
                tipText.setText(R.string.classroom_downloadfailed);
                retryButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCheckInfoFailed(String msg) {
                tipText.setText(R.string.classroom_getCoursewareCheckInfoFail);
                retryButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNotEnoughStorage() {
                tipText.setText(R.string.courseware_download_memory_failed);
                retryButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCourseWareDownloadError(String msg) {
                tipText.setText(R.string.classroom_downloadfailed);
                retryButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCheckInfoSuccess() { }

            @Override
            public void onFailed() { }

            @Override
            public void onTeacherInfo(CourseWarePackageBean.TeacherDTO teacher) {
                tipText.setText(R.string.classroom_join_loading);
            }

            @Override
            public void onResourceDownloaded() { }

            @Override
            public void onCodeProgress(float progress,long totalLength,float speed) {
                String progressText = getResources().getString(R.string.classroom_downloadprocess);
                tipText.setText(String.format(progressText,10,"%"));
            }

            @Override
            public void onCourseWareProgress(float progress,long totalLength,float speed) {
                String progressText = getResources().getString(R.string.classroom_downloadprocess);
                tipText.setText(String.format(progressText,10,"%"));
            }

            @Override
            public void onCodeDownloaded() {
                tipText.setText(R.string.classroom_downloadsuccess);
            }

            @Override
            public void onCourseWareDownloaded() {
                tipText.setText(R.string.classroom_downloadsuccess);
            }

            @Override
            public void onCourseWarePrepared() {
                tipText.setText(R.string.classroom_downloadsuccess);
            }

            @Override
            public void onResourceDownloadError(String msg) {
            }

            @Override
            public void onClassroomReady(ClassroomBean classroom) {
                tipText.setText(R.string.classroom_join_loading);
                classroomInfo.updateCoursewareData(classroom);
                classroomBean = classroom;
                reloadCourseware();
            }

            @Override
            public void onDownloadStart(AiCourseInfo aiCourseInfo) {
                tipText.setText(R.string.classroom_coursewareupdate);
            }

            @Override
            public void onStart() {
                tipText.setText(R.string.classroom_join_loading);
            }

            @Override
            public void onAllDownloaded() { }

            @Override
            public void onResourceProgress(float progress,long totalLength,float speed) {

            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryButton.setVisibility(View.INVISIBLE);
                JoinClassManager.getInstance().retryLastStep();
            }
        });

        // Called last, so the callbacks and the retry listener are in place before the manager
        // reports anything.
        JoinClassManager.getInstance().joinWithClassroom(classroomBean);
    }

    /**
     * Resets the flag and counter, then starts a thread that ticks once per second until
     * classJoined becomes true. At 60 ticks it shows the timeout dialog on the UI thread and
     * stops. Each call starts a new thread, and an interrupted sleep skips that tick and
     * continues.
     */
    private void startJoinTimeout() {
        Log.i("Classroom", "setJoinTimeout");
        classJoined = false;
        joinWaitSeconds = 0;
        new Thread(() -> {
            while (!classJoined) {
                try {
                    Thread.sleep(1000);
                    joinWaitSeconds = joinWaitSeconds + 1;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    continue;
                }

                if (joinWaitSeconds >= 60) {
                    runOnUiThread(() -> {
                        Log.i("Classroom", "setJoinTimeout join class failed,reason:timeout");
                        showJoinFail(getResources().getString(R.string.classroom_join_timeout));
                    });
                    joinWaitSeconds = 0;
                    break;
                }
            }
            joinWaitSeconds = 0;
        }).start();
    }

    /**
     * Preview path. It downloads an earlier lesson's courseware through loadHistoryCourseWare and
     * shows progress as a percentage; for example, progress 0.42 shows 42. No channel is joined.
     * onClassroomReady sets up the page, onCourseWarePrepared hides the loading screen, and retry
     * restarts the whole history load.
     */
    private void startPreviewCourseware() {
        Log.i("Classroom", "start preview courseware");
        JoinClassManager.getInstance().setProcessCallback(new JoinClassManager.JoinClassCallback() {
            @Override
            public void onNotWifi(int errorStatus) {
                tipText.setText(R.string.incourse_download_net_failed);
                retryButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onGetCourseWareFailed(String msg) {
                tipText.setText(R.string.classroom_getCoursewarefail);
                retryButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onGetClassroomFailed(String msg) {
                tipText.setText(R.string.classroom_getCoursewarefail);
                retryButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCodeDownloadError(String msg) {
                tipText.setText(R.string.classroom_downloadfailed);
                retryButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCheckInfoFailed(String msg) {
                tipText.setText(R.string.classroom_getCoursewareCheckInfoFail);
                retryButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNotEnoughStorage() {
                tipText.setText(R.string.courseware_download_memory_failed);
                retryButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCourseWareDownloadError(String msg) {
                tipText.setText(R.string.classroom_downloadfailed);
                retryButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCheckInfoSuccess() { }

            @Override
            public void onFailed() { }

            @Override
            public void onResourceDownloaded() { }

            @Override
            public void onAllDownloaded() { }

            @Override
            public void onTeacherInfo(CourseWarePackageBean.TeacherDTO teacher) {
                tipText.setText(R.string.classroom_join_loading);
            }

            @Override
            public void onCodeProgress(float progress,long totalLength,float speed) {
                String progressText = getResources().getString(R.string.classroom_code_progress);
                tipText.setText(String.format(progressText,(int)(progress*100)));
            }

            @Override
            public void onCourseWareProgress(float progress,long totalLength,float speed) {
                String progressText = getResources().getString(R.string.classroom_courseware_progress);
                tipText.setText(String.format(progressText,(int)(progress*100)));
            }

            @Override
            public void onCodeDownloaded() {
                tipText.setText(R.string.classroom_downloadsuccess);
            }

            @Override
            public void onCourseWareDownloaded() {
                tipText.setText(R.string.classroom_downloadsuccess);
            }

            @Override
            public void onCourseWarePrepared() {
                tipText.setText(R.string.classroom_downloadsuccess);
                loadingView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onResourceDownloadError(String msg) {
            }

            @Override
            public void onClassroomReady(ClassroomBean classroom) {
                tipText.setText(R.string.classroom_join_loading);
                classroomInfo.updateCoursewareData(classroom);
                classroomBean = classroom;
                setupWebView();
            }

            @Override
            public void onDownloadStart(AiCourseInfo aiCourseInfo) {
                tipText.setText(R.string.classroom_coursewareupdate);
            }

            @Override
            public void onStart() {
                tipText.setText(R.string.classroom_join_loading);
            }

            @Override
            public void onResourceProgress(float progress,long totalLength,float speed) {
            }
        });
        JoinClassManager.getInstance().loadHistoryCourseWare(mainCourseStartTime,  mainCourseType);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryButton.setVisibility(View.GONE);
                JoinClassManager.getInstance().loadHistoryCourseWare(mainCourseStartTime,  mainCourseType);
            }
        });
    }


    /**
     * Fetches the classroom status. In map, on the io thread, the raw result object goes to the
     * page under jsArg before the response is parsed; a missing result throws and takes the error
     * path. On success, applyClassroomStatus runs on the main thread. On failure, offline users
     * are muted, the page gets {} and a retry bound to the same jsArg is shown.
     */
    final void updateClassState(String jsArg) {
        Log.i("Classroom", "updateClassState");

        runOnUiThread(()-> tipText.setText(R.string.classroom_join_loading));
        ApiServices.getBaseItemService().getClassroomStatus(classroomInfo.getClassroomId(), classroomInfo.getCourseType())
                .subscribeOn(Schedulers.io()).map(new Function<JsonObject, ApiResponse<ClassroomStatus>>() {
            @Override
            public ApiResponse<ClassroomStatus> apply(JsonObject loadClassStatusBeanApiResponse) throws Exception {
                String data = loadClassStatusBeanApiResponse.get("result").getAsJsonObject().toString();
                    Log.i("Classroom", "updateClassState--onSuccess:" + data);

                    ApiResponse<ClassroomStatus> loadClassStatusBean = new Gson().fromJson(loadClassStatusBeanApiResponse.toString(), new TypeToken<ApiResponse<ClassroomStatus>>() {
                    }.getType());
                        // The page receives the data even when isSuccessfull is false; only the
                        // native update depends on that check.
                        jsBridge.callJs(true, jsArg, data);
                        return loadClassStatusBean;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(incourseClassroomBeanApiResponse -> {
                    if (incourseClassroomBeanApiResponse.isSuccessfull()){
                        applyClassroomStatus(incourseClassroomBeanApiResponse.getResult());
                    } else throw new ServerException(incourseClassroomBeanApiResponse);
                }, throwable -> {
                    Log.i("Classroom", "updateClassState--onFailure:" + throwable.toString());
                    NetworkErrorHandler.handleError(throwable);
                    leaveOfflineUsers();
                    jsBridge.callJs(false, jsArg, "{}");
                   // 展示获取课堂信息失败 展示重试
                    tipText.setText(R.string.classroom_getCoursewarefail);
                    retryButton.setVisibility(View.VISIBLE);
                    retryButton.setOnClickListener(new RetryClassStateClickListener(this,jsArg));
                });
    }

    /**
     * Fetches the class token info. The page gets the raw result first. On success, the crash
     * report user id and the engine video profile are set, still on the io thread. On the main
     * thread classroomInfo is then replaced and the class-over task is scheduled. A failure
     * answers {} and offers a retry.
     */
    final void getClassInfo() {
        Log.i("Classroom", "GetClassInfo");
        runOnUiThread(()-> tipText.setText(R.string.classroom_join_loading));
        ApiServices.getBaseItemService().getClassroomToken(classroomInfo.getClassroomId(), classroomInfo.getCourseType())
                .subscribeOn(Schedulers.io()).map(new Function<JsonObject, ApiResponse<IncourseClassroomInfoBean>>() {
            @Override
            public ApiResponse<IncourseClassroomInfoBean> apply(JsonObject classInfoBean) throws Exception {
                String data = classInfoBean.get("result").getAsJsonObject().toString();
                    Log.i("Classroom", "GetClassInfo--onSuccess:" + data);
                    ApiResponse<IncourseClassroomInfoBean> classInfoBeanApiResponse = new Gson().fromJson(classInfoBean.toString(), new TypeToken<ApiResponse<IncourseClassroomInfoBean>>() {
                    }.getType());
                    jsBridge.callJs(true, "GetClassInfo", data);
                    if(classInfoBeanApiResponse.isSuccessfull()) {
                        CrashReport.setUserId(String.valueOf(classInfoBeanApiResponse.getResult().getLocalId()));
                        classroomEngine.setVideoProfile(classInfoBeanApiResponse.getResult().getVideoProfile());
                    }
                    return classInfoBeanApiResponse;
            }

        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(incourseClassroomBeanApiResponse -> {
                    if (incourseClassroomBeanApiResponse.isSuccessfull()){
                        // The server object replaces the old classroomInfo entirely, so
                        // updateCoursewareData has to run again before any code reads the course
                        // fields from it.
                        classroomInfo = incourseClassroomBeanApiResponse.getResult();
                        classroomInfo.updateCoursewareData(classroomBean);
                        scheduleClassOver();
                    } else throw new ServerException(incourseClassroomBeanApiResponse);
                }, throwable -> {
                    Log.i("Classroom", "GetClassInfo--onFailure:" + throwable.toString());
                    jsBridge.callJs(false, "GetClassInfo", "{}");
                    // 展示获取课堂信息失败 展示重试
                    tipText.setText(R.string.classroom_getCoursewarefail);
                    retryButton.setVisibility(View.VISIBLE);
                    retryButton.setOnClickListener(new RetryClassInfoClickListener(this));
                });
    }

    /**
     * Posts classOverRunnable after the time left until endTime, measured on the device clock
     * minus diffTime. Example: an endTime 90,000 ms ahead posts the task to run in 90 seconds; an
     * endTime already past posts nothing.
     */
    private void scheduleClassOver() {
        long endTime = classroomInfo.getEndTime();
        long now = DateUtils.getCurrentTimeMillis() - diffTime;
        if (now < endTime) {
            uiHandler.postDelayed(classOverRunnable, endTime - now);
        }
    }

    /**
     * Answers the page's GetClientInfo with device, user and environment data. The domain comes
     * from the staging URL setting when EnvironmentManager returns 0 and from the official one
     * otherwise, and staticHost falls back to a fixed default. Width and height use the same
     * swapped layout values as resetClientSize.
     */
    private void sendClientInfo() {
        Log.i("Classroom", "GetClientInfo");
        BelrotecApplication.getInstance().getAppState();

        Map<String, Object> map = new HashMap<>();
        map.put("closeConfirm", 1);
        map.put("courseType", classroomInfo.getCourseType());
        map.put("device", DeviceInfo.getInstance().getDeviceType());
        map.put("difftime", diffTime);
        map.put("domain", EnvironmentManager.getEnvironment() == 0
                ? SpUtils.getDefault().getString("ENVIRONMENT_STAGING_URL")
                : SpUtils.getDefault().getString("ENVIRONMENT_OFFICIAL_URL"));
        map.put("isPreClass", false);
        map.put("passToken", UserManager.getInstance().getPassToken());
        map.put("preview", previewMode);
        map.put("state", "normal");
        map.put("staticHost", SpUtils.getDefault().getString("STATIC_URL", "https://static.courseware.example"));
        map.put("userId", String.valueOf(UserManager.getInstance().getUserId()));
        map.put("height", ScreenSizeUtils.layoutWidth);
        map.put("width", ScreenSizeUtils.layoutHeight);
        map.put("callback", "");
        map.put("appVersion", DeviceInfo.getInstance().getVersionName());
        map.put("OSVersion", false);
        map.put("nativeDraw", true);
        map.put("nativePlay", true);
        map.put("supportWsState", true);
        map.put("isNativeMedia", false);

        jsBridge.callJsWithMap(true, "GetClientInfo", map);
    }

    /**
     * Runs when the page sends InitClass. It sends the client size and, outside preview, sets up
     * local video and joins the channel on the UI thread; a successful join then arrives in
     * onJoinChannelSuccess.
     */
    private void initClass() {
        Log.i("Classroom", "InitClass");
        // 设置webview大小
        resetClientSize();
        // 是否是预览模式
        if (!previewMode) {
            Log.i("Classroom", "preview = "+ previewMode);
            runOnUiThread(() -> {
                classroomEngine.setupLocalVideo();
                classroomEngine.joinChannel(classroomInfo.getClassroomId(), classroomInfo.getLocalId());
            });
        }
    }

    /**
     * Handles a message aimed at one user id. Parsing happens on the calling thread, while the
     * lookup and the action run on the UI thread and stop if the target has no controller. Enable
     * changes apply only when the target is the teacher, which requires teacherUser to have been
     * set by applyClassroomStatus.
     */
    private void handleSingleMsg(String jsonStr) {
        JsonObject nsJson = new Gson().fromJson(jsonStr, JsonObject.class);
        String jsonType = nsJson.get("type").getAsString();
        int targetId = nsJson.get("target").getAsInt();

        Log.i("Classroom", String.format("receiveSingleMsgHandle type:%s target:%s",
                jsonType, targetId));

        runOnUiThread(()-> {
            IncourseUserController updateUser = userViews.get(String.valueOf(targetId));
            if (updateUser == null) {
                return;
            }
            int commandId = -1;
            switch (jsonType) {
                case "AddTrophy":
                    commandId = 1;
                    break;
                case "SetVideoPos":
                    commandId = 0;
                    break;
                case "SetVideoEnable":
                    commandId = 3;
                    break;
                case "SetAudioEnable":
                    commandId = 2;
                    break;
            }
            switch (commandId) {
                case 1:
                    // 添加奖杯
                    handleAddTrophy(updateUser);
                    break;
                case 0:
                    updateUser.applyVideoPosJson(nsJson);
                    break;
                case 2:
                    if (targetId == teacherUser.getUserInfo().getUserId()) {
                        updateUser.setAudioVideoEnable(nsJson.get("enable").getAsBoolean(), true);
                    }
                    break;
                case 3:
                    if (targetId == teacherUser.getUserInfo().getUserId()) {
                        updateUser.setAudioVideoEnable(nsJson.get("enable").getAsBoolean(), false);
                    }
                    break;
            }
        });
    }

    /**
     * Sets the words and shows the view on the UI thread; hideCorrectWords below hides it the same
     * way, and each changes visibility only when needed.
     */
    private void showCorrectWords(String jsonStr) {
        runOnUiThread(()-> {
            correctWordsView.setWords(jsonStr);
            if (correctWordsView.getVisibility() == View.INVISIBLE) {
                correctWordsView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideCorrectWords() {
        runOnUiThread(()-> {
            if (correctWordsView.getVisibility() == View.VISIBLE) {
                correctWordsView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Drives native playback from the page's clientMediaCallBack. Progress arrives in seconds and
     * is truncated, then scaled: 12.7 becomes 12,000 ms. Play mutes the microphone, and pause and
     * stop unmute it. A play for the same path while mediaPlaying resumes instead of reloading. In
     * the background, play only records the time and sets resumeMediaPending, so onResume starts
     * the media later.
     */
    private void handleVideoMsg(String jsonStr) {
        JsonObject jsonObj = new Gson().fromJson(jsonStr, JsonObject.class);
         mediaKind = jsonObj.get("type").getAsString();
        // The field is copied into a final local, so the Runnable sees the value from this message
        // even if another message arrives before it runs.
        final String mediaKind = this.mediaKind;
        final String name = jsonObj.get("path").getAsString();
        final String action = jsonObj.get("event").getAsString();
        final long durationSec = (long)jsonObj.get("progress").getAsDouble();
        Log.i("Classroom", "视频进度 : " + durationSec);
        final VideoFrameBean newPos = new Gson().fromJson(jsonObj.get("position"), VideoFrameBean.class);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaKind.equals("video")) {
                    mediaType = 0;
                    if (action.equals("play")) {
                        classroomEngine.muteLocalAudio(true);// 静音
                        if (!inBackground) {    // 不在后台
                            // currentMediaPath is still null before the first play, but
                            // mediaPlaying is checked first and is false until then.
                            if (mediaPlaying && currentMediaPath.equals(name)) {// 暂停后继续播放同一个视频
                                videoView.resume();
                            } else {
                                mediaPlaying = true;
                                videoView.setLayoutParams(buildVideoLayoutParams(newPos));
                                videoView.setVisibility(View.VISIBLE);
                                videoView.setDataSource(new DataSource(name));
                                videoView.seekTo((int) (durationSec * 1000));
                                videoView.start();
                            }
                        } else { // 在后台 记录进入后台的时间
                            backgroundEnterTime = DateUtils.getCurrentTimeMillis();
                            videoView.setLayoutParams(buildVideoLayoutParams(newPos));
                            videoView.setVisibility(View.VISIBLE);
                        }
                        resumeMediaPending = true;
                    } else if (action.equals("pause")) {

                        classroomEngine.muteLocalAudio(false);// 开麦
                        videoView.pause();
                        resumeMediaPending = false;
                    } else if (action.equals("stop")) {
                        classroomEngine.muteLocalAudio(false);// 开麦
                        mediaPlaying = false;
                        videoView.pause();
                        videoView.seekTo(0);
                        videoView.setVisibility(View.INVISIBLE);

                        resumeMediaPending = false;
                    }
                    // Stored after the branch so that the next play can compare paths.
                    currentMediaPath = name;
                } else if (mediaKind.equals("audio")){
                    mediaType = 1;
                    if (action.equals("play")) {
                        classroomEngine.muteLocalAudio(true);// 静音
                        if (!inBackground) {
                            if (mediaPlaying && currentMediaPath.equals(name)) {// 暂停后继续播放同一个音频
                                MusicPlayer.getInstance().start();
                            } else {
                                mediaPlaying = true;
                                MusicPlayer.getInstance().playFile(name, (int) (durationSec * 1000), new MusicPlayer.ProgressListener() {
                                    @Override
                                    public void onDuration(long duration) {

                                    }

                                    @Override
                                    public void onComplete() {
                                        classroomEngine.muteLocalAudio(false);// 开麦
                                        resumeMediaPending = false;
                                        MusicPlayer.getInstance().seekTo(0);
                                        if (previewMode){
                                            jsBridge.callJsWithMap(true, "AudioStatus", null);
                                        }
                                    }
                                });
                            }
                        } else {
                            backgroundEnterTime = DateUtils.getCurrentTimeMillis();
                        }
                        resumeMediaPending = true;
                    } else if (action.equals("pause")) {
                        classroomEngine.muteLocalAudio(false);// 开麦
                        MusicPlayer.getInstance().pause();
                        resumeMediaPending = false;
                    } else if (action.equals("stop")) {
                        classroomEngine.muteLocalAudio(false);// 开麦
                        mediaPlaying = false;
                        MusicPlayer.getInstance().stop();
                        resumeMediaPending = false;
                    }
                    currentMediaPath = name;
                }
            }
        });

    }

    /**
     * Applies backgroundPlayMuteAll only to the local user, passing enable straight in as the
     * muteLocalAudio argument; messages for any other target are ignored.
     */
    private void handleAudioEnable(String jsonStr) {
        JsonObject jsonObj = new Gson().fromJson(jsonStr, JsonObject.class);
        boolean audioEnable = jsonObj.get("enable").getAsBoolean();
        int targetId = jsonObj.get("targetid").getAsInt();
        if (targetId == classroomInfo.getLocalId()) {
            classroomEngine.muteLocalAudio(audioEnable);
        }
    }

    /**
     * Adds a trophy only when the user is online; the animation and the sound run either way.
     */
    private void handleAddTrophy(IncourseUserController userView) {
        ArrayList<Integer> allIndexs = new ArrayList<>();
        if (userView.getUserInfo().isOnline()) {
            userView.addTrophy();
        }

        playTrophyAnimation(allIndexs);
    }

    /**
     * Starts the four trophy animations together. The sound plays on a new thread, and only while
     * the app is in the foreground.
     */
    private void playTrophyAnimation(List<Integer> indexs) {
        trophyLightView.startAnimation(trophyLightAnim);
        trophyMaskView.startAnimation(trophyMaskAnim);
        trophyBgView.startAnimation(trophyAlphaAnim);
        trophyBigView.startAnimation(trophyBigAnim);

        if (!inBackground) {
            // 播放完整音
            new Thread(() -> RingtonePlayer.getInstance().play("perfect", false)).start();
        }
    }

    /**
     * Parses the users array from a ReceiveStageMsg and passes it to updateStageUsers.
     */
    private void updateStageUsersFromJson(String jsonStr) {
        Log.i("Classroom", String.format("receiveStageMsgHandle jsonStr:%s", jsonStr));

        JsonObject nsJson = new Gson().fromJson(jsonStr, JsonObject.class);
        JsonArray stageUsers = nsJson.getAsJsonArray("users");
        updateStageUsers(stageUsers);
    }

    /**
     * Splits users by onStage. Then, on the UI thread, it places on-stage users with the layout
     * for their count and resets the rest. Example: three on-stage users get the three-rect
     * layout, and index 2 gets (179, 38, 169, 332). More than five users, or an index outside 1 to
     * the count, throws IndexOutOfBoundsException from the list lookup. Users without a controller
     * are skipped.
     */
    private void updateStageUsers(JsonArray stageUsers) {
        LinkedList<JsonObject> realStageUsers = new LinkedList<>();
        LinkedList<JsonObject> realDownStageUsers = new LinkedList<>();
        if (stageUsers.size() > 0) {
            for (int i = 0; i < stageUsers.size(); ++i) {
                JsonObject temp = stageUsers.get(i).getAsJsonObject();
                boolean onStage = temp.get("onStage").getAsBoolean();
                if (onStage) {
                    realStageUsers.add(temp);
                } else {
                    realDownStageUsers.add(temp);
                }
            }
        }

        runOnUiThread(()-> {
            if (realStageUsers.size() > 0 && realStageUsers.size() > 0) {
                LinkedList<IncourseRect> layouts = layoutRects.get(realStageUsers.size() - 1);
                for (JsonObject obj : realStageUsers) {
                    int index = obj.get("index").getAsInt();
                    int userId = obj.get("target").getAsInt();
                    IncourseUserController userView = userViews.get(String.valueOf(userId));
                    IncourseRect rect = layouts.get(index - 1);
                    if (userView != null) {
                        userView.setScaledVideoPos(rect);
                    }
                }
            }

            for (JsonObject obj : realDownStageUsers) {
                int userId = obj.get("target").getAsInt();
                IncourseUserController userView = userViews.get(String.valueOf(userId));
                if (userView != null) {
                    userView.resetVideoPos();
                }
            }
        });
    }

    /**
     * Converts the page rectangle to pixels by density, adding 0.5 before truncating. Example:
     * width 200 at density 1.5 gives 300; x 10.3 gives 15.45 + 0.5 = 15.95, which truncates to 15.
     */
    protected RelativeLayout.LayoutParams buildVideoLayoutParams(VideoFrameBean rect) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (rect.getWidth() * ScreenUtils.getDensity() + 0.5), (int) (rect.getHeight() * ScreenUtils.getDensity() + 0.5));
        lp.setMargins((int) (rect.getX() * ScreenUtils.getDensity() + 0.5), (int) (rect.getY() * ScreenUtils.getDensity() + 0.5), 0, 0);
        return lp;
    }

    /**
     * Entry point for every page call through the bridge. Names are first mapped to numeric ids
     * and then dispatched; an unknown name keeps -1 and does nothing. Handlers that touch views
     * post to the UI thread themselves, and several parse their argument before posting, so
     * malformed JSON throws from this method.
     */
    @Override
    public void onMethodInvoke(final String messageName, String arg) {
        Log.i("Classroom", String.format("receiveJSMessageAndArg message:%s,arg:%s", messageName, arg));
        int messageId = -1;
        switch (messageName) {
            case "Log":
                messageId = 0;
                break;
            case "WsClassState":
                messageId = 3;
                break;
            case "GetClientInfo":
                messageId = 1;
                break;
            case "GetClassInfo":
                messageId = 2;
                break;
            case "ReceiveStageMsg":
                messageId = 9;
                break;
            case "AddAllTrophy":
                messageId = 8;
                break;
            case "GetClassState":
                messageId = 4;
                break;
            case "UpdateClassState":
                messageId = 5;
                break;
            case "InitClass":
                messageId = 6;
                break;
            case "ReceiveSingleMsg":
                messageId = 7;
                break;
            case "Close":
                messageId = 14;
                break;
            case "CloseConfirmModal":
                messageId = 11;
                break;
            case "ResetAllVideoPos":
                messageId = 10;
                break;
            case "showCorrectWords":
                messageId = 12;
                break;
            case "hideCorrectWords":
                messageId = 13;
                break;
            case "StartRecord":
                messageId = 15;
                break;
            case "Help":
                messageId = 16;
                break;
            case "backgroundPlayMuteAll":
                messageId = 17;
                break;
            case "PlayNoticeSound":
                messageId = 18;
                break;
            case "StopNoticeSound":
                messageId = 19;
                break;
           case "NativeDrawLine":
                messageId = 20;
                break;
            case "NativeDrawEnd":
               messageId = 21;
               break;
            case "NativeDrawClear":
               messageId = 22;
               break;
           case "clientMediaCallBack":
               messageId = 23;
               break;
        }

        switch (messageId) {
            case 0:
                Log.i("Weblog", arg);
                break;
            case 1:
                sendClientInfo();
                break;
            case 2:
                getClassInfo();
                break;
            // WsClassState carries the status object itself, so it is applied without a network
            // request.
            case 3:
                String json = arg;
                Log.i("Classroom", "get class state throw ws");
                ClassroomStatus classStatus = new Gson().fromJson(json, ClassroomStatus.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applyClassroomStatus(classStatus);
                    }
                });
                break;
            case 4:
                // GetClassState and UpdateClassState share updateClassState and differ only in the
                // name the reply uses.
                updateClassState("GetClassState");
                break;
            case 5:
                updateClassState("UpdateClassState");
                break;
            case 6:
                initClass();
                break;
            case 7:
                handleSingleMsg(arg);
                break;
            case 8:
                playAllTrophies();
                break;
            case 9:
                updateStageUsersFromJson(arg);
                break;
            case 10:
                runOnUiThread(()-> {
                    Iterator<String> keys = userViews.keySet().iterator();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        IncourseUserController view = userViews.get(key);
                        view.resetVideoPos();
                    }
                });
                break;
            case 11:
                handleCloseConfirm(arg);
                break;
            case 12:
                showCorrectWords(arg);
                break;
            case 13:
                hideCorrectWords();
                break;
            case 14:
                handleClassControl(arg);
                break;
            case 15:
                startRecord(arg);
                break;
            case 16:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showHelpDialog();
                    }
                });
                break;
            case 17:
                handleAudioEnable(arg);
                break;
            case 18:
                // Plays the raw resource named notice_ plus the argument, looked up by name at
                // runtime; for example, arg start looks up notice_start. When playback completes,
                // the page is told through SendNoticeSoundOver.
                String fileName =String.format("notice_%s",arg);
                int resourceId = BelrotecApplication.getAppContext().getResources().getIdentifier(fileName, "raw", BelrotecApplication.getAppContext().getPackageName());
                AudioPlayerManager.getInstance().playRawResource(resourceId, new AudioPlayerManager.PlaybackListener() {
                    @Override
                    public void onDuration(long duration) {

                    }

                    @Override
                    public void onComplete() {
                        Map<String,Object> map = new HashMap<>();
                        map.put("success", true);
                        jsBridge.callJsWithMap(true, "SendNoticeSoundOver", map);
                    }
                });
                break;
            case 19:
                AudioPlayerManager.getInstance().stop();
                break;
            case 20:
                // The line data is parsed on the calling thread; only the drawing is posted to the
                // UI thread.
                DrawLineBean drawLineBean =  new Gson().fromJson(arg, DrawLineBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        drawView.drawLine(drawLineBean);
                    }
                });
                break;
            case 21:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        drawView.finishLine();
                    }
                });
                break;
            case 22:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        drawView.clear();
                    }
                });
                break;
            case 23:
                handleVideoMsg(arg);
                break;
        }
    }

    /**
     * Merges a status into classroomInfo and the native views: word correction display, the
     * teacher controller, student controllers with their local slots, and the stage layout when in
     * stage state. It creates and moves views, so it must run on the main thread.
     */
    @MainThread
    private void applyClassroomStatus(ClassroomStatus classroomStatus) {
        classroomInfo.updateStateData(classroomStatus.getClassroom());
        // observeOn comes before map, so both the parse and the accept run on the main thread. A
        // parse error reaches the empty error consumer and a null result changes nothing; in both
        // cases the words view keeps its current state.
        Flowable.just(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Integer,WordCorrection>() {
                    @Override
                    public WordCorrection apply(Integer integer) throws Exception {
                        WordCorrection wordCorrection = new Gson().fromJson(classroomStatus.getWordCorrection(), WordCorrection.class);
                        return wordCorrection;
                    }
                })
                .subscribe(new Consumer<WordCorrection>() {
                    @Override
                    public void accept(WordCorrection correction) throws Exception {
                        if (correction!=null){
                            if (correction.isShow() && classroomInfo.isStageState()) {
                                //显示solid word
                                showCorrectWords(correction.getWords());
                            } else {
                                hideCorrectWords();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });

        // 创建或者更新老师
        long endTime = classroomInfo.getEndTime();
        long now = DateUtils.getCurrentTimeMillis() - diffTime;

        // The first status that has a teacher creates the controller, registers it under the
        // teacher id, and attaches any view the engine parked earlier.
        if (teacherUser == null && classroomStatus.getTeacher() != null) {
            // classOver is set when the server-aligned clock is past endTime, so a teacher in a
            // late rejoin is marked class over from the start.
            classroomStatus.getTeacher().setClassOver(now > endTime);
            teacherUser = new IncourseUserController(classroomEngine, classroomStatus.getTeacher(), this, contentView, classroomInfo.getLocalId());
            teacherUser.rebuildViews();
            int teacherId = (int) teacherUser.getUserInfo().getUserId();
            userViews.put(String.valueOf(teacherId), teacherUser);

            if (pendingRemoteViews.indexOfKey(teacherId) >= 0) {
                View pendView = pendingRemoteViews.get(teacherId);
                teacherUser.getMoveableView().setVideoView(pendView);
                teacherUser.bindUserInfo();
                pendingRemoteViews.remove(teacherId);
            }
        } else if (classroomStatus.getTeacher() != null) {
            classroomStatus.getTeacher().setClassOver(now > endTime);
            int newTeacherId = classroomStatus.getTeacher().getTeacherId();
            long teacherId = teacherUser.getUserInfo().getUserId();
            if (newTeacherId != teacherId) {
                Log.i("Classroom", " teacherStandby 删除旧老师信息");
                userViews.remove(String.valueOf(teacherId));
            }
            teacherUser.updateTeacherInfo(classroomStatus.getTeacher(), classroomInfo.getLocalId());
            if(!userViews.containsKey(String.valueOf(newTeacherId))){
                Log.i("Classroom", " teacherStandby 保存新老师信息");
                teacherUser.resetMoveableView();
                userViews.put(String.valueOf(newTeacherId), teacherUser);
            }
            if (pendingRemoteViews.indexOfKey(newTeacherId) >= 0) {
                View pendView = pendingRemoteViews.get(newTeacherId);
                teacherUser.getMoveableView().setVideoView(pendView);
                teacherUser.bindUserInfo();
                pendingRemoteViews.remove(newTeacherId);
            }
        }

        // Outside stage mode each user returns to its own rect; in stage mode the layout at the
        // end of this method places them.
        if (!classroomInfo.isStageState() && teacherUser != null) {
            teacherUser.applyCurrentRect();
        }

        // Index of the local student in this status, or -1 when the local user is not in the list.
        int selfIndex = -1;
        List<StudentInfoStatus> studentList = classroomStatus.getStudents();
        int listSize = studentList == null ? 0 : studentList.size();
        if (listSize > 0) {
            for (int i = 0; i < listSize; ++i) {
                StudentInfoStatus student = studentList.get(i);
                if (student.getStudentId() == classroomInfo.getLocalId()) {
                    selfIndex = student.getIndex();
                    break;
                }
            }
        }

        if (listSize > 0) {
            for (int i = 0; i < listSize; ++i) {
                StudentInfoStatus student = studentList.get(i);
                // Students with a negative index are not shown and get no controller.
                if (student.getIndex() < 0) {
                    continue;
                }
                String stuKey = String.valueOf(student.getStudentId());
                IncourseUserController studentUser = userViews.get(stuKey);
                if (studentUser == null) {
                    studentUser = new IncourseUserController(classroomEngine, student, this, contentView, classroomInfo.getLocalId());
                    userViews.put(stuKey, studentUser);
                    //判断index是否大于自己，算出local index
                    if (studentUser.getUserInfo().getIndex() > 0) {
                        // The local student always goes to slot 1, and students with a lower index
                        // move up one slot. Example with selfIndex 2: index 3 stays 3, index 2
                        // becomes 1, index 1 becomes 2. With selfIndex -1, every positive index
                        // keeps its value.
                        if (studentUser.getUserInfo().getIndex() > selfIndex) {
                            studentUser.getUserInfo().setLocalIndex(studentUser.getUserInfo().getIndex());
                        } else if (studentUser.getUserInfo().getIndex() == selfIndex) {
                            studentUser.getUserInfo().setLocalIndex(1);
                        } else {
                            studentUser.getUserInfo().setLocalIndex(studentUser.getUserInfo().getIndex() + 1);
                        }
                    }
                    studentUser.rebuildViews();
                    if (pendingRemoteViews.indexOfKey(student.getStudentId()) >= 0) {
                        View pendView = pendingRemoteViews.get(student.getStudentId());
                        studentUser.getMoveableView().setVideoView(pendView);
                        studentUser.bindUserInfo();
                        pendingRemoteViews.remove(student.getStudentId());
                    }
                } else {
                    // Students that already have a controller only get their info updated; the
                    // local slot is computed once, when the controller is created.
                    studentUser.updateStudentInfo(student, classroomInfo.getLocalId());
                }

                if (!classroomInfo.isStageState()) {
                    studentUser.applyCurrentRect();
                }
            }
        }

        // user2Idx maps id strings to stage indexes. Gson reads numbers into a plain HashMap as
        // Double, hence the Number cast, and updateStageUsers reads them back with getAsInt.
        // Example: {"1024":2} puts user 1024 on stage at index 2. Users not listed get index 0 and
        // onStage false, which resets them.
        if (classroomInfo.isStageState()) {
            JsonObject user2IdxJson = classroomStatus.getClassroom().getStageState().getValue().getUser2Idx();
            HashMap userPos =  new Gson().fromJson(user2IdxJson, HashMap.class);
            JsonArray stageUsers = new JsonArray();
            Iterator<String> keys = userViews.keySet().iterator();
            while (keys.hasNext()) {
                String userId = keys.next();
                JsonObject temp = new JsonObject();
                temp.addProperty("target", Integer.valueOf(userId));
                if (userPos.containsKey(userId)) {
                    temp.addProperty("index", (Number) userPos.get(userId));
                    temp.addProperty("onStage", true);
                } else {
                    int index = 0;
                    temp.addProperty("index", index);
                    temp.addProperty("onStage", false);
                }

                stageUsers.add(temp);
            }
            updateStageUsers(stageUsers);
        }
    }

    /**
     * Starts a speech evaluation for StartRecord, using its id, type, content text and length in
     * seconds. Local engine audio is off while evaluating. After seconds × 1000 ms (5 seconds
     * gives 5000), a task posted on webView stops evaluation and turns audio back on from a new
     * thread; onResult then reports the score. Because the delay is posted on webView, webView
     * must exist.
     */
    private void startRecord(String arg) {
        Log.i("Classroom", "webStartRecord arg:" + arg);
        JsonObject json = new Gson().fromJson(arg, JsonObject.class);
        recordRequestId = json.get("id").getAsInt();
        int type = json.get("type").getAsInt();
        String text = json.get("content").getAsString();
        int duration = 1000 * json.get("seconds").getAsInt();
        classroomEngine.enableLocalAudio(false);
        SoundEvalManager.getInstance().startEvaluation(type, text);
        webView.postDelayed(()-> new Thread(() -> {
            SoundEvalManager.getInstance().stopEvaluation();
            classroomEngine.enableLocalAudio(true);
        }).start(), duration);
    }
    /**
     * Creates one non-cancelable dialog and reuses it, replacing the callback each time. Code 1
     * with classOver shows the class-over text, code 1 without it the normal detention text, and
     * any other code the restart text. show is skipped when the dialog is already showing.
     */
    private void showDetentionDialog(final int lessonMinutes, final boolean classOver) {
        runOnUiThread(()-> {
            if (detentionDialog == null) {
                detentionDialog = new CourseDetentionDialog(this);
                detentionDialog.setCancelable(false);
            }

            detentionDialog.setCallback(new DetentionDialogCallback(this,lessonMinutes));
            detentionDialog.setLessonMinutes(lessonMinutes);
            detentionDialog.setContent(getResources().getString(lessonMinutes == 1 ?
                    classOver ? R.string.dialog_in_course_class_over_detention_content : R.string.dialog_in_course_detention_content :
                    R.string.classroom_restart_confirm));

            if (!detentionDialog.isShowing()) {
                detentionDialog.show();
            }
        });
    }

    private boolean exitDialogShowing;
    CourseDetentionDialog detentionDialog;
    /**
     * Runs after a card load such as the one showLeaveConfirm starts. A next course is a card with
     * status 4 or 5 that starts after the current main course and has another id; if several
     * match, the last in list order wins. A next course opens the enter dialog. Otherwise, if the
     * current card has chineseTeacherAi 3, an AI course starts and the engine is released.
     * Otherwise the detention dialog returns when classOverDetention is set.
     */
    @Override
    public void onCardsLoaded(List mainCardListBeans) {
        super.onCardsLoaded(mainCardListBeans);
        MainCardListBean nextCourse = null;
        MainCardListBean currentCourse = null;
        boolean hasNext = false;
        for (int i = 0;i<mainCardList.size();i++){
            Object object = mainCardList.get(i);
            if (object instanceof MainCardListBean){
                MainCardListBean listBean = (MainCardListBean)object;
                if ((listBean.courseStatus == 4 || listBean.courseStatus == 5) && listBean.startTime > Long.parseLong(mainCourseStartTime) && !TextUtils.equals(listBean.courseId, classroomBean.getCourse_id())) {
                    nextCourse = listBean;
                    hasNext = true;
                }
                if (TextUtils.equals(listBean.courseId, classroomBean.getCourse_id())){
                    currentCourse = listBean;
                }
            }
        }
        if (hasNext){
            showEnterClassDialog(nextCourse);
        } else if (currentCourse != null && currentCourse.chineseTeacherAi == 3) {
            //没有课了，进入AI
            Log.i("Classroom", "no next course, enter AI");
            ClassroomBean aiClass = new ClassroomBean();
            aiClass.setCourse_id(currentCourse.courseId);
            aiClass.setCourse_type(currentCourse.courseType);
            aiClass.setLevel(currentCourse.level);
            aiClass.setUnit(currentCourse.unit);
            aiClass.setLesson(currentCourse.lesson);
            CourseTransActivity.startAiCourse(this, aiClass,true, 8);
            classroomEngine.release();
            TraceHelper.getInstance().trackClassroomLeave("直播教室", (System.currentTimeMillis() - classStartTime));
        } else {
            //没有课了，不进入AI
            Log.i("Classroom", "no AI course");
            if (classOverDetention) {
                showDetentionDialog(1, true);
            }
        }
        // Cleared on every path, so a later close press can start a new card load.
        exitDialogShowing = false;
        BaseApi.dismissIfShowing(progressDialog);
    }

    /**
     * Removes any previous dialog that is still attached, then shows a new one for the next course
     * with the app's elapsed time. Enter tears this class down much like exitClass, but without
     * finishing or ending the process, and opens the next course by start time and type. Close
     * only brings back the detention dialog when classOverDetention is set.
     */
    private void showEnterClassDialog(MainCardListBean listBean) {
        if (classStartDialog != null && classStartDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(classStartDialog)
                    .commitAllowingStateLoss();
        }
        classStartDialog = ClassStartDialog.newInstance(listBean.topic, listBean.startTime, listBean.endTime, BelrotecApplication.getInstance().getAppState().getElapsedTime());

        classStartDialog.setClickEnterClassListener(new ClassStartDialog.EnterClassListener() {
            @Override
            public void onEnterClassClick() {
                TraceHelper.getInstance().trackClassGuideClick("直播教室","", "进入教室");
                loadingView.setVisibility(View.VISIBLE);
                classLoadingBackView.setVisibility(View.GONE);
                // 清除所有用户视图
                Iterator<String> keys = userViews.keySet().iterator();
                while (keys.hasNext()){
                    String key = keys.next();
                    IncourseUserController controller = userViews.get(key);
                    if (controller != null) {
                        controller.resetMoveableView();
                    }
                    contentView.removeView((View) controller.getUserView());
                }
                teacherUser = null;
                joinWaitSeconds = 0;
                uiHandler.removeCallbacks(classOverRunnable);

                pendingRemoteViews.clear();
                userViews.clear();
                SoundEvalManager.getInstance().removeListener(InCourseActivity.this);
                destroyWebView();
                classroomEngine.release();
                // 上传logs
                Intent intent = new Intent("com.belrotec.UPLOADLOGS");
                TraceHelper.getInstance().trackClassroomLeave("直播教室", (System.currentTimeMillis() - classStartTime));
                sendBroadcast(intent);
                // 进入课堂
                CourseTransActivity.startForCourse(InCourseActivity.this, ""+listBean.startTime,listBean.courseType);
                classJoined = false;
            }

            @Override
            public void onCloseClick() {
                TraceHelper.getInstance().trackClassGuideClick("直播教室","", "关闭按钮");
                if (classOverDetention) {
                    showDetentionDialog(1, true);
                }
            }
        });
        classStartDialog.showDialog(PriorityDialog.Timing.NO_HIGHER, getSupportFragmentManager(), "classStart");
        TraceHelper.getInstance().showClassGuideView("直播教室","");
    }

    /**
     * After a failed card load, clears the guard, dismisses the progress dialog, and shows the
     * detention dialog again if the close came inside the class-over window.
     */
    @Override
    public void onLoadFailed() {
        super.onLoadFailed();
        exitDialogShowing = false;
        BaseApi.dismissIfShowing(progressDialog);
        if (classOverDetention) {
            showDetentionDialog(1, true);
        }
    }

    /**
     * Overrides the base behavior with nothing, so no class start dialogs are shown through this
     * path.
     */
    @Override
    protected void showClassStartDialogs(ArrayList unfinishedClasses, List finishedClasses) {
        //no-op
    }

    @Override
    protected boolean isFullscreenEnabled() {
        return true;
    }


}
