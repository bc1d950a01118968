/*
 * Plays a video with MediaPlayer onto the view's texture surface. setup resets the player and sets
 * the source. When the surface appears, it is attached and prepareAsync starts if a source is set.
 * onPrepared resizes the view's height to the video's aspect ratio, starts playback and reports
 * ready. The surfaceReady and released flags gate the public controls. Detaching from the window
 * stops and releases the player once, and after that new surfaces are ignored. Player callbacks
 * are turned into VideoStatusListener events.
 */
package com.belrotec.android.yosemite.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;

import com.tencent.mars.xlog.Log;

import java.io.IOException;

public class SimpleTextureVideoView extends TextureView implements TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
    // 预定义视频状态，在异常回调使用
    public static final int VIDEO_STATUS_UNKNOWN = 0;
    /**
     * onBufferingChanged gets false when buffering starts and true when it ends.
     */
    public interface VideoStatusListener {
        void onReady(MediaPlayer mediaPlayer);
        void onComplete();
        void onError(int position);
        void onBufferingChanged(boolean finished);
    }

    private VideoStatusListener statusListener;         // 状态监听回调
    private MediaPlayer mediaPlayer;                    // 播放器
    private boolean surfaceReady;                       // 渲染建立后才开始调用prepare
    /**
     * Never reset to false: once set, new surfaces are ignored and pausePlayback and startPlayback
     * do nothing.
     */
    private boolean released;                           // 是否执行过stop和release
    /**
     * Assigned only after setDataSource succeeds; a surface triggers prepare only when this is
     * non-empty.
     */
    private String dataSource;
    private Surface videoSurface;                       // 当前渲染用的Surface

    public SimpleTextureVideoView(Context context) {
        super(context);
        initPlayer();
    }

    public SimpleTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer();
    }

    public SimpleTextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SimpleTextureVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPlayer();
    }

    /**
     * The view itself is every player listener and its own surface listener.
     */
    private void initPlayer(){
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        setSurfaceTextureListener(this);
    }

    public void pausePlayback(){
        // isPlaying is checked last, after the flags rule out a released player.
        if(surfaceReady&& !released && mediaPlayer.isPlaying()){
            mediaPlayer.pause();
        }
    }
    public void startPlayback(){
        if(surfaceReady && !released){
            if(!mediaPlayer.isPlaying()){
                mediaPlayer.start();
            }
        }
    }

    /**
     * The result arrives in onPrepared, which also starts playback; use this when setup was called
     * after the surface appeared.
     */
    public void preparePlayback(){
        if(surfaceReady){
            mediaPlayer.prepareAsync();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The flag makes stop and release happen at most once.
        if(!released){
            mediaPlayer.stop();
            mediaPlayer.release();
            released = true;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if(released){
            return;
        }
        // Kept in a field so onSurfaceTextureDestroyed can release this Surface.
        videoSurface = new Surface(surface);
        mediaPlayer.setSurface(videoSurface);
        surfaceReady = true;
        try {
            // Without a source nothing is prepared yet; a prepare failure is reported as
            // VIDEO_STATUS_UNKNOWN.
            if(!TextUtils.isEmpty(dataSource)){
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SimpleTextureVideoView","media prepare failed message = "+e.getMessage());
            if(statusListener != null){
                statusListener.onError(VIDEO_STATUS_UNKNOWN);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // nothing
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        try {
            if(!released){
                // Stop is skipped after release; any exception is swallowed so the Surface below
                // is still released.
                mediaPlayer.stop();
            }
            surfaceReady = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(videoSurface != null){
            videoSurface.release();
            videoSurface = null;
        }

        // Returning true lets TextureView release the SurfaceTexture.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if(statusListener!=null){
            statusListener.onComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if(statusListener!=null){
            statusListener.onError(mp.getCurrentPosition());
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if(what == MediaPlayer.MEDIA_INFO_BUFFERING_START){
            if(statusListener!=null){
                statusListener.onBufferingChanged(false);
            }
        }else if(what == MediaPlayer.MEDIA_INFO_BUFFERING_END ){
            if(statusListener!=null){
                statusListener.onBufferingChanged(true);
            }
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            float videoHeight = mediaPlayer.getVideoHeight();
            float videoWidth = mediaPlayer.getVideoWidth();
            ViewGroup.LayoutParams layoutParams= getLayoutParams();
            // Only the height changes: a 1080-pixel-wide view with a 1280x720 video becomes
            // 1080*720/1280 = 607 pixels high.
            layoutParams.height = (int) (getWidth() * videoHeight / videoWidth);
            setLayoutParams(layoutParams);
            mediaPlayer.start();
            if(statusListener!=null){
                statusListener.onReady(mp);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(statusListener!=null){
                statusListener.onError(VIDEO_STATUS_UNKNOWN);
            }
        }
    }

    public void setVideoStatusChangeListener(VideoStatusListener statusListener){
        this.statusListener = statusListener;
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    public void setup(String dataSource) {
        try {
            // reset returns the player to idle, the only state that accepts setDataSource; on
            // IOException the field keeps its previous value.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(dataSource);
            this.dataSource = dataSource;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
