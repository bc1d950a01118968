// Stand-in for the SingSound SDK's com.xs.SingEngine (vendor speech-scoring engine, AAR not served;
// no scoring engine is rebuilt here). It records from the microphone into a WAV file
// (16 kHz, 16-bit mono), reports volume and buffers while recording, ends on stop(), on the VAD
// times or at the longest length, and hands its listener a result in the engine's JSON shape:
// {"refText", "audioUrl" (the WAV path), "result": {"overall", "details": [{"char", "score"}]}}.
// The score is not a pronunciation score: it is the share (0-100) of voiced 20 ms frames between the
// first and the last voiced frame, 0 when no voice was heard.
package com.xs;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.constraint.AudioTypeEnum;
import com.constraint.CoreProvideTypeEnum;
import com.constraint.OffLineSourceEnum;
import com.constraint.ResultBody;
import com.xs.impl.AudioErrorCallback;
import com.xs.impl.ResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SingEngine {

    private static final String TAG = "SingEngine";
    private static final int SAMPLE_RATE = 16000;
    /** 20 ms of samples. */
    private static final int FRAME_SAMPLES = SAMPLE_RATE / 50;
    /** Frames whose RMS is above this count as voice (about -35 dBFS). */
    private static final double VOICE_RMS = 600;
    private static final long MAX_RECORD_MS = 60000;
    private static final int ERROR_AUDIO = 1;

    private final Context context;
    private ResultListener listener;
    private boolean outputLog;
    private AudioTypeEnum audioType = AudioTypeEnum.WAV;
    private CoreProvideTypeEnum serverType = CoreProvideTypeEnum.AUTO;
    private OffLineSourceEnum offLineSource = OffLineSourceEnum.SOURCE_EN;
    private int connectTimeout;
    private int serverTimeout;
    private boolean vadOpen;
    private long frontVadTime;
    private long backVadTime;
    private JSONObject newCfg;
    private JSONObject startCfg;
    private volatile Recording recording;
    private volatile String wavPath;

    private SingEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SingEngine newInstance(Context context) {
        return new SingEngine(context);
    }

    public void setOutputLog(boolean outputLog) {
        this.outputLog = outputLog;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setAudioType(AudioTypeEnum audioType) {
        this.audioType = audioType;
    }

    public void setServerType(CoreProvideTypeEnum serverType) {
        this.serverType = serverType;
    }

    public void setOffLineSource(OffLineSourceEnum offLineSource) {
        this.offLineSource = offLineSource;
    }

    /** Seconds; kept in the configuration (the stand-in connects to no server). */
    public void setConnectTimeout(int seconds) {
        this.connectTimeout = seconds;
    }

    /** Seconds; kept in the configuration (the stand-in connects to no server). */
    public void setServerTimeout(int seconds) {
        this.serverTimeout = seconds;
    }

    public String getVersionName() {
        return "stand-in";
    }

    /**
     * Turns voice activity detection on or off; the resource path of the vendor's VAD model is
     * not used.
     */
    public void setOpenVad(boolean open, String resPath) {
        this.vadOpen = open;
    }

    /** Milliseconds of silence after the voice that end the recording. */
    public void setBackVadTime(long ms) {
        this.backVadTime = ms;
    }

    /** Milliseconds without voice after the start that end the recording. */
    public void setFrontVadTime(long ms) {
        this.frontVadTime = ms;
    }

    public JSONObject buildInitJson(String appKey, String secretKey) throws JSONException {
        return new JSONObject()
                .put("appKey", appKey)
                .put("secretKey", secretKey)
                .put("provideType", serverType.name())
                .put("offlineSource", offLineSource.name())
                .put("connectTimeout", connectTimeout)
                .put("serverTimeout", serverTimeout)
                .put("vad", new JSONObject().put("enable", vadOpen)
                        .put("frontTime", frontVadTime).put("backTime", backVadTime));
    }

    public void setNewCfg(JSONObject cfg) {
        this.newCfg = cfg;
    }

    public void createEngine() {
        log("createEngine " + newCfg);
        if (listener != null) {
            listener.onReady();
        }
    }

    public JSONObject buildStartJson(String userId, JSONObject request) throws JSONException {
        return new JSONObject()
                .put("app", new JSONObject().put("userId", userId))
                .put("audio", new JSONObject().put("audioType", audioType.name().toLowerCase())
                        .put("sampleRate", SAMPLE_RATE).put("channel", 1).put("sampleBytes", 2))
                .put("request", request);
    }

    public void setStartCfg(JSONObject cfg) {
        this.startCfg = cfg;
    }

    /**
     * Starts recording for the request of the start configuration. A recording still running is
     * stopped first and scored as usual.
     */
    public void start() {
        if (startCfg == null) {
            throw new IllegalStateException("setStartCfg must come before start");
        }
        stop();
        JSONObject request = startCfg.optJSONObject("request");
        Recording next = new Recording(request == null ? "" : request.optString("refText"));
        recording = next;
        new Thread(next, "SingEngine-record").start();
    }

    /** Stops the recording; its result follows on the recording thread. */
    public void stop() {
        Recording current = recording;
        if (current != null) {
            current.stopRequested = true;
        }
    }

    /** The WAV file of the latest recording. */
    public String getWavPath() {
        return wavPath;
    }

    private void log(String msg) {
        if (outputLog) {
            Log.d(TAG, msg);
        }
    }

    private final class Recording implements Runnable {
        private final String refText;
        private volatile boolean stopRequested;

        Recording(String refText) {
            this.refText = refText;
        }

        @Override
        public void run() {
            File dir = new File(context.getCacheDir(), "singsound");
            dir.mkdirs();
            File wav = new File(dir, "record_" + System.currentTimeMillis() + ".wav");
            wavPath = wav.getAbsolutePath();
            ResultListener l = listener;
            AudioRecord recorder = null;
            int code = 0;
            JSONObject result;
            try (RandomAccessFile out = new RandomAccessFile(wav, "rw")) {
                int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, FRAME_SAMPLES * 2 * 10));
                if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                    throw new IllegalStateException("microphone not available");
                }
                recorder.startRecording();
                log("start " + refText);
                if (l != null) {
                    l.onBegin();
                }
                out.setLength(0);
                out.write(new byte[44]);
                int score = record(recorder, out, l);
                writeWavHeader(out);
                recorder.stop();
                result = result(score);
            } catch (IOException | RuntimeException | JSONException e) {
                log("recording failed: " + e);
                if (l instanceof AudioErrorCallback) {
                    ((AudioErrorCallback) l).onAudioError(ERROR_AUDIO);
                }
                code = ERROR_AUDIO;
                result = errorResult(String.valueOf(e.getMessage()));
            } finally {
                if (recorder != null) {
                    recorder.release();
                }
                if (recording == this) {
                    recording = null;
                }
            }
            finish(l, code, result);
        }

        /**
         * Records until stop(), a VAD time-out or the longest length, and returns the score. Times
         * are counted in recorded audio, not on the clock.
         */
        private int record(AudioRecord recorder, RandomAccessFile out, ResultListener l) throws IOException {
            short[] frame = new short[FRAME_SAMPLES];
            ByteBuffer bytes = ByteBuffer.allocate(FRAME_SAMPLES * 2).order(ByteOrder.LITTLE_ENDIAN);
            long frames = 0;
            long firstVoice = -1;
            long lastVoice = -1;
            long voiced = 0;
            long samples = 0;
            long voiceEndSample = 0;
            while (!stopRequested) {
                int n = recorder.read(frame, 0, frame.length);
                if (n <= 0) {
                    throw new IOException("microphone read failed: " + n);
                }
                bytes.clear();
                double sum = 0;
                for (int i = 0; i < n; i++) {
                    bytes.putShort(frame[i]);
                    sum += (double) frame[i] * frame[i];
                }
                out.write(bytes.array(), 0, n * 2);
                double rms = Math.sqrt(sum / n);
                if (l != null) {
                    l.onUpdateVolume(rms <= 1 ? 0 : (int) Math.min(100, 20 * Math.log10(rms) * 100 / 90));
                    l.onRecordingBuffer(java.util.Arrays.copyOf(bytes.array(), n * 2), n * 2);
                }
                if (rms > VOICE_RMS) {
                    voiced++;
                    if (firstVoice < 0) {
                        firstVoice = frames;
                    }
                    lastVoice = frames;
                }
                frames++;
                samples += n;
                if (lastVoice == frames - 1) {
                    voiceEndSample = samples;
                }
                long recordedMs = samples * 1000 / SAMPLE_RATE;
                if (vadOpen && firstVoice < 0 && frontVadTime > 0 && recordedMs >= frontVadTime) {
                    if (l != null) {
                        l.onFrontVadTimeOut();
                    }
                    break;
                }
                if (vadOpen && firstVoice >= 0 && backVadTime > 0 && (samples - voiceEndSample) * 1000 / SAMPLE_RATE >= backVadTime) {
                    if (l != null) {
                        l.onBackVadTimeOut();
                    }
                    break;
                }
                if (recordedMs >= MAX_RECORD_MS) {
                    if (l != null) {
                        l.onRecordLengthOut();
                    }
                    break;
                }
            }
            if (firstVoice < 0) {
                return 0;
            }
            return (int) Math.round(100.0 * voiced / (lastVoice - firstVoice + 1));
        }

        private JSONObject result(int score) throws JSONException {
            return new JSONObject()
                    .put("refText", refText)
                    .put("audioUrl", wavPath)
                    .put("result", new JSONObject()
                            .put("overall", score)
                            .put("details", new JSONArray().put(new JSONObject()
                                    .put("char", refText).put("score", score))));
        }

        private JSONObject errorResult(String message) {
            try {
                return new JSONObject().put("refText", refText).put("errId", ERROR_AUDIO).put("error", message);
            } catch (JSONException e) {
                return new JSONObject();
            }
        }

        /** onRecordStop, then the result, then onEnd, as the listener expects them. */
        private void finish(ResultListener l, int code, JSONObject result) {
            log("result " + result);
            if (l != null) {
                l.onRecordStop();
                l.onResult(result);
                l.onEnd(new ResultBody(code, result));
            }
        }
    }

    private static void writeWavHeader(RandomAccessFile out) throws IOException {
        int dataSize = (int) (out.length() - 44);
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(dataSize);
        out.seek(0);
        out.write(header.array());
    }
}
