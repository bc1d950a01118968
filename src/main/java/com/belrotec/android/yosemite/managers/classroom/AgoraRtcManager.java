/*
 * Drives an Agora RtcEngine for a live classroom. The constructor creates and configures the
 * engine as a broadcaster, setup stores the Context and ClassroomCallback, and the other
 * ClassroomMediaManager methods forward to the engine. SDK events reach eventHandler, which mostly
 * reposts them to the UI thread for the callback; a remote video state change also creates and
 * binds a renderer view when the callback has none. The joined flag lets joinChannel act once
 * until pause or release clears it. setup must come before setupLocalVideo, which reads both
 * context and listener.
 */
package com.belrotec.android.yosemite.managers.classroom;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.AppHelper;
import com.belrotec.android.yosemite.models.beans.IncourseClassroomInfoBean;
import com.belrotec.android.yosemite.utils.Utils;
import com.belrotec.android.yosemite.utils.StringUtils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AgoraRtcManager implements ClassroomMediaManager {
    private static final String TAG = "Agora";

    /**
     * Most callbacks post their work through Utils.runOnUiThread, so listener calls and view
     * creation happen on the UI thread; those posted calls check listener for null because it
     * stays unset until setup.
     */
    private final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onWarning(int warn) {
            Log.w(TAG, "sdk on warning:%d", warn);
        }

        @Override
        public void onError(int err) {
            Log.e(TAG, "sdk on error:%d", err);
        }

        @Override
        public void onJoinChannelSuccess(String channelName, final int uid, int elapsed) {
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Masking with 0xFFFFFFFFL logs the uid as unsigned, so an int uid of -1
                    // prints as 4294967295.
                    Log.i(TAG, "Join channel success, uid: " + (uid & 0xFFFFFFFFL));
                    if(listener != null) {
                        listener.onJoinChannelSuccess(channelName, uid);
                    }
                }
            });
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            listener.onUserJoined(uid);
        }
        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, final int totalVolume) {
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for(AudioVolumeInfo info : speakers) {
                        if(listener != null) {
                            // Integer division shrinks the SDK volume before it is passed on, so
                            // 100 becomes 3 and anything below 29 becomes 0; the callback fires
                            // once per entry in speakers.
                            listener.onAudioVolume(info.uid, info.volume/29);
                        }
                    }

                }
            });
        }

        @Override
        public void onFirstLocalVideoFrame(final int width, final int height, int elapsed) {
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(listener!=null) {
                        listener.onFirstLocalVideoFrame(width, height);
                    }

                }
            });
        }

        @Override
        public void onNetworkQuality(final int uid, final int txQuality, final int rxQuality) {
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(listener!=null) {
                        listener.onNetworkQuality(uid, txQuality, rxQuality);
                    }

                }
            });
        }

        @Override
        public void onConnectionStateChanged(final int state, final int reason) {
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(listener!=null) {
                        listener.onConnectionStateChanged(state, reason);
                    }
                }
            });
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            super.onAudioRouteChanged(routing);
        }

        @Override
        public void onRemoteVideoStateChanged(final int uid, final int state, int reason, int elapsed) {
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A renderer is made only when the callback has no view for this uid, so later
                    // state changes for the same uid reuse it; the canvas is bound to the engine
                    // before the view goes to the callback.
                    if(listener != null && listener.getRemoteView(uid) == null) {
                        SurfaceView vw = RtcEngine.CreateRendererView(context);
                        setupRemoteVideo(uid, vw);
                        listener.setRemoteView(uid, vw);
                    }
                }
            });
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "User offline, uid: " + (uid & 0xFFFFFFFFL));
                }
            });
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            Log.i(TAG, "leave channel over");
        }
    };

    public RtcEngine rtcEngine;
    private Context context;
    private ClassroomCallback listener;
    /**
     * True from joinChannel until the next pause or release; while set, further joinChannel calls
     * do nothing.
     */
    private boolean joined = false;

    public AgoraRtcManager() {
        // Uses the application context, not the one given to setup, so the engine exists before
        // setup runs; the app id comes from a string resource.
        try {
            rtcEngine = RtcEngine.create(BelrotecApplication.getAppContext(), StringUtils.getString(R.string.agora_app_id), eventHandler);
            // Live-broadcasting profile with the broadcaster role lets this client publish its own
            // media; with dual stream off, a single video stream is sent.
            rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            rtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
            rtcEngine.enableDualStreamMode(false);
            rtcEngine.setLocalRenderMode(Constants.RENDER_MODE_HIDDEN);
            rtcEngine.setAudioProfile(Constants.AUDIO_PROFILE_SPEECH_STANDARD, Constants.AUDIO_SCENARIO_GAME_STREAMING);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "创建引擎失败:" + e.toString());
        }
    }

    @Override
    public void setup(Context context, ClassroomCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void setupRemoteVideo(int uid, View view) {
        // Views other than SurfaceView are ignored; hidden render mode fills the view and crops
        // what overflows.
        if(view instanceof SurfaceView){
            rtcEngine.setupRemoteVideo(new VideoCanvas((SurfaceView) view, Constants.RENDER_MODE_HIDDEN, uid));
        }

    }

    @Override
    public void joinChannel(String channelName, int uid) {
        // The handler is registered again, then the channel is joined with a null token and null
        // optional info under the caller's uid.
        if(!joined) {
            joined = true;
            rtcEngine.addHandler(eventHandler);
            rtcEngine.joinChannel(null, channelName, null, uid);
            Log.i(TAG, "joinChannel: 加入频道");
        }
    }

    @Override
    public void enableLocalAudio(boolean enabled) {
        rtcEngine.enableLocalAudio(enabled);
    }

    @Override
    public void muteRemoteAudio(int uid, boolean muted) {
        rtcEngine.muteRemoteAudioStream(uid, muted);
    }

    @Override
    public void muteRemoteVideo(int uid, boolean muted) {
        rtcEngine.muteRemoteVideoStream(uid, muted);
    }

    @Override
    public void muteLocalAudio(boolean muted) {
        rtcEngine.muteLocalAudioStream(muted);
    }

    @Override
    public void setAudioEnabled(boolean enabled) {
        if (enabled) {
            rtcEngine.enableAudio();
        } else {
            rtcEngine.disableAudio();
        }
    }

    @Override
    public void pause() {
        // Leaves the channel and unbinds both canvases but, unlike release, keeps video enabled;
        // clearing joined allows the next joinChannel.
        rtcEngine.leaveChannel();
        rtcEngine.setupLocalVideo(null);
        rtcEngine.setupRemoteVideo(null);
        joined = false;
    }

    @Override
    public void start() {
        // Volume reports come every 1000 ms with smoothing 3 and feed onAudioVolumeIndication;
        // false leaves local voice activity detection off.
        rtcEngine.enableAudioVolumeIndication(1000, 3, false);
        rtcEngine.enableVideo();
        // Each start opens a new SDK log file named by the current local time in
        // yyyy-MM-dd-HH-mm-ss.log form inside the class logs directory.
        Date date = new Date();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String s = format.format(date) + ".log";

        rtcEngine.setLogFile(AppHelper.getClassLogsDir() + "/" + s);
        rtcEngine.setLogFileSize(2048);
    }

    @Override
    public void setVideoProfile(IncourseClassroomInfoBean.VideoProfileBean vb) {
        // Only bitrate, frame rate and dimensions come from the bean; other encoder fields keep
        // their VideoEncoderConfiguration defaults.
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration();
        configuration.bitrate = vb.getBitRate();
        configuration.frameRate = vb.getFrameRate();
        configuration.dimensions.height = vb.getHeight();
        configuration.dimensions.width = vb.getWidth();
        rtcEngine.setVideoEncoderConfiguration(configuration);
        Log.i(TAG, "setVideoEncoderConfiguration bit:%d frame:%d width:%d height:%d", vb.getBitRate(), vb.getFrameRate(), vb.getWidth(), vb.getHeight());
    }

    @Override
    public void release() {
        // Unbinds both canvases and disables video before leaving; the engine is kept, and
        // clearing joined lets a later joinChannel run.
        rtcEngine.setupLocalVideo(null);
        rtcEngine.setupRemoteVideo(null);
        rtcEngine.disableVideo();
        rtcEngine.leaveChannel();
        joined = false;
        Log.i(TAG, "leaveChannel: 退出频道");
    }



    @Override
    public void setupLocalVideo() {
        // When the callback already returns a view for uid 0, no view is created and no preview
        // starts.
        if (listener.getRemoteView(0) == null) {
            SurfaceView vw = RtcEngine.CreateRendererView(context);
            // Puts this surface above other SurfaceViews in the window, so the local preview stays
            // visible over a remote renderer.
            vw.setZOrderMediaOverlay(true);
            VideoCanvas vc = new VideoCanvas(vw, Constants.RENDER_MODE_HIDDEN, 0);
            rtcEngine.setupLocalVideo(vc);
            // Uid 0 in the canvas means the local user; startPreview shows the camera before any
            // channel is joined.
            rtcEngine.startPreview();
            if (listener != null) {
                listener.setLocalView(vw);
            }
        }
    }
}
