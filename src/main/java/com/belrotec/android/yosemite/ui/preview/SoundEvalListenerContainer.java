/*
 * Base layout that receives a speech-evaluation engine's callbacks through ResultListener, most of
 * them as no-ops or log lines. When recording stops with no network available, a failure toast is
 * shown. A result is parsed for the first detail's score, which is turned into a level of 1 to 3.
 * audioUrl, level, refText and score are then posted to onStepResult on the UI thread, for
 * subclasses to override.
 */
package com.belrotec.android.yosemite.ui.preview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.constraint.ResultBody;
import com.belrotec.android.yosemite.utils.NetworkUtils;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;
import com.xs.impl.ResultListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class SoundEvalListenerContainer extends ConstraintLayout implements ResultListener {

    protected int level;

    public SoundEvalListenerContainer(Context context) {
        super(context);
    }

    public SoundEvalListenerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onRecordingBuffer(byte[] bytes, int len) {

    }

    @Override
    public void onBegin() {
        Log.d("SingEngine.OnRealTimeResultListener", "onBegin.." + getTag());

    }

    @Override
    public void onRecordStop() {
        // post runs the toast on the view's UI thread.
        if(!NetworkUtils.isNetworkAvailable()) {
            post(() -> ToastUtils.showToast(R.string.net_failed));
        }

        Log.d("SingEngine.OnRealTimeResultListener", "onRecordStop..");
    }

    @Override
    public void onRecordLengthOut() {

    }

    @Override
    public void onUpdateVolume(int vol) {

    }

    @Override
    public void onEnd(ResultBody resultBody) {

    }

    @Override
    public void onFrontVadTimeOut() {
        Log.d("SingEngine.OnRealTimeResultListener", "onFrontVadTimeOut...");
    }

    @Override
    public void onBackVadTimeOut() {
        Log.d("SingEngine.OnRealTimeResultListener", "onBackVadTimeOut...");
    }

    @Override
    public void onPlayCompeleted() {

    }

    @Override
    public void onReady() {

    }

    @Override
    public void onResult(JSONObject jSONObject) {
        showResult(jSONObject);
    }

    /**
     * The expected shape is result.details[0].score, with audioUrl and refText at the top level.
     * If any part is missing, nothing is posted, and any exception is silently dropped.
     */
    private void showResult(JSONObject result) {
        Log.d("SingEngine.OnRealTimeResultListener", "stepShowResult...");
        try {
            if (null != result) {
                JSONObject rst = result.optJSONObject("result");
                String audioUrl = result.optString("audioUrl");
                String refText = result.optString("refText");
                if (null != rst) {
                    JSONArray details = rst.optJSONArray("details");
                    if (null != details) {
                        JSONObject data = details.optJSONObject(0);
                        if (null != data) {
                            // optInt returns 0 when score is absent or not a number, which maps to
                            // level 1.
                            int score = data.optInt("score");

                            int level = scoreToLevel(score);

                            // Posting hands onStepResult to the view's UI thread so subclasses can
                            // touch views there.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    onStepResult(audioUrl, level, refText, score);
                                }
                            });


                        }
                    }
                }
            }


        } catch (Exception e1) {

        }

    }

    /**
     * Scores above 70 give 3, and 40 to 70 inclusive give 2; everything else gives 1. For example,
     * 71 gives 3, 70 and 40 give 2, and 39 or a negative score gives 1.
     */
    protected int scoreToLevel(int score) {
        if(score > 70) {
            return 3;
        } else if (score >= 40  && score <= 70){
            return 2;
        }
        return 1;
    }


    /**
     * Hook that subclasses override; it does nothing here.
     */
    protected void onStepResult(String audioUrl, int level, String refText, int score) {

    }
}
