/*
 * Runs a word-by-word preview: it reads the preview data held by ReviewManager, gives each word to
 * the follow-read view in preview mode, and moves on, scores and finishes through the view's
 * PreviewCallback. The current word's stars sit in currentStars and are folded into totalScore
 * only when showWord moves to another word, so every display and the final result add the two.
 * After the last word, the completion panel appears, the end is reported and submitted, and the
 * learner can start again from the first word or leave.
 */
package com.belrotec.android.yosemite.ui.preview;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.videoplayer.AudioPlayerManager;
import com.belrotec.android.yosemite.databinding.ActivityMepreviewBinding;
import com.belrotec.android.yosemite.magicears.beans.MainCourseInfo;
import com.belrotec.android.yosemite.models.preview.PreviewResult;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.DeviceInfo;
import com.belrotec.android.yosemite.ui.review.ReviewManager;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class PreviewActivity extends JoinClassHandleActivity {

    private int totalScore = 0;
    private List<PreviewResult.PreviewBean.WordsAndOthersBean> wordsList;
    private int currentIndex;
    private int currentStars;
    private String previewTitle;
    private int previewCourseId;
    /**
     * The evaluator score (third argument of onAnswerSelected) sent with the audio upload, kept
     * apart from the stars.
     */
    private int currentScore;
    private PreviewResult previewResult;
    private MainCourseInfo courseInfo;
    private ActivityMepreviewBinding binding;

    /**
     * Marks the preview course as finished on the server; the outcome is only logged.
     */
    private void submitPreviewComplete() {
        ApiServices.getBaseItemService().finishPreviewScore(previewCourseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    Log.i("PreviewActivity", "preview complete submit info success ： " + result);
                }, error -> {
                    Log.i("PreviewActivity", "preview complete submit info fail  ： " + error);
                });
    }

    /**
     * Reports where the learner stopped (index, word id and type) with the tag and course info; it
     * returns silently when loading failed and any of the three is null.
     */
    private void reportPreviewAction() {
        if (previewResult == null || courseInfo == null || wordsList == null) {
            return;
        }
        ActionReports.reportPreviewEnd(currentIndex, wordsList.get(currentIndex).getCourseMapId(),
                previewResult.getTag(), true, courseInfo.getCourse_type(),
                courseInfo.generateLul(),
                "-1",
                wordsList.get(currentIndex).getType(),
                "-1");
    }

    private void reportPreviewEnter() {
        if (previewResult == null || courseInfo == null) {
            return;
        }
        ActionReports.reportPreviewStart(previewResult.getTag(), courseInfo.getCourse_type(),
                courseInfo.generateLul());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preview screens are landscape only, and the screen is kept on while recording.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_mepreview);
        binding.reviewBackLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // With no words loaded there is nothing to lose, so back closes at once;
                        // otherwise a leave confirmation is shown.
                        if (wordsList == null) {
                            finish();
                        } else {
                            binding.leavePreviewView.setVisibility(View.VISIBLE);
                        }
                    }
                });

        binding.followReadView.setupDocumentType(
                MeReviewFollowReadView.FollowReadType.FollowReadType_preview);
        binding.followReadView.setEventListener(new PreviewCallback() {
            @Override
            public void onAnswerSelected(int score, String recordPath, int missTotal) {
                // score is the view's level and counts as this word's stars; the total shown is
                // totalScore plus these stars, since they are not folded in yet. currentScore must
                // be set before submitAudioResult reads it.
                binding.trophyStarScoreView.setVisibility(View.VISIBLE);
                binding.trophyStarScoreView.setScore(score);
                currentStars = score;
                currentScore = missTotal;
                binding.starView.setUpStar(score);
                binding.scoreStarView.setUpScore(totalScore + score);
                submitAudioResult(recordPath);
            }

            @Override
            public void onPreviewStart() {
            }

            @Override
            public void onPreviewEnd() {
                // The trophy shows only after a result arrives and is hidden when its sound ends,
                // so later replays return here without sound. On the last word, the end of the
                // sound opens the completion panel.
                if (binding.trophyStarScoreView.getVisibility() != View.VISIBLE) {
                    return;
                }
                AudioPlayerManager.getInstance().playRawResource(binding.trophyStarScoreView.getAudioId(), new AudioPlayerManager.PlaybackListener() {
                    @Override
                    public void onComplete() {
                        binding.trophyStarScoreView.setVisibility(View.INVISIBLE);
                        if (currentIndex == wordsList.size() - 1) {
                            showPreviewComplete();
                        }
                    }

                    @Override
                    public void onDuration(long duration) {
                    }
                });
            }

            @Override
            public void onReviewFinished() {

            }

            @Override
            public void onReviewStart() {
                // Next on the last word finishes the preview, as the end of the trophy sound would.
                if (currentIndex >= wordsList.size() - 1) {
                    binding.trophyStarScoreView.setVisibility(View.INVISIBLE);
                    showPreviewComplete();
                    return;
                }
                // Moving on lets showWord fold this word's stars into totalScore.
                currentIndex++;
                showWord(currentIndex);
            }

            @Override
            public void onPrepareChanged(int curDownloaded, int total) {

            }
        });

        binding.leavePreviewView.setLeaveConfirmListener(new LeavePreviewHintView.LeaveConfirmListener() {
            @Override
            public void onLeaveConfirm() {
                reportPreviewAction();
                finish();
            }
        });

        binding.scoreStarView.setUpScore(totalScore);
        binding.completeView.setEventListener(new PreviewCompleteView.CompleteListener() {
            @Override
            public void onReLearn() {
                // showWord(0) runs before totalScore is cleared because it adds currentStars into
                // totalScore; clearing afterwards discards that sum.
                currentIndex = 0;
                showWord(currentIndex);
                totalScore = 0;
                currentStars = 0;
                binding.starView.setUpStar(0);
                binding.scoreStarView.setUpScore(totalScore);
                EventBus.getDefault().post(new ValueHolder(0));
                reportPreviewEnter();
            }

            @Override
            public void onComplete() {
                EventBus.getDefault().post(new ValueHolder(0));
                finish();
            }
        });

        loadPreviewData();
        reportPreviewEnter();
    }

    @Override
    protected void onDestroy() {
        // Stops the view's playback and evaluation, then unregisters it from the evaluator
        // singleton so no callback reaches the destroyed activity.
        super.onDestroy();
        binding.followReadView.stopAll();
        binding.followReadView.clearAnswerBoard();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Any exception while reading the preview ends the activity. An empty word list shows nothing,
     * because showWord returns for index 0.
     */
    private void loadPreviewData(){
        try {
            previewResult = ReviewManager.getInstance().getPreviewResult();
            courseInfo = BelrotecApplication.getInstance().getAppState().getMainCourseInfo();
            previewCourseId = previewResult.getPreview().getPreviewCourseId();
            wordsList = previewResult.getPreview().getWordsAndOthers();
            previewTitle = previewResult.getPreview().getEnTitle();
            showWord(0);
            currentIndex = 0;
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }
    }

    /**
     * The final count is totalScore plus currentStars, since the last word's stars are never
     * folded in. Example: 7 stars on earlier words and 3 on the last shows x10.
     */
    private void showPreviewComplete() {
        binding.completeView.showResult(MeReviewFollowReadView.FollowReadType.FollowReadType_preview,
                previewTitle, totalScore + currentStars);
        binding.completeView.setVisibility(View.VISIBLE);
        reportPreviewAction();
        submitPreviewComplete();
    }

    /**
     * Uploads the current word's result: its course map id, currentScore, the allowed recording
     * length from the view, the local recording path and the device type; the outcome is only
     * logged.
     */
    private void submitAudioResult(String localUrl) {
        PreviewResult.PreviewBean.WordsAndOthersBean bean = wordsList.get(currentIndex);
        ApiServices.getBaseItemService().submitPreviewScore(bean.getCourseMapId(), currentScore, binding.followReadView.getRecordMaxLength(),
                localUrl, DeviceInfo.getInstance().getDeviceType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    Log.i("PreviewActivity", "submit preview audio info success ： " + result);
                }, error -> {
                    Log.i("PreviewActivity", "submit preview audio info fail  ： " + error);
                });
    }

    private void showWord(int index) {
        // An out-of-range index is logged and ignored, with the stars left untouched. Otherwise
        // the previous stars move into totalScore, the star display is cleared, and the view loads
        // the word, which starts its audio.
        if(index > wordsList.size() -1){
            Log.i("PreviewActivity","subject index outside of wordsAndOthersBeanList size");
            return;
        }
        totalScore += currentStars;
        currentStars = 0;
        binding.starView.setUpStar(0);
        PreviewResult.PreviewBean.WordsAndOthersBean preview = wordsList.get(index);
        binding.followReadView.setWord(preview);
    }
}
