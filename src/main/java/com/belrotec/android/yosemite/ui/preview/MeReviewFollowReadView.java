/*
 * Drives one listen-and-repeat exercise: it streams a reference clip, records the learner through
 * the SoundEvalManager singleton, plays the take back and passes on the evaluation. Content comes
 * from setWord in preview mode (two-line English and Chinese text) or from setItem plus
 * setAnswerBoardState in review mode (one-line text from a FollowReadContent). setupDocumentType
 * should run first, because followReadType decides which frame shows and whether scores are
 * submitted here. Control runs from playback to READY, then the record button, start sound,
 * startRecording, onRecordStop, onStepResult and replayAudio. The isRecording flag gates both
 * evaluator callbacks, and audioUrl, readText, evalType and recordPath are shared fields that each
 * step reads.
 */
package com.belrotec.android.yosemite.ui.preview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.belrotec.android.yosemite.base.videoplayer.AudioPlayerManager;
import com.belrotec.android.yosemite.evaluation.SoundEvalManager;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.preview.PreviewResult;
import com.belrotec.android.yosemite.models.review.FollowReadContent;
import com.belrotec.android.yosemite.models.review.ReviewItem;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.ui.review.EvaluatingView;
import com.belrotec.android.yosemite.ui.review.ReviewQuestionState;
import com.belrotec.android.yosemite.utils.NetworkUtils;
import com.belrotec.android.yosemite.utils.Utils;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MeReviewFollowReadView extends SoundEvalListenerContainer implements View.OnClickListener, MEReviewAnswerBoardInterface {

    public enum FollowReadType {
        FollowReadType_preview,
        FollowReadType_review
    }

    private ImageView contentImage;

    private ConstraintLayout twoLineFrame;
    private TextView twoLineText;
    private TextView twoLineSubText;

    private FrameLayout oneLineFrame;
    private TextView oneLineText;

    private ImageView playButton;
    private ConstraintLayout threeButtonLayout;
    private ImageView replayButton;
    private EvaluatingView animationView;
    /**
     * Its only use here is the one-second delay that turns recordReady back on in startRecording.
     */
    Handler handler = new Handler();
    /**
     * Set by the record button and cleared by setItem and showComplete; onStepResult and
     * onRecordStop return early while it is false.
     */
    private boolean isRecording;
    private String audioUrl;
    private String recordPath;
    private ImageView recordButton;
    private ImageView nextButton;
    /**
     * True once onRecordStop has handled a take; the play button checks it before unlocking
     * replay, and resetButtons clears it.
     */
    private boolean hasRecorded = false;
    private AnimationDrawable mAnimation;
    private ReviewItem reviewItem;
    private FollowReadType followReadType;
    /**
     * Filled in by onDuration of the reference clip and sent with every submitted score.
     */
    private int recordMaxLength;
    private PreviewCallback eventListener;
    private String readText;
    private int evalType;
    private int reviewIndex;
    private PreviewResult.PreviewBean.WordsAndOthersBean currentWord;
    /**
     * False for the first 1000 ms of a recording, so the timeout and stop-button handlers cannot
     * end a take in its first second; onRecordStop also sets it back to true.
     */
    private boolean recordReady;
    /**
     * Read only to log elapsed milliseconds when recording stops.
     */
    private long recordStartTime;

    public MeReviewFollowReadView(Context context) {
        super(context);
        initView(context);
    }

    public MeReviewFollowReadView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    @Override
    protected void onStepResult(String audioUrl, int level, String refText, int score) {
        if (!isRecording) {
            return;
        }
        // audioUrl is passed on in the path position, and score in the score position, of both
        // onAnswerSelected and submitReview.
        if (eventListener != null) {
            eventListener.onAnswerSelected(level, audioUrl, score);
        }
        // Only review mode submits from here; in preview mode the listener uploads the result
        // itself.
        if (followReadType == FollowReadType.FollowReadType_review) {
            submitReview(audioUrl, score);
        }
        // Record becomes usable again and the take is played back from recordPath, which
        // onRecordStop fills from the evaluator's wav path.
        recordButton.setClickable(true);
        replayAudio();
    }

    /**
     * Sends the score for reviewIndex and the content id, with a fixed 0 as the third argument and
     * recordMaxLength as the allowed length. Success and failure are only logged, so a failed
     * upload changes nothing on screen.
     */
    private void submitReview(String recordPath, int score) {
        if (reviewItem != null) {
            ApiServices.getBaseItemService().submitMaterialScore(reviewIndex, reviewItem.getContent().getId(), 0, score, recordMaxLength, recordPath)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                        Log.i("MeReviewFollowReadView", "review fellow read complete submit info success ： " + result);
                    }, error -> {
                        Log.i("MeReviewFollowReadView", "review fellow read complete submit info fail  ： " + error);
                    });
        }
    }

    /**
     * Preview-mode entry point: fills the two-line frame and the image, copies the audio URL, text
     * and type into the shared fields, locks every button and starts the reference clip at once.
     * The buttons return when playback reaches READY.
     */
    public void setWord(PreviewResult.PreviewBean.WordsAndOthersBean preview) {
        currentWord = preview;
        adjustTextSize(preview.getType(), preview.getEnContent());
        twoLineText.setText(preview.getEnContent());
        twoLineSubText.setText(preview.getZhContent());
        Glide.with(getContext()).load(preview.getImgFileUrl()).into(contentImage);
        evalType = preview.getType();
        audioUrl = currentWord.getAudioFileUrl();
        readText = currentWord.getEnContent();
        resetButtons();
        startPlayback();
    }

    /**
     * One size is chosen for both text views from type and length. Type 0 uses dp_120 for a single
     * character and dp_32 otherwise. Type 1 steps from dp_32 (up to 8 characters) to dp_27 (9 to
     * 12) and then to dp_19. Type 2 always uses dp_20. For example, a 10-letter type 1 word gets
     * dp_27.
     */
    private void adjustTextSize(int type, String content) {
        int textSize = 0;
        switch (type) {
            case 0:
                textSize = content.length() > 1 ? (int)getResources().getDimension(R.dimen.dp_32) :
                        (int)getResources().getDimension(R.dimen.dp_120);
                break;
            case 1:
                textSize = content.length() <= 8 ? (int)getResources().getDimension(R.dimen.dp_32):
                        (content.length() > 8 && content.length() <= 12 ?
                                (int)getResources().getDimension(R.dimen.dp_27):(int)getResources().getDimension(R.dimen.dp_19));
                break;
            case 2:
                textSize = (int)getResources().getDimension(R.dimen.dp_20);
                break;
        }
        // getDimension already returns pixels, so the size is set in PX to avoid scaling by
        // density a second time.
        twoLineText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        oneLineText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setEventListener(PreviewCallback previewCallback) {
        this.eventListener = previewCallback;
    }

    /**
     * Preview mode registers with the evaluator here, while review mode does it in setItem.
     */
    public void setupDocumentType(FollowReadType type) {
        this.followReadType = type;
        if (type == FollowReadType.FollowReadType_preview) {
            oneLineFrame.setVisibility(INVISIBLE);
            twoLineFrame.setVisibility(VISIBLE);
            SoundEvalManager.getInstance().addListener(this);
        } else {
            oneLineFrame.setVisibility(VISIBLE);
            twoLineFrame.setVisibility(INVISIBLE);
        }
    }

    /**
     * Review-mode entry point: keeps the item and its position for submitReview and clears
     * isRecording, so late evaluator events from the previous question are dropped. A locked
     * question is shown as complete with its stored take; an unlocked one is loaded and played.
     */
    @Override
    public void setItem(ReviewQuestionState questionState) {
        this.reviewItem = questionState.item;
        this.reviewIndex = questionState.position;
        isRecording = false;
        SoundEvalManager.getInstance().addListener(this);
        if (questionState.locked) {
            setAnswerBoardState(MEReviewAnswerBoardState.COMPLETE);
        } else {
            setAnswerBoardState(MEReviewAnswerBoardState.PREPARE);
        }
    }

    @Override
    public void resetQuestion() {
        // Resetting only notifies the listener; no view state changes here.
        if (eventListener != null) {
            eventListener.onReviewFinished();
        }
    }

    /**
     * Teardown: stops the play animation and the recording progress, cancels the pending network
     * check, stops evaluation and unregisters from the evaluator singleton so it stops calling
     * back into this view.
     */
    @Override
    public void clearAnswerBoard() {
        mAnimation.stop();
        animationView.cancelProgressAnimation();
        animationView.setVisibility(View.INVISIBLE);
        removeCallbacks(networkTimeoutTask);
        SoundEvalManager.getInstance().stopEvaluation();
        SoundEvalManager.getInstance().removeListener(this);
    }

    @Override
    public void setAnswerBoardState(MEReviewAnswerBoardState state) {
        // Any state not listed below is ignored.
        switch (state) {
            case READY:
                showReady();
                break;
            case PREPARE:
                prepareContent();
                break;
            case COMPLETE:
                showComplete();
                break;
            case ALLQUESTION_COMPLETE:
                showAllComplete();
                break;
            default:
                break;
        }
    }

    /**
     * Animates the play button and streams audioUrl, then arms networkTimeoutTask for 5000 ms.
     * onDuration (clip prepared) or onError disarms it, so the network check only runs when the
     * clip is slow to prepare.
     */
    private void startPlayback() {
        mAnimation.start();
        AudioPlayerManager.getInstance().playNetwork(audioUrl, new AudioPlayerManager.ErrorListener() {
            @Override
            public void onError(String errorText) {
                removeCallbacks(networkTimeoutTask);
                // An error still moves the view to READY, so the learner can record, or press play
                // again, without the clip.
                setAnswerBoardState(MEReviewAnswerBoardState.READY);
                ToastUtils.showToast(R.string.net_failed);
            }

            @Override
            public void onComplete() {
                Log.i("MeReviewFollowReadView", "net audio " + audioUrl + " play complete");
                // Reaching the end of the clip is what unlocks play and record, through showReady.
                setAnswerBoardState(MEReviewAnswerBoardState.READY);
            }

            @Override
            public void onDuration(long duration) {
                // Recording may last the audio length plus 4000 ms.
                recordMaxLength = (int) (duration + 4000);
                // Example: a 2500 ms clip gives 6500 ms, which is used both as the animation's
                // recording timeout and as the length sent with scores.
                animationView.setRecordingTimeout(recordMaxLength);
                Log.i("MeReviewFollowReadView", "net audio " + audioUrl + " is prepared");
                Log.i("MeReviewFollowReadView", "recordMaxLength =  " + recordMaxLength);
                removeCallbacks(networkTimeoutTask);
            }
        });
        postDelayed(networkTimeoutTask, 5000L);
    }

    /**
     * Plays the learner's take from recordPath. Completion re-enables replay and next and fires
     * onPreviewEnd only when a listener is set; without one, both buttons keep their state.
     */
    private void replayAudio() {
        AudioPlayerManager.getInstance().playFile(recordPath, new AudioPlayerManager.PlaybackListener() {
            @Override
            public void onComplete() {
                if (eventListener != null) {
                    replayButton.setClickable(true);
                    replayButton.setImageResource(R.mipmap.fr_replay);
                    nextButton.setClickable(true);
                    nextButton.setImageResource(R.mipmap.fr_next);
                    eventListener.onPreviewEnd();
                }
            }

            @Override
            public void onDuration(long duration) {}
        });
    }

    /**
     * Runs on the UI thread after the start sound. It swaps the button row for the recording
     * animation, stops any playback and starts evaluation.
     */
    private void startRecording() {
        recordStartTime = System.currentTimeMillis();
        Log.i("System.currentTimeMillis startRecord",recordStartTime+"");
        threeButtonLayout.setVisibility(INVISIBLE);
        animationView.setVisibility(View.VISIBLE);
        mAnimation.stop();
        AudioPlayerManager.getInstance().stop();
        replayButton.setClickable(true);
        playButton.setClickable(false);
        startEvaluation();
        // recordReady stays false until the delayed runnable fires 1000 ms later.
        recordReady = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recordReady = true;
            }
        }, 1000);
    }

    /**
     * Locks all four buttons and shows the disabled images for replay, record and next; play keeps
     * its animation background. Clearing hasRecorded stops the play button from unlocking replay
     * until a new take exists.
     */
    private void resetButtons(){
        hasRecorded = false;
        playButton.setClickable(false);
        replayButton.setImageResource(R.mipmap.fr_replay_disable);
        replayButton.setClickable(false);
        recordButton.setImageResource(R.mipmap.fr_record_disable);
        recordButton.setClickable(false);
        nextButton.setImageResource(R.mipmap.fr_next_disable);
        nextButton.setClickable(false);
    }

    private void showAllComplete() {
        // The last question gets the normal complete layout plus the completion image on next.
        showComplete();
        showCompletion();
    }

    /**
     * Shows a finished review question. It restores the stored recording path so replay plays that
     * take, reloads text and image, and unlocks every button without starting playback. It needs
     * reviewItem set, with a FollowReadContent as its content.
     */
    private void showComplete() {
        recordPath = ((FollowReadContent)reviewItem.getContent()).getRecordPath();
        isRecording = false;
        loadContent();
        playButton.setClickable(true);
        animationView.setVisibility(INVISIBLE);
        threeButtonLayout.setVisibility(VISIBLE);
        replayButton.setClickable(true);
        replayButton.setImageResource(R.mipmap.fr_replay);
        nextButton.setClickable(true);
        nextButton.setImageResource(R.mipmap.fr_next);
        recordButton.setClickable(true);
        recordButton.setImageResource(R.mipmap.fr_record);
    }

    /**
     * Copies the review content into the one-line text and the image, and into the shared
     * audioUrl, readText and evalType that playback and evaluation read.
     */
    private void loadContent() {
        FollowReadContent content = (FollowReadContent)reviewItem.getContent();
        oneLineText.setText(content.getReadText());
        Glide.with(getContext()).load(content.getImgURL()).into(contentImage);
        evalType = content.getType();
        audioUrl = content.getVoiceURL();
        readText = content.getReadText();
        adjustTextSize(content.getType(), content.getReadText());
    }

    /**
     * Unlocked review question: loads the content, locks the buttons, shows the button row and
     * starts the reference clip, the review counterpart of setWord.
     */
    private void prepareContent(){
        loadContent();
        resetButtons();
        animationView.setVisibility(INVISIBLE);
        threeButtonLayout.setVisibility(VISIBLE);
        startPlayback();
    }

    /**
     * Reached when the reference clip ends or fails. reviewItem stays null until setItem is
     * called, so preview mode skips the reload. Play and record unlock, while replay and next keep
     * their current state.
     */
    private void showReady() {
        if (reviewItem != null) {
            loadContent();
        }
        mAnimation.stop();
        playButton.setClickable(true);
        recordButton.setClickable(true);
        recordButton.setImageResource(R.mipmap.fr_record);
    }

    @Override
    public void showCompletion() {
        nextButton.setImageResource(R.mipmap.fr_complete);
    }

    /**
     * Stops the network check, animation, playback and evaluation and locks the buttons, but stays
     * registered with the evaluator; clearAnswerBoard does the unregistering.
     */
    public void stopAll() {
        removeCallbacks(networkTimeoutTask);
        mAnimation.stop();
        AudioPlayerManager.getInstance().stop();
        SoundEvalManager.getInstance().stopEvaluation();
        resetButtons();
    }

    /**
     * Kept as one instance so removeCallbacks can cancel the same runnable that postDelayed
     * queued.
     */
    private final Runnable networkTimeoutTask = () -> {
        checkAudioNetwork();
    };

    /**
     * Diagnostics only: checks the clip host by DNS and logs the result with the device's IPv4 and
     * IPv6 addresses. It then re-arms itself, so it logs every 5000 ms until onDuration, onError,
     * stopAll or clearAnswerBoard removes it.
     */
    private void checkAudioNetwork() {
        String url = audioUrl;
        String host = Uri.parse(url).getHost();
        NetworkUtils.checkDnsAvailable(
                host, new Utils.ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean availableByDns) {
                        String ipv4 = NetworkUtils.getIpAddress(true);
                        String ipv6 = NetworkUtils.getIpAddress(false);
                        Log.i("MeReviewFollowReadView", "net audio not prepared after 5000ms, audio url is "
                                + audioUrl + ", availableByDns is " + availableByDns + ", ipV4 is " + ipv4 + ", ipV6 is " + ipv6);
                    }
                }
        );
        postDelayed(networkTimeoutTask, 5000L);
    }

    private void initView(Context context) {
        Log.i("getProportion",""+UserManager.getProportion());
        // The 4:3 layout is used when getProportion() is 0 and the default layout otherwise; both
        // must contain every id looked up below.
        LayoutInflater.from(context).inflate(UserManager.getProportion() == 0 ? R.layout.mereview_followreadview4_3 : R.layout.mereview_followreadview, this, true);

        contentImage = (ImageView) findViewById(R.id.content_image);

        oneLineFrame = (FrameLayout) findViewById(R.id.oneLine_frame);
        oneLineText = (TextView) findViewById(R.id.oneLine_text);

        twoLineFrame = (ConstraintLayout) findViewById(R.id.twoLine_frame);
        twoLineText = (TextView) findViewById(R.id.twoLine_text);
        twoLineSubText = (TextView) findViewById(R.id.twoLine_text1);

        playButton = (ImageView) findViewById(R.id.play_button);
        threeButtonLayout = (ConstraintLayout) findViewById(R.id.threeButtonLayout);
        replayButton = (ImageView) findViewById(R.id.replay_button);
        recordButton = (ImageView) findViewById(R.id.record_button);
        nextButton = (ImageView) findViewById(R.id.next_button);
        animationView = (EvaluatingView) findViewById(R.id.animationView);

        replayButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

        // The animation's timeout and its stop button below both end the take through
        // stopEvaluation, and both do so only once recordReady allows it.
        animationView.setRecordingTimeoutListener(new EvaluatingView.EvaluatingListener() {
            @Override
            public void onRecordingTimeout() {
                if(!recordReady){
                    return;
                }
                Log.i("System.currentTimeMillis stopEvalution",(System.currentTimeMillis()-recordStartTime)+"");
                SoundEvalManager.getInstance().stopEvaluation();
            }

            @Override
            public void onRecordingStart() {

            }
        });

        animationView.setStopRecordingClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!recordReady){
                    return;
                }
                SoundEvalManager.getInstance().stopEvaluation();
            }
        });

        // The animation is the play button's background, so mAnimation.start and stop elsewhere
        // animate the button while the reference clip plays.
        mAnimation = PlayAnimations.createPreviewAnimation(context);
        playButton.setBackground(mAnimation);
    }

    /**
     * Maps the content type to the evaluator mode: type 2 gives 2, and types 0, 1 and any other
     * value give 1.
     */
    private int getEvalType() {
        switch (evalType) {
            case 0:
                return 1;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Evaluates the learner against readText in the mode from getEvalType, with animationView set
     * to state 2.
     */
    private void startEvaluation() {
        animationView.setState(2);
        SoundEvalManager.getInstance().startEvaluation(getEvalType(), readText);
    }

    /**
     * The stop callback is moved onto the UI thread with post and has no effect unless isRecording
     * is set. It restores the button row, marks hasRecorded and reads the wav path into
     * recordPath. In review mode it also stores that path on the content, so showComplete can
     * replay it later.
     */
    @Override
    public void onRecordStop() {
        super.onRecordStop();
        post(new Runnable() {
            @Override
            public void run() {
                if (!isRecording) {
                    return;
                }
                Log.i("MeReviewFollowReadView", " soundeva record stoped" + " " + " reset ui ");
                Log.i("System.currentTimeMillis onRecordStop",(System.currentTimeMillis()-recordStartTime)+"");
                recordReady = true;
                animationView.cancelProgressAnimation();
                playButton.setClickable(true);
                hasRecorded = true;
                animationView.setVisibility(View.INVISIBLE);
                threeButtonLayout.setVisibility(VISIBLE);
                recordPath = SoundEvalManager.getInstance().getWavPath();
                recordButton.setClickable(true);
                if (reviewItem != null) {
                    ((FollowReadContent)reviewItem.getContent()).setRecordPath(recordPath);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.replay_button:
                // Replay stops the reference clip, unlocks play and locks replay until replayAudio
                // finishes.
                mAnimation.stop();
                AudioPlayerManager.getInstance().stop();
                playButton.setClickable(true);
                replayButton.setClickable(false);
                replayAudio();
                break;
            case R.id.play_button:
                // Play unlocks replay only if a take exists, and stays locked itself until the
                // clip reaches READY.
                AudioPlayerManager.getInstance().stop();
                if (hasRecorded) {
                    replayButton.setClickable(true);
                }
                playButton.setClickable(false);
                startPlayback();
                break;
            case R.id.record_button:
                if (eventListener != null) {
                    eventListener.onPreviewStart();
                }
                // isRecording is set before the start sound so the evaluator callbacks accept this
                // take; the record button is locked so a second press cannot start another.
                isRecording = true;
                recordButton.setClickable(false);
                AudioPlayerManager.getInstance().playRawResource(R.raw.start_recording_di, new AudioPlayerManager.PlaybackListener() {
                    @Override
                    public void onComplete() {
                        // startRecording changes views, so it is moved onto the UI thread.
                        Utils.runOnUiThread(() -> startRecording());
                    }

                    @Override
                    public void onDuration(long duration) {}
                });
                break;
            case R.id.next_button:
                // Next stops everything before asking the listener to advance.
                stopAll();
                if (eventListener != null) {
                    eventListener.onReviewStart();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the value from the last onDuration, or 0 before any clip has been prepared.
     */
    public int getRecordMaxLength() {
        return recordMaxLength;
    }
}
