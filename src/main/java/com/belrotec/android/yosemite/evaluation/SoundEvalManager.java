/*
 * Wraps one SingEngine speech-evaluation engine as a lazily created singleton and passes its
 * callbacks on to registered ResultListener objects. initialize starts a HandlerThread and posts
 * engine setup to it. startEvaluation, stopEvaluation and listener add/remove are also posted
 * there, so they run in call order and after setup. Each engine callback re-posts to that thread
 * and forwards the event to every listener in the list. When recording stops, a 25-second timer is
 * armed; onResult cancels it, and otherwise the timeout path stops the engine and shows a toast.
 */
package com.belrotec.android.yosemite.evaluation;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.constraint.AudioTypeEnum;
import com.constraint.CoreProvideTypeEnum;
import com.constraint.OffLineSourceEnum;
import com.constraint.ResultBody;
import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.LazyValue;
import com.belrotec.android.yosemite.base.handler.WeakHandler;
import com.belrotec.android.yosemite.utils.NetworkUtils;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.tencent.mars.xlog.Log;
import com.xs.SingEngine;
import com.xs.impl.AudioErrorCallback;
import com.xs.impl.OnEndCallback;
import com.xs.impl.ResultListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SoundEvalManager
        implements ResultListener, AudioErrorCallback, OnEndCallback {

    private final List<ResultListener> listeners = new ArrayList<>();
    /**
     * Indexed by the coreType passed to startEvaluation through getCoreTypeName; for example
     * coreType 2 selects "en.sent.score" and 7 selects "cn.word.score".
     */
    private final String[] coreTypeNames = {
            "undefined", "en.word.score", "en.sent.score", "en.pred.score",
            "en.choc.score", "", "en.pict.score", "cn.word.score",
            "cn.sent.score", "cn.pcha.score", "cn.pred.score",
            "en.pcha.score", "en.alpha.score", "en.sent.rec", "en.pcha.score",
            "en.retell.score", "en.pche.score", "en.word_kid.score",
            "en.sent_kid.score", "en.mpd.score"};
    /**
     * Posts to workerThread's looper; every list change and every listener loop runs there, which
     * keeps them in one sequence.
     */
    private Handler workHandler;
    private Context context = null;
    /**
     * Created on the worker thread during initialize; it stays null if setup throws, a case
     * stopEvaluation checks for.
     */
    private SingEngine engine = null;
    /**
     * Cleared by startTimeoutTimer and set by onResult; the timeout message reads it to decide
     * whether a result arrived in time.
     */
    private boolean resultReceived = false;
    /**
     * A new Timer is made each time recording stops; it is cancelled by onResult or by the timeout
     * handling.
     */
    private Timer timeoutTimer;
    private HandlerThread workerThread;

    /**
     * Handles message 0 sent by the timeout task: if no result has arrived it stops the engine,
     * shows a toast and cancels the timer, and if one did arrive it does nothing.
     */
    private final WeakHandler callbackHandler=new WeakHandler(new Handler.Callback(){

        public boolean handleMessage(Message params1Message)
        {
            switch(params1Message.what)
            {
                default:
                    break;
                case 0:
                    Log.e("SoundEvalManager","isSingSoundResult Handler =: " +resultReceived);
                    if(!resultReceived)
                    {
                        stopEvaluation();
                        Log.i("SoundEvalManager", "当前先声获取结果超时");
                        ToastUtils.showToast("");
                        timeoutTimer.cancel();
                        return false;
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Removal is posted rather than done here, so it cannot interleave with a notification loop on
     * the worker thread; null is ignored, and only one occurrence of a duplicated listener is
     * removed per call.
     */
    public void removeListener(ResultListener listener) {
        workHandler.post(() -> {
            if (listener != null) {
                listeners.remove(listener);
            }
        });
    }

    /**
     * Called from onRecordStop. It clears resultReceived before scheduling, so a result from an
     * earlier round cannot satisfy this one, then schedules a one-shot task that sends message 0
     * to callbackHandler after 25000 ms.
     */
    private void startTimeoutTimer()
    {
        Log.e("SoundEvalManager","isSingSoundResult  start=: " +resultReceived);
        resultReceived = false;
        timeoutTimer = new Timer();
        TimerTask timeoutTask = new TimerTask()
        {
            @Override
            public void run()
            {
                Message message = callbackHandler.obtainMessage(0);
                callbackHandler.sendMessage(message);
            }
        };
        // 当前先声获取结果的超时时间设置
        timeoutTimer.schedule(timeoutTask, 25000L);
    }




    /**------------static Factory method---*/

    // 全局单例，首次使用时创建
    private static final LazyValue<SoundEvalManager> holder = new LazyValue<SoundEvalManager>() {
        @Override
        protected SoundEvalManager create() {
            // Uses the application instance as context and, through the one-argument constructor,
            // frontTime 3000, backTime 3000 and cloudType 2.
            SoundEvalManager instance = new SoundEvalManager(BelrotecApplication.getInstance());
            return instance;
        }
    };

    public static SoundEvalManager getInstance() {
        return holder.get();
    }

    @Override
    public void finalize() {
        // Ends the worker looper; tasks posted after this are not run.
        workerThread.quit();
    }

    /**------------EvalutionState public method---*/
    // 停止录音，等待测评结果
    public void stopEvaluation() {
        Log.d("SoundEvalManager", "stopEvalution..>>>>");

        // The stop call is posted, so it runs after any start already queued on the worker thread.
        workHandler.post(() -> {
            if (engine == null) {
                Log.e("SoundEvalManager", "");
            } else {
                engine.stop();
            }
        });
    }

    /**------------Private Constructor---*/
    private SoundEvalManager(Context context) {
        // With these defaults cloudType 2 maps to CoreProvideTypeEnum.CLOUD, and the nonzero front
        // and back times turn VAD on.
        this(context, 3000, 3000, 2);
    }

    private SoundEvalManager(Context context, int frontTime, int backTime, int cloudType) {
        this.context = context;
        this.initialize(frontTime, backTime, cloudType);
    }

    /**
     * Creates the worker thread on the calling thread, so workHandler exists before any public
     * method posts to it, then queues engine creation as the first task. A null context skips
     * engine setup and leaves engine null.
     */
    public void initialize(int frontTime, int backTime, int cloudType) {
        // 在后台线程记录网络状态
        new Thread() {
            public void run() {
                try {
                    Log.i("", "" + NetworkUtils.getNetworkType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

        workerThread = new HandlerThread("worker_handler_thread");
        workerThread.start();
        workHandler = new Handler(workerThread.getLooper());

        Log.v("SoundEvalManager", String.format("Initialize! with frontTime:%d, and backTime:%d, and type:%d.",
                frontTime, backTime, cloudType));
        if (this.context != null) {
            // Any exception during setup is only printed, so engine may be left null or partly
            // configured.
            workHandler.post(() -> {
                try {
                    engine = SingEngine.newInstance(this.context);
                    // 是否输出日志
                    engine.setOutputLog(false);
                    // 设置回调监听
                    engine.setListener(this);
                    // 设置音频文件格式
                    engine.setAudioType(AudioTypeEnum.WAV);
                    // 设置测评算法提供方式（端测、云测、混测三种方式）
                    engine.setServerType(toCoreProvideType(cloudType));
                    // 设置端测资源
                    engine.setOffLineSource(OffLineSourceEnum.SOURCE_EN);
                    // 设置连接超时时间
                    engine.setConnectTimeout(5);

                    //设置服务超时时间
                    engine.setServerTimeout(5);

                    Log.i("SoundEvalManager", engine.getVersionName() + "");
                    // 后端点时间为backTime的2.5倍，前端点时间为frontTime的1.5倍
                    if (frontTime != 0 || backTime != 0) { // 动态配置这两个时间
                        // 启动vad检测.
                        engine.setOpenVad(true, "");
                        engine.setBackVadTime(new Double(backTime * 2.5).longValue());
                        engine.setFrontVadTime(new Double(frontTime * 1.5).longValue());
                    }
                    engine.setOutputLog(false);// 是否输出日志
                    JSONObject userObj = engine.buildInitJson("", "");//构建初始化配置
                    engine.setNewCfg(userObj);
                    engine.createEngine();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } else {
            Log.e("SoundEvalManager", "Initialize error, _mContext is null");
        }
    }

    /**
     * Out-of-range values, including negatives, give an empty string rather than throwing.
     */
    private String getCoreTypeName(int coreType) {
        if (coreType >= 0 && coreType < coreTypeNames.length) {
            return coreTypeNames[coreType];
        } else {
            return "";
        }
    }

    /**
     * Posted like removeListener; a listener added twice is stored twice and receives each event
     * twice.
     */
    public void addListener(ResultListener listener) {
        workHandler.post(() -> {
            if (listener != null) {
                listeners.add(listener);
            }
        });
    }

    /**
     * Reads from the engine on the calling thread, not through workHandler.
     */
    public String getWavPath() {
        return engine.getWavPath();
    }

    /**
     * Parameters are built and the engine started on the worker thread, after setup; coreType goes
     * through getCoreTypeName and word becomes refText. A JSON or engine exception is printed and
     * that start is skipped.
     */
    public void startEvaluation(int coreType, String word) {
        Log.d("SoundEvalManager", "startEvalution..." + "word:" + word);
        workHandler.post(() -> {
            try {
                Log.d("SoundEvalManager", "startEvalution..." + "word111:" + word);
                String custom_id = "guest";
                JSONObject params = new JSONObject();
                params.put("coreType", getCoreTypeName(coreType))
                        .put("refText", word)
                        .put("typeThres", 0)
                        .put("phdet", 1)
                        .put("syldet", 1)
                        .put("rank", 100)//100分制打分
                ;
                JSONObject cfgObj = engine.buildStartJson(custom_id, params);
                engine.setStartCfg(cfgObj);
                // 开始测评
                engine.start();
                Log.v("SoundEvalManager", "startEvalution with word:" + word);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 0, 1 and 2 map to AUTO, NATIVE and CLOUD; any other value falls back to AUTO.
     */
    private CoreProvideTypeEnum toCoreProvideType(int cloudType) {
        CoreProvideTypeEnum coreProvideTypeEnum = CoreProvideTypeEnum.AUTO;
        switch (cloudType) {
            case 0:
                coreProvideTypeEnum = CoreProvideTypeEnum.AUTO;
                break;
            case 1:
                coreProvideTypeEnum = CoreProvideTypeEnum.NATIVE;
                break;
            case 2:
                coreProvideTypeEnum = CoreProvideTypeEnum.CLOUD;
                break;
        }
        return coreProvideTypeEnum;

    }

    /**
     * Audio errors are not forwarded to listeners.
     */
    public void onAudioError(int code) {
    }

    /**
     * Like the other engine callbacks, this re-posts to the worker thread so listeners are
     * iterated on the same thread that adds and removes them.
     */
    public void onBackVadTimeOut() {

        workHandler.post(() -> {
            for (ResultListener listener : listeners) {
                listener.onBackVadTimeOut();
            }
        });

        Log.e("SoundEvalManager", "onBackVadTimeOut: ");
    }

    public void onBegin() {
        workHandler.post(() -> {
            for (ResultListener listener : listeners) {
                listener.onBegin();
            }
        });
        Log.e("SoundEvalManager", "onBegin: ");
    }

    /**
     * Only logged; listeners get no onEnd call from here.
     */
    public void onEnd(ResultBody resultBody) {
        Log.i("TAG", "singsound onEnd");
    }

    public void onFrontVadTimeOut() {
        workHandler.post(() -> {
            for (ResultListener listener : listeners) {
                listener.onFrontVadTimeOut();
            }
        });
        Log.e("SoundEvalManager", "onFrontVadTimeOut: ");
    }

    public void onPlayCompeleted() {

        workHandler.post(() -> {
            for (ResultListener listener : listeners) {
                listener.onPlayCompeleted();
            }
        });

        Log.e("SoundEvalManager", "onPlayCompeleted: ");
    }

    public void onReady() {
        this.workHandler.post(() -> {
            Iterator<ResultListener> localIterator = this.listeners.iterator();
            while (localIterator.hasNext()) {
                ResultListener localOnPlayerStatusChangeListener = localIterator.next();
                localOnPlayerStatusChangeListener.onReady();
            }
        });
        Log.e("SoundEvalManager", "onReady: ");
    }

    public void onRecordLengthOut() {
        this.workHandler.post(() -> {
            Iterator<ResultListener> localIterator = this.listeners.iterator();
            while (localIterator.hasNext()) {
                ResultListener localOnPlayerStatusChangeListener = localIterator.next();
                localOnPlayerStatusChangeListener.onRecordLengthOut();
            }
        });
        Log.e("SoundEvalManager", "onRecordLengthOut: ");
    }

    /**
     * The timeout timer starts before listeners are notified, so the 25-second wait for onResult
     * begins when recording stops.
     */
    public void onRecordStop() {
        Log.e("SoundEvalManager", "");

        startTimeoutTimer();
        this.workHandler.post(() -> {
            Iterator<ResultListener> localIterator = this.listeners.iterator();
            while (localIterator.hasNext()) {
                ResultListener localOnPlayerStatusChangeListener = localIterator.next();
                localOnPlayerStatusChangeListener.onRecordStop();
            }
        });
        Log.e("SoundEvalManager", "onRecordStop: ");

    }

    /**
     * The same byte array is handed to each listener after the post; no copy is made here.
     */
    public void onRecordingBuffer(byte[] recordBytes, int recordBytesSize) {
        this.workHandler.post(() -> {
            Iterator<ResultListener> localIterator = this.listeners.iterator();
            while (localIterator.hasNext()) {
                ResultListener localOnPlayerStatusChangeListener = localIterator.next();
                localOnPlayerStatusChangeListener.onRecordingBuffer(recordBytes, recordBytesSize);
            }
        });
    }

    // 结果回调
    public void onResult(JSONObject result) {
        // The flag and cancel happen on the callback thread before the post, so a timeout message
        // handled afterwards sees resultReceived true and does nothing.
        resultReceived = true;
        timeoutTimer.cancel();;
        this.workHandler.post(() -> {
            Iterator<ResultListener> localIterator = this.listeners.iterator();
            while (localIterator.hasNext()) {
                ResultListener localOnPlayerStatusChangeListener = localIterator.next();
                localOnPlayerStatusChangeListener.onResult(result);
            }
        });
        Log.e("SoundEvalManager", "onResult: " + result.toString());
        Log.e("SoundEvalManager","isSingSoundResult   onResult=: " +resultReceived);

    }

    @Override
    public void onUpdateVolume(int vol) {
        // Each volume value is forwarded in its own posted task.
        this.workHandler.post(() -> {
            for (ResultListener localOnPlayerStatusChangeListener : this.listeners) {
                localOnPlayerStatusChangeListener.onUpdateVolume(vol);
            }
        });
    }
}
