/*
 * Runs a role-play review card. The dialogue is first played line by line as a preview. The record
 * button then walks the open roles one at a time, playing partner lines from the network and
 * evaluating the learner's own lines through SoundEvalManager. Progress is driven by callbacks,
 * not loops: each audio completion, audio error or evaluation result moves talkIndex on and calls
 * the next step. After a role's lines are done, its take is played back and its average score is
 * reported through PreviewCallback; resetQuestion then moves on to the next role.
 */
package com.belrotec.android.yosemite.ui.preview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.belrotec.android.yosemite.base.videoplayer.AudioPlayerManager;
import com.belrotec.android.yosemite.evaluation.SoundEvalManager;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.review.ReviewItem;
import com.belrotec.android.yosemite.models.review.RoleInfo;
import com.belrotec.android.yosemite.models.review.RolePlayContent;
import com.belrotec.android.yosemite.models.review.TalkInfo;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.ui.review.EvaluatingView;
import com.belrotec.android.yosemite.ui.review.ReviewQuestionState;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import java.util.LinkedList;
import java.util.List;

/**
 * setItem must run before any button or state change, because every step reads rolePlayContent,
 * which is set there. setItem registers this view with SoundEvalManager and clearAnswerBoard
 * unregisters it.
 */
public class MEReviewRolePlayView extends SoundEvalListenerContainer implements MEReviewAnswerBoardInterface, View.OnClickListener {
    /**
     * Decides what happens when the last talk or last role is reached. The default mode is the
     * recording pass and scores the role at the end. rePlay only plays back the takes and then
     * restores the buttons.
     */
    private enum RolePlayType {
        RolePlayType_default,
        RolePlayType_rePlay,
    }

    private RolePlayScrollerView rolePlayScroller;
    private ImageView contentImage;

    private RolePlayContent rolePlayContent;
    private ImageView playButton;
    private ConstraintLayout operationLayout;
    private ImageView replayButton;
    private ImageView recordButton;
    private ImageView nextButton;
    private RolePlayType playType;
    private TransitionView transitionView;
    private EvaluatingView evaluatingView;
    private AnimationDrawable talkAnimation;

    /**
     * Index into rolePlayContent.getTalk(). The scroller's RoleInfoView for a line is looked up by
     * this same index, and most steps read it instead of taking a parameter.
     */
    private int talkIndex ;
    /**
     * Index into getOpenRoleIds(). currentRoleId is copied from it whenever a role turn or a
     * replay starts.
     */
    private int roleIndex ;
    private int currentRoleId;
    /**
     * Set on the record tap and cleared by setItem and showCompleteState. While it is false,
     * evaluation results and record-stop callbacks are ignored.
     */
    private boolean isRecording;
    /**
     * Gates both the stop click and the recording timeout. It is set false when an evaluation
     * starts and set true again after evaluationDelayMs or once recording stops.
     */
    private boolean canStopRecording;
    /**
     * Position of the question, sent with every submitted score.
     */
    private int reviewSequence;

    private class RoleScore
    {
        private int starCount;
        private int score;
    }

    /**
     * Holds one entry per role finished in the recording pass. It is emptied on record and on
     * prepare, then summed and averaged for onPrepareChanged.
     */
    private List<RoleScore> roleScores = new LinkedList<>();
    private PreviewCallback eventListener;

    private ReviewItem reviewItem;

    /**
     * Bound to the Looper of the thread that builds the view. It is only used to re-enable
     * stopping after the delay in startEvaluation.
     */
    Handler handler = new Handler();
    // 暂停按钮延时有效时长
    private int evaluationDelayMs = 1000;

    public MEReviewRolePlayView(Context context) {
        super(context);
        initViews(context);
    }

    public MEReviewRolePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * The layout depends on UserManager.getProportion(): 0 inflates the 4:3 variant and any other
     * value the default one. All four buttons start unclickable until setAnswerBoardState enables
     * the right ones.
     */
    private void initViews(Context context) {
        int proType = UserManager.getProportion();
        LayoutInflater.from(context).inflate(proType == 0?R.layout.mereview_roleplayview4_3 :R.layout.mereview_roleplayview, this, true);
        rolePlayScroller = findViewById(R.id.roleplay_contentview);
        contentImage = findViewById(R.id.content_image);
        playButton = findViewById(R.id.play_button);
        operationLayout = findViewById(R.id.operation_layout);
        replayButton = findViewById(R.id.replay_button);
        recordButton = findViewById(R.id.record_button);
        nextButton = findViewById(R.id.next_button);
        transitionView = findViewById(R.id.transition_view);
        evaluatingView = findViewById(R.id.animationView);

        playButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        disableInputs();
        // The animation is the play button's background. It runs while a preview line plays and is
        // stopped when a line ends or a take begins.
        talkAnimation = PlayAnimations.createPreviewAnimation(context);
        playButton.setBackground(talkAnimation);

        // The timeout and the stop button end an evaluation the same way, through stopEvaluation.
        // Both are ignored until canStopRecording is true.
        evaluatingView.setRecordingTimeoutListener(new EvaluatingView.EvaluatingListener() {
            @Override
            public void onRecordingTimeout() {
                    if (!canStopRecording) {
                        return;
                    }
                    SoundEvalManager.getInstance().stopEvaluation();
            }

            @Override
            public void onRecordingStart() {

            }
        });

        // 评测中点击结束评测
        evaluatingView.setStopRecordingClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canStopRecording) {
                    return;
                }
                SoundEvalManager.getInstance().stopEvaluation();

            }
        });

    }

    @Override
    public void setAnswerBoardState(MEReviewAnswerBoardState state) {
        // PREPARE auto-plays the preview. READY only enables record and play. COMPLETE unlocks
        // replay and next. ALLQUESTION_COMPLETE does the same and also swaps the next icon for the
        // completion image. Any other state does nothing.
        switch (state) {
            case READY:
                showReadyState();
                break;
            case PREPARE:
                resetForPrepare();
                break;
            case COMPLETE:
                showCompleteState();
                break;
            case ALLQUESTION_COMPLETE:
                showAllComplete();
                break;
        }
    }

    @Override
    public void setItem(ReviewQuestionState operation) {
        ReviewItem item = operation.item;
        reviewItem = item;
        reviewSequence = operation.position;
        RolePlayContent content = (RolePlayContent) item.getContent();
        rolePlayContent = content;

        isRecording = false;

        // The listener is added again on every setItem; clearAnswerBoard is the matching removal.
        SoundEvalManager.getInstance().addListener(this);

        boolean completed = operation.locked;
        setAnswerBoardState(completed ? MEReviewAnswerBoardState.COMPLETE : MEReviewAnswerBoardState.PREPARE);
    }

    @Override
    public void resetQuestion() {
        advanceRoleIndex();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.play_button:
                startPlayback();
                break;
            case R.id.replay_button:
                // Replay always starts from the first open role and plays back each role's
                // recorded lines in turn. advanceRoleIndex restores the controls after the last
                // role.
                roleIndex = 0;
                rolePlayScroller.setInfoViewClickable(false);
                currentRoleId = rolePlayContent.getOpenRoleIds().get(roleIndex);
                playButton.setVisibility(INVISIBLE);
                operationLayout.setVisibility(INVISIBLE);
                playType = RolePlayType.RolePlayType_rePlay;
                restartReplay();
                break;
            case R.id.record_button:
                if (eventListener != null) {
                    eventListener.onPreviewStart();
                }

                // Starts a take. Any playing preview audio is stopped, earlier role scores are
                // dropped, and the ready-go sound plays before the first role's turn begins at
                // roleIndex 0.
                isRecording = true;
                rolePlayScroller.setInfoViewClickable(false);
                talkAnimation.stop();
                AudioPlayerManager.getInstance().stop();
                playType = RolePlayType.RolePlayType_default;
                roleScores.removeAll(roleScores);
                playButton.setVisibility(INVISIBLE);
                operationLayout.setVisibility(INVISIBLE);
                transitionView.setVisibility(VISIBLE);
                transitionView.startTransition();
                AudioPlayerManager.getInstance().playRawResource(R.raw.ready_go, new AudioPlayerManager.PlaybackListener()
                {
                    @Override
                    public void onDuration(long duration) {

                    }

                    @Override
                    public void onComplete() {
                        transitionView.setVisibility(INVISIBLE);
                        roleIndex = 0;
                        startRoleTurn();
                    }
                });
                break;
            // Next only notifies the listener. It becomes clickable only after the last role
            // finishes or in the complete states.
            case R.id.next_button:
                if(eventListener != null)
                {
                    eventListener.onReviewStart();
                }
                break;
            default:
                break;
        }
    }

    public void setEventListener(PreviewCallback eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void clearAnswerBoard() {
        talkAnimation.stop();
        evaluatingView.cancelProgressAnimation();
        evaluatingView.setVisibility(INVISIBLE);
        SoundEvalManager.getInstance().stopEvaluation();
        SoundEvalManager.getInstance().removeListener(this);
    }

    @Override
    public void onRecordStop() {
        super.onRecordStop();
        post(new Runnable() {
            @Override
            public void run() {
                if (!isRecording) {
                    return;
                }

                Log.i("MEReviewRolePlayView"," soundeva record stoped  reset ui ");
                canStopRecording = true;
                evaluatingView.cancelProgressAnimation();
                RoleInfoView infoView = rolePlayScroller.getInfoView(talkIndex);
                infoView.setViewState(RoleInfoView.RoleInfoViewState.RoleInfoViewState_playingRecordEnd);

                evaluatingView.setVisibility(INVISIBLE);
            }
        });
    }

    @Override
    public void onFrontVadTimeOut() {
        super.onFrontVadTimeOut();
    }

    @Override
    public void showCompletion() {
        nextButton.setImageResource(R.mipmap.fr_complete);
    }

    @Override
    protected void onStepResult(String id, int stars, String word_id, int score) {
        if(!isRecording) {
            return;
        }

        TalkInfo talk = rolePlayContent.getTalk().get(talkIndex);
        {
            talk.setStarCount(stars);
            String path = SoundEvalManager.getInstance().getWavPath();
            talk.setRecordPath(path);
            talk.setReturnedScore(score);

            submitScore(id, score);

            advanceRecordTalk();
        }
        Log.i("MEReviewRolePlayView","record score : " + score + " star ：" + stars);
    }

    /**
     * Recording-pass step: moves to the next talk. After the last talk it plays back the whole
     * dialogue with the current role's takes via restartReplay. playType stays default, so the
     * role is scored when that playback ends.
     */
    private void advanceRecordTalk() {
        talkIndex++;
        if (talkIndex < rolePlayContent.getTalk().size()) {
            Log.i("MEReviewRolePlayView","录音过程中  切换下一个角色");
            prepareCurrentTalk();
        }
        else
        {
            Log.i("MEReviewRolePlayView","录音的roleplay完成  切换到回放");
            restartReplay();
        }
    }

    /**
     * Playback step shared by both modes. In rePlay, finishing the talks starts the next role's
     * playback. In default mode, finishing means the current role's take is done. Its average and
     * star level are sent through onAnswerSelected and kept in roleScores, then onPreviewEnd is
     * raised. Nothing is scored or stored when eventListener is null.
     */
    private void advanceTalkIndex() {
        talkIndex++;
        if(playType == RolePlayType.RolePlayType_rePlay) {
            if (talkIndex < rolePlayContent.getTalk().size()) {
                playRoleTalk();
            } else {
                talkIndex = 0;
                advanceRoleIndex();
            }
        }else {
            if (talkIndex < rolePlayContent.getTalk().size()) {
                playRoleTalk();
            } else {
                if (eventListener != null) {
                    int average = computeRoleScore(currentRoleId);
                    // scoreToLevel turns the truncated average into the star level that is both
                    // reported and kept for totalStarCount.
                    int starLevel = scoreToLevel(average);

                    eventListener.onAnswerSelected(starLevel, null, average);

                    RoleScore roleScore = new RoleScore();
                    roleScore.starCount = starLevel;
                    roleScore.score = average;
                    roleScores.add(roleScore);
                    eventListener.onPreviewEnd();
                }
            }
        }
    }

    /**
     * In rePlay, this either plays the next role's takes or, after the last role, shows the
     * controls and returns to default mode. In default mode, it either announces the next role
     * with a transition or, after the last one, enables replay and next and calls
     * onReviewFinished.
     */
    private void advanceRoleIndex() {
        roleIndex++;
        if(playType == RolePlayType.RolePlayType_rePlay) {
            if (roleIndex < rolePlayContent.getOpenRoleIds().size()) {
                currentRoleId = rolePlayContent.getOpenRoleIds().get(roleIndex);
                restartReplay();
            } else {
                playButton.setVisibility(VISIBLE);
                operationLayout.setVisibility(VISIBLE);
                playType = RolePlayType.RolePlayType_default;
            }
        }else {
            if (roleIndex < rolePlayContent.getOpenRoleIds().size()) {
                playRoleSwitchTransition();
            } else {
                // The total-stars and average summary goes out only when more than one role is
                // open. With one role, onAnswerSelected has already carried its score.
                if(rolePlayContent.getOpenRoleIds().size() > 1) {
                    eventListener.onPrepareChanged(totalStarCount(), averageRoleScore());
                }

                playButton.setVisibility(VISIBLE);
                operationLayout.setVisibility(VISIBLE);

                replayButton.setClickable(true);
                replayButton.setImageResource(R.mipmap.fr_replay);

                nextButton.setClickable(true);
                nextButton.setImageResource(R.mipmap.fr_next);
                eventListener.onReviewFinished();
            }
        }
    }

    /**
     * Returns the image of the role at roleIndex by matching its id against getRole(). Returns
     * null when no role has that id.
     */
    private String getIconPath() {
        int roleId = rolePlayContent.getOpenRoleIds().get(roleIndex);
        for (RoleInfo role: rolePlayContent.getRole())
        {
            if (role.getId() == roleId)
            {
                return role.getImg();
            }
        }

        return null;
    }

    private void bindRolePlayContent() {
        rolePlayScroller.setContent(rolePlayContent);
        Glide.with(getContext()).load(rolePlayContent.getImgURL()).into(contentImage);
    }

    /**
     * Resets to a clean first pass and starts the preview at once, so the record button stays
     * disabled until the preview reaches its end.
     */
    private void resetForPrepare() {
        bindRolePlayContent();

        transitionView.setVisibility(INVISIBLE);

        resetControls();

        startPlayback();
    }

    /**
     * Enables record and play without starting any audio or resetting the indexes.
     */
    private void showReadyState() {
        bindRolePlayContent();

        transitionView.setVisibility(INVISIBLE);

        rolePlayScroller.setContent(rolePlayContent);
        recordButton.setImageResource(R.mipmap.review_roleplay_record);
        recordButton.setClickable(true);
        playButton.setClickable(true);
    }

    /**
     * Used for locked or finished questions. Line taps, play, replay and next are enabled, while
     * the record button is left as it was.
     */
    private void showCompleteState() {
        bindRolePlayContent();
        isRecording = false;

        transitionView.setVisibility(INVISIBLE);

        playButton.setClickable(true);
        rolePlayScroller.setInfoViewClickable(true);
        playButton.setVisibility(VISIBLE);
        operationLayout.setVisibility(VISIBLE);
        replayButton.setClickable(true);
        replayButton.setImageResource(R.mipmap.fr_replay);
        nextButton.setClickable(true);
        nextButton.setImageResource(R.mipmap.fr_next);
    }

    /**
     * Starts the preview from the first line. View states are cleared and line taps stay locked
     * until playTalkSequence passes the last talk.
     */
    private void startPlayback() {
        talkIndex = 0;
        rolePlayScroller.resetViewStates();
        rolePlayScroller.setInfoViewClickable(false);
        playTalkSequence();
    }

    /**
     * Plays each talk's original audio in turn. An error is handled like a completion, so a failed
     * clip is skipped. After the last talk, talkIndex returns to 0 and record, play and line taps
     * are enabled.
     */
    private void playTalkSequence() {
        TalkInfo talk = rolePlayContent.getTalk().get(talkIndex);

        Glide.with(getContext())
                .load(talk.getImg())
                .into(contentImage);

        RoleInfoView infoView = rolePlayScroller.getInfoView(talkIndex);
        infoView.setViewState(RoleInfoView.RoleInfoViewState.RoleInfoViewState_playing);
        scrollToCurrentTalk();
        talkAnimation.start();
        AudioPlayerManager.getInstance().playNetwork(talk.getVoiceURL(), new AudioPlayerManager.ErrorListener() {
            @Override
            public void onDuration(long duration) {
                int delay = 4000;

                // 设置下录音倒计时
                talk.setVoiceLength((int)duration+delay);
            }

            @Override
            public void onError(String error) {
                talkAnimation.stop();

                infoView.setViewState(RoleInfoView.RoleInfoViewState.RoleInfoViewState_nomal);
                talkIndex++;
                if (talkIndex < rolePlayContent.getTalk().size()) {
                    playTalkSequence();
                }else {
                    talkIndex = 0;
                    recordButton.setImageResource(R.mipmap.review_roleplay_record);
                    recordButton.setClickable(true);
                    playButton.setClickable(true);
                    rolePlayScroller.setInfoViewClickable(true);
                }
            }

            @Override
            public void onComplete() {
                talkAnimation.stop();
                infoView.setViewState(RoleInfoView.RoleInfoViewState.RoleInfoViewState_nomal);

                talkIndex++;
                if (talkIndex < rolePlayContent.getTalk().size()) {
                    playTalkSequence();
                }else {
                    talkIndex = 0;
                    recordButton.setImageResource(R.mipmap.review_roleplay_record);
                    recordButton.setClickable(true);
                    playButton.setClickable(true);
                    rolePlayScroller.setInfoViewClickable(true);
                }
            }
        });
    }

    /**
     * Shows the next role's icon while the switch sound plays, then starts that role's turn once
     * the sound completes.
     */
    private void playRoleSwitchTransition() {
        transitionView.showImage(getIconPath());
        transitionView.setVisibility(VISIBLE);
        AudioPlayerManager.getInstance().playRawResource(R.raw.switch_roles, new AudioPlayerManager.PlaybackListener() {
            @Override
            public void onDuration(long duration) {

            }

            @Override
            public void onComplete() {
                transitionView.setVisibility(INVISIBLE);
                startRoleTurn();
            }
        });
    }

    /**
     * Returns to the first role and first talk in default mode. Replay, next and record are
     * disabled, but the operation layout stays visible.
     */
    private void resetControls() {
        playType = RolePlayType.RolePlayType_default;
        roleScores.removeAll(roleScores);

        roleIndex = 0;
        talkIndex = 0;
        // Requires at least one open role id, since the first one becomes currentRoleId.
        currentRoleId = rolePlayContent.getOpenRoleIds().get(roleIndex);

        operationLayout.setVisibility(VISIBLE);
        replayButton.setClickable(false);
        replayButton.setImageResource(R.mipmap.fr_replay_disable);
        nextButton.setClickable(false);
        nextButton.setImageResource(R.mipmap.fr_next_disable);
        recordButton.setClickable(false);
        recordButton.setImageResource(R.mipmap.review_roleplay_recoddisable);
    }

    /**
     * Truncated integer mean of the stored role scores. For example, 85 and 70 give 77.5, returned
     * as 77. An empty list returns 0 without dividing.
     */
    private int averageRoleScore() {
        int total = 0;
        int size = roleScores.size();
        for (int i = 0; i < size; ++i) {
            total += roleScores.get(i).score;
        }

        float fAverage = size == 0 ? 0 : (float) total / size;
        return (int)fAverage;
    }

    /**
     * Sum of star levels over the roles finished in this recording pass.
     */
    private int totalStarCount() {
        int total = 0;
        for (RoleScore roleScore: roleScores) {
            total += roleScore.starCount;
        }

        return total;
    }

    /**
     * Plays the dialogue from the first talk with every line hidden. Each line is shown as it
     * plays, and currentRoleId decides which lines use the learner's take.
     */
    private void restartReplay() {
        talkIndex = 0;
        rolePlayScroller.hideAll();
        playRoleTalk();
    }

    /**
     * Begins the current role's recording turn from the first talk with every line hidden.
     * roleIndex must already point at a valid open role.
     */
    private void startRoleTurn() {
        talkIndex = 0;
        rolePlayScroller.hideAll();
        currentRoleId = rolePlayContent.getOpenRoleIds().get(roleIndex);
        prepareCurrentTalk();
    }

    /**
     * Lines of the current role are recorded, and all other lines play their original audio.
     * Either path ends in advanceRecordTalk.
     */
    private void prepareCurrentTalk() {
        TalkInfo talk = rolePlayContent.getTalk().get(talkIndex);

        Glide.with(getContext())
                .load(talk.getImg())
                .into(contentImage);

        scrollToCurrentTalk();

        if (talk.getRoleId() == currentRoleId) {
            Log.i("MEReviewRolePlayView","录音阶段 需要录音");
            startRoleRecording();
        }
        else {
            Log.i("MEReviewRolePlayView","录音阶段 需要播放原音");
            playPartnerAudio();
        }
    }

    /**
     * Shows and plays a partner line. An error advances just like completion, so a failed clip
     * does not stall the turn.
     */
    private void playPartnerAudio() {
        TalkInfo talk = rolePlayContent.getTalk().get(talkIndex);

        RoleInfoView infoView = rolePlayScroller.getInfoView(talkIndex);
        infoView.setViewState(RoleInfoView.RoleInfoViewState.RoleInfoViewState_playing);
        // 显示播放的item
        infoView.setVisibility(VISIBLE);

        AudioPlayerManager.getInstance().playNetwork(talk.getVoiceURL(), new AudioPlayerManager.ErrorListener() {
            @Override
            public void onDuration(long duration) {

            }

            @Override
            public void onError(String error) {
                Log.i("MEReviewRolePlayView","录音阶段 play net audio error : ");
                infoView.setViewState(RoleInfoView.RoleInfoViewState.RoleInfoViewState_nomal);
                advanceRecordTalk();
            }

            @Override
            public void onComplete() {
                Log.i("MEReviewRolePlayView","录音阶段 play net audio complete ");
                infoView.setViewState(RoleInfoView.RoleInfoViewState.RoleInfoViewState_nomal);
                advanceRecordTalk();
            }
        });
    }

    /**
     * Marks the line as recording and plays the start beep. Evaluation starts only after the beep
     * has finished.
     */
    private void startRoleRecording() {
        RoleInfoView infoView = rolePlayScroller.getInfoView(talkIndex);
        infoView.setViewState(RoleInfoView.RoleInfoViewState.RoleInfoViewState_recording);
        // 显示录音的item
        infoView.setVisibility(VISIBLE);

        AudioPlayerManager.getInstance().playRawResource(R.raw.start_recording_di, new AudioPlayerManager.PlaybackListener()
        {

            @Override
            public void onDuration(long duration) {

            }

            @Override
            public void onComplete() {
                startEvaluation();
            }
        });
    }

    /**
     * Uses the talk's voice length as the timeout. The talk type must be numeric text, because
     * Integer.parseInt throws otherwise. Stopping is blocked for evaluationDelayMs after the
     * start.
     */
    private void startEvaluation() {
        TalkInfo talk = rolePlayContent.getTalk().get(talkIndex);
        evaluatingView.setVisibility(VISIBLE);
        evaluatingView.setState(2);
        evaluatingView.setRecordingTimeout(talk.getVoiceLength());

        SoundEvalManager.getInstance().startEvaluation(mapTalkType(Integer.parseInt(talk.getType())), talk.getTalkText());
        canStopRecording = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                canStopRecording = true;
            }
        },evaluationDelayMs);
    }

    /**
     * Lines of the current role play the learner's file from getRecordPath, and other lines play
     * the original voice. On error or completion, both paths continue through advanceTalkIndex.
     */
    private void playRoleTalk() {
        TalkInfo talk = rolePlayContent.getTalk().get(talkIndex);

        Glide.with(getContext())
                .load(talk.getImg())
                .into(contentImage);

        scrollToCurrentTalk();

        if (talk.getRoleId() == currentRoleId) {
            RoleInfoView infoView = rolePlayScroller.getInfoView(talkIndex);
            infoView.setViewState(RoleInfoView.RoleInfoViewState.RoleInfoViewState_playingRecord);
            // 显示回放的item
            infoView.setVisibility(VISIBLE);
            AudioPlayerManager.getInstance().playNetwork(talk.getRecordPath(), new AudioPlayerManager.ErrorListener() {
                @Override
                public void onDuration(long duration) {

                }

                @Override
                public void onError(String error) {
                    // talkIndex still points at this line here, because nothing advances it before
                    // advanceTalkIndex runs.
                    rolePlayScroller.getInfoView(talkIndex).setViewState(RoleInfoView.RoleInfoViewState.RoleInfoViewState_playingRecordEnd);
                    advanceTalkIndex();
                }

                @Override
                public void onComplete() {
                    rolePlayScroller.getInfoView(talkIndex).setViewState(RoleInfoView.RoleInfoViewState.RoleInfoViewState_playingRecordEnd);
                    advanceTalkIndex();
                }
            });
        } else {
            playReplayTalkAudio();
        }
    }

    /**
     * Replays a partner line with its original audio; on error the playback continues just as it
     * does on completion.
     */
    private void playReplayTalkAudio() {
        TalkInfo talk = rolePlayContent.getTalk().get(talkIndex);

        RoleInfoView infoView = rolePlayScroller.getInfoView(talkIndex);
        infoView.setViewState(RoleInfoView.RoleInfoViewState.RoleInfoViewState_playing);
        // 显示播放的item
        infoView.setVisibility(VISIBLE);

        AudioPlayerManager.getInstance().playNetwork(talk.getVoiceURL(), new AudioPlayerManager.ErrorListener() {
            @Override
            public void onDuration(long duration) {

            }

            @Override
            public void onError(String error) {
                Log.i("MEReviewRolePlayView","回放阶段 play net audio error : ");
                infoView.setViewState(RoleInfoView.RoleInfoViewState.RoleInfoViewState_nomal);
                advanceTalkIndex();
            }

            @Override
            public void onComplete() {
                Log.i("MEReviewRolePlayView","回放阶段 play net audio complete ");
                infoView.setViewState(RoleInfoView.RoleInfoViewState.RoleInfoViewState_nomal);
                advanceTalkIndex();
            }
        });
    }

   /**
    * Scrolls so that the current line's view sits at the top of the scroller, using the view's y
    * offset.
    */
   private void scrollToCurrentTalk() {
        RoleInfoView infoView = rolePlayScroller.getInfoView(talkIndex);
        float y = infoView.getY();
        rolePlayScroller.scrollTo(0, (int)y);
   }

   private void disableInputs() {
       playButton.setClickable(false);
       replayButton.setClickable(false);
       recordButton.setClickable(false);
       nextButton.setClickable(false);
   }

    /**
     * Truncated mean of the returned scores over the role's talks. For example, 80 and 91 give 171
     * / 2 = 85.5, returned as 85. A role with no talks scores 0.
     */
    private int computeRoleScore(int roleId) {
        int totalScore = 0;
        int partCount = 0;
        for (TalkInfo talk: rolePlayContent.getTalk()) {
            if (talk.getRoleId() == roleId) {
                totalScore += talk.getReturnedScore();
                partCount++;
            }
        }

        int returnValue = 0;

        if (partCount != 0)
        {
            float fScore = (float) totalScore / partCount;
            returnValue = (int)fScore;
        }

        Log.i("MEReviewRolePlayView"," role play one role is complete  score : " + returnValue);

        return returnValue;
    }

    private void showAllComplete() {
        showCompleteState();
        showCompletion();
    }

    /**
     * The result is the evaluation mode passed to startEvaluation: 2 gives 2, and 0, 1 or any
     * other number gives 1.
     */
    private int mapTalkType(int type) {
        // 类型2单独映射，其余类型按1处理
        if (type != 0 && type != 1 && type == 2) {
            return 2;
        }
        return 1;
    }

    /**
     * The score upload runs on the IO scheduler. Its result or error is only logged on the main
     * thread, so failures do not affect the flow. It is skipped when setItem has not run. It reads
     * talkIndex, so it must run before the index advances.
     */
    private void submitScore(String id, int score) {
        if(reviewItem != null) {
            TalkInfo talk = rolePlayContent.getTalk().get(talkIndex);

            ApiServices.getBaseItemService()
                    .submitMaterialScore(reviewSequence, reviewItem.getContent().getId(), talk.getAnswerId(), score, talk.getVoiceLength(), id)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        Log.i("MEReviewRolePlayView", "review role play complete submit info success ： " + result);
                    }, error -> {
                        Log.i("MEReviewRolePlayView", "review role play complete submit info fail  ： " + error);
                    });
        }
    }
}
