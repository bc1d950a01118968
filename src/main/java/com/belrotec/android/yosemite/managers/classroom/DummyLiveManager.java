/*
 * Imitates a live classroom without a network. The local view is a front-camera CameraView, and
 * the remote view is a BaseVideoView playing a prerecorded mp4. joinChannel reports success at
 * once, and the audio, mute, profile and start calls do nothing. For a LifecycleOwner context,
 * setup ties the camera and player to resume, pause and destroy. setupVideoPath must run before
 * the first setupRemoteVideo with a null view, because the player reads videoPath only when it is
 * created.
 */
package com.belrotec.android.yosemite.managers.classroom;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.belrotec.android.yosemite.base.AppHelper;
import com.belrotec.android.yosemite.models.beans.ClassroomBean;
import com.belrotec.android.yosemite.models.beans.IncourseClassroomInfoBean;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Engine;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.controls.Preview;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.util.Locale;

public class DummyLiveManager implements ClassroomMediaManager {
    private static final String TAG = "DummyLiveManager";
    /**
     * Built once by prepareCamera and reused by later setupLocalVideo calls; the lifecycle
     * observer opens, closes and destroys it.
     */
    CameraView cameraView;
    /**
     * One player shared by every remote uid, created on the first setupRemoteVideo with a null
     * view.
     */
    BaseVideoView playerView;
    private Context context;
    private ClassroomCallback listener;
    private String videoPath;
    /**
     * Last values from the player's timer event, returned by getTimerArgs; both stay 0 until that
     * event arrives.
     */
    private int timerArg1, timerArg2;

    @Override
    public void setupLocalVideo() {
        // A view the callback holds for uid 0 wins, then the cached camera; a camera is built and
        // handed over only when both are missing. An existing CameraView is reopened, because
        // pause and onPause close it.
        View vw = listener.getRemoteView(0);
        Log.i(TAG, "setupLocalVideo");
        if(vw == null) vw = cameraView;
        if(vw == null) {
            // prepareCamera returns null when no camera exists yet and context is not an
            // AppCompatActivity, and setLocalView then receives null.
            View  video = prepareCamera();
            if (listener !=null){
                listener.setLocalView(video);
            }
        } else {
            Log.i(TAG, "local video is created");
            if(vw instanceof CameraView) {
                ((CameraView)vw).open();
            }
        }
    }

    public int[] getTimerArgs() { return new int[] {timerArg1, timerArg2}; }

    public void startVideo() {
        if(playerView != null) {
            playerView.start();
        }
    }

    private View prepareCamera() {
        // The camera is built only for an AppCompatActivity context: front lens, texture preview,
        // Camera2 engine, picture mode, 24 fps preview, filling its parent.
        if(cameraView == null && context instanceof AppCompatActivity) {
            cameraView = new CameraView(context);
            cameraView.setFacing(Facing.FRONT);
            cameraView.setPreview(Preview.TEXTURE);
            cameraView.setEngine(Engine.CAMERA2);
            cameraView.setMode(Mode.PICTURE);
            cameraView.setPreviewFrameRate(24);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            cameraView.setLayoutParams(params);
            cameraView.open();
        }
        // Detaching the camera from its previous parent lets the caller add it to a new container,
        // because adding a view that still has a parent throws IllegalStateException.
        if(cameraView != null && cameraView.getParent() != null) {
            ((ViewGroup)cameraView.getParent()).removeView(cameraView);
        }
        return cameraView;
    }

    @Override
    public void release() {
        // Unlike pause, which only closes the camera and pauses the player, this destroys the
        // camera and stops playback; both fields keep their references.
        if(cameraView != null) {
            cameraView.destroy();
        }
        if(playerView != null) {
            playerView.stopPlayback();
        }
    }

    @Override
    public void setup(Context context, ClassroomCallback listener) {
        this.context = context;
        this.listener = listener;
        // Without a LifecycleOwner context no observer is added, so the camera and player follow
        // only explicit pause and release calls.
        if(context instanceof LifecycleOwner) {
            LifecycleOwner owner = (LifecycleOwner) context;
            owner.getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                public void onResume() {
                    if(playerView != null) {
                        playerView.resume();
                        Log.i(TAG, "resume video");
                    }
                    if(cameraView != null) {
                        cameraView.open();
                        Log.i(TAG, "open camera");
                    }
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                public void onPause() {
                    if(playerView != null) {
                        playerView.pause();
                        Log.i(TAG, "pause video");
                    }
                    if(cameraView != null) {
                        cameraView.close();
                        Log.i(TAG, "close camera");
                    }
                }
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    if(playerView != null) {
                        playerView.stopPlayback();
                        Log.i(TAG, "destroy video");
                    }
                    if(cameraView != null) {
                        // Camera destruction runs on a new thread, so ON_DESTROY does not wait for
                        // it; the player is stopped first on the calling thread.
                        new Thread() {
                            @Override
                            public void run() {
                                cameraView.destroy();
                                Log.i(TAG, "camera destroy");
                            }
                        }.start();
                    }
                }
            });
        }
    }

    @Override
    public void setupRemoteVideo(int uid, View view) {
        Log.i(TAG, "setupRemoteVideo");
        // A caller-supplied view passes through unchanged; only a null view creates or reuses the
        // shared player, whatever the uid.
        if(view == null) {
            view = createPlayerView(uid);
        }
        if(listener != null) {
            listener.setRemoteView(uid, view);
        }
    }

    private View createPlayerView(int uid) {
        // videoPath is read only here, so a later setupVideoPath does not change an existing
        // player.
        if(playerView ==null){
            playerView = new BaseVideoView(context);
            playerView.setBackgroundColor(Color.BLACK);
            DataSource data = new DataSource();
            data.setData(videoPath);
            playerView.setDataSource(data);
            playerView.setOnPlayerEventListener(new OnPlayerEventListener() {
                @Override
                public void onPlayerEvent(int eventCode, Bundle bundle) {
                    switch (eventCode) {
                        // timer event from the player
                        case -99019 :
                            // Both arguments are stored for getTimerArgs; the log uses integer
                            // division by 1000, so 65000 logs 65.
                            timerArg1 = bundle.getInt("int_arg1");
                            timerArg2 = bundle.getInt("int_arg2");
                            Log.i(TAG, "teacher onTimer = " + timerArg1/1000);
                            break;
                        default:
                            Log.i(TAG, "baseVideoView eventCode = " + eventCode);
                            break;


                    }
                }
            });
            playerView.setOnErrorEventListener(new OnErrorEventListener() {
                @Override
                public void onErrorEvent(int eventCode, Bundle bundle) {
                }
            });
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            playerView.setLayoutParams(params);
        }
        return playerView;
    }

    @Override
    public void joinChannel(String channel, int peerUid) {
        // Reports success immediately on the caller's thread and passes the given uid back
        // unchanged.
        if(listener != null) {
            listener.onJoinChannelSuccess(channel, peerUid);
        }
    }

    @Override
    public void muteRemoteVideo(int uid, boolean muted) {

    }

    @Override
    public void setVideoProfile(IncourseClassroomInfoBean.VideoProfileBean vb) {

    }

    @Override
    public void enableLocalAudio(boolean enable) {

    }

    @Override
    public void muteRemoteAudio(int uid, boolean mute) {

    }

    @Override
    public void setAudioEnabled(boolean enable) {

    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {
        // Both objects are kept, so the lifecycle observer or setupLocalVideo can reopen the
        // camera and the player can be resumed.
        if(cameraView != null) {
            cameraView.close();
        }
        if(playerView != null) {
            playerView.pause();
        }
    }

    @Override
    public void muteLocalAudio(boolean muted) {

    }

    /**
     * For example, course type 1, level 2, unit 3, lesson 4, folder suffix "-ai" and teacher id 57
     * give <coursesDir>/1-2-3-4-ai/57_finally.mp4.
     */
    public void setupVideoPath(ClassroomBean cb, String folderSuffix) {
        String OUTPUT_DIR = AppHelper.getCoursesDir();
        // folderSuffix is appended right after the lesson number with no separator, so it has to
        // carry its own leading dash if one is wanted.
        String courseDir = OUTPUT_DIR + java.io.File.separator +
                String.format(Locale.getDefault(), "%d-%d-%d-%d",  cb.getCourse_type(), cb.getLevel(), cb.getUnit(), cb.getLesson()) + folderSuffix;
        videoPath = courseDir + java.io.File.separator + cb.getTeacher_id() + "_finally.mp4";
    }
}
