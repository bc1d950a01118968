// Stand-in for Agora RTC 3.x's io.agora.rtc.RtcEngine (the SDK's native engine cannot load here,
// and no media goes over a network). Engines of this process that join the same channel name meet
// in it: each gets its own onJoinChannelSuccess, sees the others come (onUserJoined, and
// onRemoteVideoStateChanged for those with video on) and go (onUserOffline), and gets
// onLeaveChannel when it leaves. With volume indication on, it reports every interval the local
// microphone level (uid 0), measured while local audio is on, and the levels of the others that
// it has not muted. Callbacks come on the main thread. Settings without a media path here (profiles,
// render modes, encoder configuration, canvases) are kept as given.
package io.agora.rtc;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps every joined engine in a static map from channel name to its members, so a join or leave
 * notifies the other members directly, and volume reports read their levels without any network. A
 * daemon thread samples the microphone only while the engine is in a channel with audio, local
 * audio and volume indication all on. Handler callbacks are posted to the main looper here, unlike
 * Agora, which calls them on its own SDK thread, so code that runs correctly against this stub may
 * still need a switch to the UI thread with the real engine.
 */
public class RtcEngine {

    private static final Map<String, List<RtcEngine>> channels = new HashMap<>();
    private static final Random random = new Random();
    private static final int CAPTURE_RATE = 16000;

    private final Context context;
    private final Set<IRtcEngineEventHandler> handlers = new CopyOnWriteArraySet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<Integer> mutedRemoteAudio = new HashSet<>();
    private final Set<Integer> mutedRemoteVideo = new HashSet<>();
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();

    private int channelProfile;
    private int clientRole;
    private boolean dualStreamMode;
    private int localRenderMode;
    private int audioProfile;
    private int audioScenario;
    private VideoEncoderConfiguration videoEncoderConfiguration = new VideoEncoderConfiguration();
    private VideoCanvas localCanvas;
    private boolean previewing;
    private String logFile;
    private int logFileSizeKb = 1024;

    private String channel;
    private int uid;
    private long joinTime;
    private boolean audioEnabled = true;
    private boolean localAudioEnabled = true;
    private boolean localAudioMuted;
    private boolean videoEnabled;
    private int volumeInterval;
    private int volumeSmooth;
    private int reportedLocalVolume;
    private volatile int localLevel;
    private volatile Thread captureThread;

    private final Runnable volumeTask = new Runnable() {
        @Override
        public void run() {
            if (channel == null || volumeInterval <= 0) {
                return;
            }
            reportVolumes();
            mainHandler.postDelayed(this, volumeInterval);
        }
    };

    private RtcEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("context and app id are required");
        }
        RtcEngine engine = new RtcEngine(context);
        engine.addHandler(handler);
        return engine;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public void addHandler(IRtcEngineEventHandler handler) {
        if (handler != null) {
            handlers.add(handler);
        }
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        dualStreamMode = enabled;
        return 0;
    }

    public int setLocalRenderMode(int renderMode) {
        localRenderMode = renderMode;
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        audioProfile = profile;
        audioScenario = scenario;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        videoEncoderConfiguration = config;
        return 0;
    }

    /** Binds the canvas's view to its uid; null unbinds every remote canvas. */
    public int setupRemoteVideo(VideoCanvas canvas) {
        if (canvas == null) {
            remoteCanvases.clear();
        } else {
            remoteCanvases.put(canvas.uid, canvas);
        }
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public int startPreview() {
        previewing = true;
        return 0;
    }

    /** The engine writes its channel events to this file. */
    public int setLogFile(String filePath) {
        logFile = filePath;
        return 0;
    }

    /** Kilobytes; the log file is not written past this size. */
    public int setLogFileSize(int fileSizeInKBytes) {
        logFileSizeKb = fileSizeInKBytes;
        return 0;
    }

    /**
     * Joins the channel as optionalUid, or as a new uid when it is 0. Returns 0, or a negative
     * error while already in a channel or for an empty channel name.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        // The token and optionalInfo are never read, so any token joins, unlike Agora, which
        // rejects an invalid or expired token for a project that requires one.
        if (channelName == null || channelName.isEmpty()) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        List<RtcEngine> others;
        synchronized (channels) {
            if (channel != null) {
                return -Constants.ERR_JOIN_CHANNEL_REJECTED;
            }
            List<RtcEngine> members = channels.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                channels.put(channelName, members);
            }
            int newUid = optionalUid;
            while (newUid == 0 || uidTaken(members, newUid)) {
                newUid = random.nextInt(Integer.MAX_VALUE - 1) + 1;
            }
            others = new ArrayList<>(members);
            channel = channelName;
            uid = newUid;
            joinTime = SystemClock.elapsedRealtime();
            members.add(this);
        }
        final String joined = channelName;
        final int joinedUid = uid;
        log("join " + joined + " as " + (joinedUid & 0xFFFFFFFFL));
        // Elapsed is always 0 here, while Agora reports the milliseconds from the joinChannel call
        // to the join.
        post(h -> h.onJoinChannelSuccess(joined, joinedUid, 0));
        for (RtcEngine other : others) {
            int otherUid = other.uid;
            boolean otherVideo = other.videoEnabled;
            post(h -> h.onUserJoined(otherUid, 0));
            if (otherVideo) {
                post(h -> h.onRemoteVideoStateChanged(otherUid, Constants.REMOTE_VIDEO_STATE_STARTING,
                        Constants.REMOTE_VIDEO_STATE_REASON_REMOTE_UNMUTED, 0));
            }
            other.onPeerJoined(joinedUid, videoEnabled);
        }
        updateCapture();
        scheduleVolumes();
        return 0;
    }

    public int leaveChannel() {
        List<RtcEngine> others;
        String left;
        synchronized (channels) {
            if (channel == null) {
                return 0;
            }
            List<RtcEngine> members = channels.get(channel);
            members.remove(this);
            if (members.isEmpty()) {
                channels.remove(channel);
            }
            others = new ArrayList<>(members);
            left = channel;
            channel = null;
        }
        mainHandler.removeCallbacks(volumeTask);
        updateCapture();
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinTime) / 1000);
        stats.users = others.size() + 1;
        log("leave " + left);
        post(h -> h.onLeaveChannel(stats));
        final int leftUid = uid;
        for (RtcEngine other : others) {
            other.post(h -> h.onUserOffline(leftUid, Constants.USER_OFFLINE_QUIT));
        }
        return 0;
    }

    public int enableAudio() {
        audioEnabled = true;
        updateCapture();
        return 0;
    }

    public int disableAudio() {
        audioEnabled = false;
        updateCapture();
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        localAudioEnabled = enabled;
        updateCapture();
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        if (muted) {
            mutedRemoteAudio.add(uid);
        } else {
            mutedRemoteAudio.remove(uid);
        }
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        if (muted) {
            mutedRemoteVideo.add(uid);
        } else {
            mutedRemoteVideo.remove(uid);
        }
        return 0;
    }

    /** Others in the channel see this user's video start. */
    public int enableVideo() {
        if (!videoEnabled) {
            videoEnabled = true;
            for (RtcEngine other : channelMates()) {
                other.post(h -> h.onRemoteVideoStateChanged(uid, Constants.REMOTE_VIDEO_STATE_STARTING,
                        Constants.REMOTE_VIDEO_STATE_REASON_REMOTE_UNMUTED, 0));
            }
        }
        return 0;
    }

    public int disableVideo() {
        // Channel mates are not told here, unlike Agora, where remote users get
        // onRemoteVideoStateChanged with a stopped state when this user disables video.
        videoEnabled = false;
        previewing = false;
        return 0;
    }

    /**
     * interval in ms (0 or less turns it off); smooth weighs the last reported local level
     * against the new one; reportVad is not used.
     */
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        volumeInterval = interval;
        volumeSmooth = Math.max(0, smooth);
        updateCapture();
        scheduleVolumes();
        return 0;
    }

    private void onPeerJoined(int peerUid, boolean peerVideo) {
        post(h -> h.onUserJoined(peerUid, (int) (SystemClock.elapsedRealtime() - joinTime)));
        if (peerVideo) {
            post(h -> h.onRemoteVideoStateChanged(peerUid, Constants.REMOTE_VIDEO_STATE_STARTING,
                    Constants.REMOTE_VIDEO_STATE_REASON_REMOTE_UNMUTED, 0));
        }
    }

    private List<RtcEngine> channelMates() {
        synchronized (channels) {
            List<RtcEngine> mates = new ArrayList<>();
            if (channel != null) {
                for (RtcEngine member : channels.get(channel)) {
                    if (member != this) {
                        mates.add(member);
                    }
                }
            }
            return mates;
        }
    }

    private static boolean uidTaken(List<RtcEngine> members, int uid) {
        for (RtcEngine member : members) {
            if (member.uid == uid) {
                return true;
            }
        }
        return false;
    }

    private boolean sendsAudio() {
        return audioEnabled && localAudioEnabled && !localAudioMuted;
    }

    private void scheduleVolumes() {
        mainHandler.removeCallbacks(volumeTask);
        if (channel != null && volumeInterval > 0) {
            mainHandler.postDelayed(volumeTask, volumeInterval);
        }
    }

    private void reportVolumes() {
        int level = sendsAudio() ? localLevel : 0;
        reportedLocalVolume = (reportedLocalVolume * volumeSmooth + level) / (volumeSmooth + 1);
        IRtcEngineEventHandler.AudioVolumeInfo local = new IRtcEngineEventHandler.AudioVolumeInfo();
        local.uid = 0;
        local.volume = reportedLocalVolume;
        IRtcEngineEventHandler.AudioVolumeInfo[] localSpeakers = {local};
        for (IRtcEngineEventHandler h : handlers) {
            h.onAudioVolumeIndication(localSpeakers, local.volume);
        }
        List<IRtcEngineEventHandler.AudioVolumeInfo> remote = new ArrayList<>();
        int total = 0;
        for (RtcEngine other : channelMates()) {
            if (mutedRemoteAudio.contains(other.uid)) {
                continue;
            }
            IRtcEngineEventHandler.AudioVolumeInfo info = new IRtcEngineEventHandler.AudioVolumeInfo();
            info.uid = other.uid;
            info.volume = other.sendsAudio() ? other.reportedLocalVolume : 0;
            total = Math.max(total, info.volume);
            remote.add(info);
        }
        if (!remote.isEmpty()) {
            IRtcEngineEventHandler.AudioVolumeInfo[] speakers = remote.toArray(new IRtcEngineEventHandler.AudioVolumeInfo[0]);
            for (IRtcEngineEventHandler h : handlers) {
                h.onAudioVolumeIndication(speakers, total);
            }
        }
    }

    /** The microphone is read while in a channel with local audio on and volume indication on. */
    private synchronized void updateCapture() {
        boolean wanted = channel != null && audioEnabled && localAudioEnabled && volumeInterval > 0;
        if (wanted && captureThread == null) {
            captureThread = new Thread(this::capture, "RtcEngine-capture");
            captureThread.setDaemon(true);
            captureThread.start();
        } else if (!wanted && captureThread != null) {
            captureThread = null;
            localLevel = 0;
        }
    }

    /**
     * Keeps localLevel at the peak of the latest 20 ms of microphone input, 0 to 255. Reading is
     * held to real time, so a source that returns at once does not spin.
     */
    private void capture() {
        Thread self = Thread.currentThread();
        AudioRecord recorder = null;
        try {
            int minBuffer = AudioRecord.getMinBufferSize(CAPTURE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, CAPTURE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, 6400));
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                log("microphone not available");
                return;
            }
            recorder.startRecording();
            short[] frame = new short[CAPTURE_RATE / 50];
            long start = System.nanoTime();
            long samples = 0;
            while (captureThread == self) {
                int n = recorder.read(frame, 0, frame.length);
                if (n <= 0) {
                    log("microphone read failed: " + n);
                    break;
                }
                int peak = 0;
                for (int i = 0; i < n; i++) {
                    peak = Math.max(peak, Math.abs((int) frame[i]));
                }
                localLevel = Math.min(255, peak * 255 / 32767);
                samples += n;
                long ahead = samples * 1000 / CAPTURE_RATE - (System.nanoTime() - start) / 1000000;
                if (ahead > 0) {
                    Thread.sleep(ahead);
                }
            }
            recorder.stop();
        } catch (RuntimeException | InterruptedException e) {
            log("capture failed: " + e);
        } finally {
            if (recorder != null) {
                recorder.release();
            }
            localLevel = 0;
        }
    }

    private interface Callback {
        void call(IRtcEngineEventHandler handler);
    }

    private void post(Callback callback) {
        mainHandler.post(() -> {
            for (IRtcEngineEventHandler h : handlers) {
                callback.call(h);
            }
        });
    }

    private void log(String msg) {
        String path = logFile;
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.length() > logFileSizeKb * 1024L) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + msg + "\n");
        } catch (IOException e) {
            android.util.Log.w("RtcEngine", "log write failed: " + e);
        }
    }
}
