/*
 * Review screen that lets the learner work through a group of review questions fetched from
 * ReviewManager by the intent's classroom id. A horizontal selector lists the questions.
 * selectQuestion hides the previous answer board, picks the board for the question's type and
 * loads the item into it, while currentIndex marks the question that answers are written to. The
 * boards call back through PreviewCallback: an answer locks the question and fills its answer
 * detail, and the star views and total score are refreshed. Once every question is locked,
 * onReviewStart shows the completion view, reports and submits the record. Relearn resets all
 * questions and requests a new record id.
 */
package com.belrotec.android.yosemite.ui.preview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.videoplayer.AudioPlayerManager;
import com.belrotec.android.yosemite.databinding.ActivityMereviewBinding;
import com.belrotec.android.yosemite.magicears.PositionedCourse;
import com.belrotec.android.yosemite.magicears.beans.MainCourseInfo;
import com.belrotec.android.yosemite.models.review.RolePlayContent;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.DeviceInfo;
import com.belrotec.android.yosemite.evaluation.SoundEvalManager;
import com.belrotec.android.yosemite.ui.review.ReviewManager;
import com.belrotec.android.yosemite.ui.review.ReviewQuestionState;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class MEReviewActivity extends JoinClassHandleActivity implements PreviewCallback {
    /**
     * Read from the intent. It is the ReviewManager group key, and reports are skipped while it is
     * empty.
     */
    private String classroomId;
    /**
     * Board shown for the current question. It is null until the first selectQuestion, which is
     * why the clearing code checks it.
     */
    private ConstraintLayout currentAnswerBoard;
    private ActivityMereviewBinding binding;
    private SelectViewAdapter selectAdapter;
    /**
     * Item list of the loaded group. Answer state lives on these items, and the selector is
     * refreshed through notify calls after each change.
     */
    private List<ReviewQuestionState> reviewItems;
    /**
     * Separate from the base class's course. It is taken from the application state in
     * loadReviewData, and reports are skipped while it is null.
     */
    private MainCourseInfo courseInfo;
    private String topic;
    private long startTime;
    /**
     * Starts as the group's record id and is replaced on relearn when the server call succeeds.
     */
    private int recordId;
    private String reviewKey;
    /**
     * Start time for the current answer; answer duration is now minus this, in milliseconds.
     */
    private long questionStartTime;
    /**
     * Question that answers and reports refer to. selectQuestion does not set it, so callers set
     * it first.
     */
    private int currentIndex = 0;
    /**
     * Last question passed to selectQuestion. It is used to clear that question's board state on
     * the next switch and to ignore taps on it.
     */
    private int lastIndex = 0;
    /**
     * True keeps the selector panel at zero top margin with the down arrow.
     */
    private boolean isPanelDown = true;
    /**
     * Set only as a side effect of buildDetailsJson.
     */
    private int averageScore = 0;

    /**
     * Counts locked items. An empty list gives 0 == 0, so it counts as all answered.
     */
    private boolean isAllAnswered() {
        int answeredCount = 0;
        for (int i = 0; i < reviewItems.size(); i++) {
            ReviewQuestionState review = reviewItems.get(i);
            if (review.locked) {
                answeredCount++;
            }
        }
        return answeredCount == reviewItems.size();
    }

    /**
     * Reports only the current question's answer detail, and only once course, classroom id and
     * items are loaded.
     */
    private void reportAnswerDetail() {
        if (courseInfo != null && !TextUtils.isEmpty(classroomId) && reviewItems != null) {
            ActionReports.reportReviewEnd(courseInfo.getCourse_type(), classroomId, "-1", recordId + "", reviewItems.get(currentIndex).answerDetail.getType(), true, "-1", courseInfo.generateLul(), reviewItems.get(currentIndex).answerDetail.getContent().getId(), reviewKey);
        }
    }

    private void reportQuestionView() {
        if (courseInfo != null && !TextUtils.isEmpty(classroomId)) {
            ActionReports.reportReviewStart(classroomId, true, reviewItems.get(currentIndex).answerDetail.getContent().getDuration(), courseInfo.getCourse_type(), courseInfo.generateLul(), "-1", "-1");
        }
    }

    private void resetItems() {
        for (ReviewQuestionState review : reviewItems) {
            review.reset();
        }
    }

    /**
     * Duration runs from startTime, which onCreate and relearn set, and is sent as int
     * milliseconds. details is built before mark is added because building it computes
     * averageScore; adding mark first would send the previous average. The request runs on the io
     * scheduler, and both outcomes are only logged.
     */
    private void submitRecord() throws JSONException {
        long duration = System.currentTimeMillis() - startTime;
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("recordId", recordId);
        requestBody.addProperty("stars", getTotalStars());
        requestBody.addProperty("status", 1);
        requestBody.add("details", buildDetailsJson());
        requestBody.addProperty("mark", averageScore);
        requestBody.addProperty("duration", (int) duration);
        ApiServices.getBaseItemService().updateMaterialRecord(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> Log.i("MEReviewActivity", "preview complete submit info success ： " + response),
                        error -> Log.i("MEReviewActivity", "preview complete submit info fail  ： " + error)
                );
    }

    /**
     * Picks the first unlocked question from the start of the list. If all are locked,
     * currentIndex stays as it was.
     */
    private void jumpToUnanswered() {
        for (int i = 0; i < reviewItems.size(); i++) {
            ReviewQuestionState review = reviewItems.get(i);
            if (!review.locked) {
                currentIndex = i;
                break;
            }
        }
    }

    /**
     * Uses the material id of the group's first item. The result arrives later on the main thread,
     * so code that runs right after this call still sees the old recordId. Errors are ignored and
     * keep the old id.
     */
    private void fetchRecordId() {
        int materialId = ReviewManager.getInstance().getGroupByKey(this.classroomId).items.get(0).item.getMaterialId();
        ApiServices.getConverterService().createRecord(this.classroomId, materialId, DeviceInfo.getInstance().getDeviceType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            if (response.isSuccessfull()) {
                                recordId = response.getResult().getRecordId();
                            }
                        },
                        error -> {}
                );
    }

    /**
     * Panel down gives top margin 0 and the down arrow; panel up gives a margin of dp_90 and the
     * up arrow.
     */
    private void updateSelectPanelLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.binding.selectLayout.getLayoutParams();
        float h = getResources().getDimension(R.dimen.dp_90);
        layoutParams.topMargin = (int) (!this.isPanelDown ? h : 0);
        this.binding.selectLayout.setLayoutParams(layoutParams);
        this.binding.arrowImage.setImageResource(this.isPanelDown ? R.mipmap.review_select_down : R.mipmap.review_select_up);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getRequestedOrientation() != 0) {
            setRequestedOrientation(0);
        }
        getWindow().addFlags(134217728);
        getWindow().setFlags(128, 128);
        binding = (ActivityMereviewBinding) DataBindingUtil.setContentView(this, R.layout.activity_mereview);

        // Leaving at once is allowed only when every question is answered. Otherwise a confirm
        // view appears, and confirming reports the current question and finishes without
        // submitting the record.
        binding.reviewBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAllAnswered()) {
                    finish();
                } else {
                    binding.leavePreviewView.setVisibility(View.VISIBLE);
                }
            }
        });
        binding.leavePreviewView.setLeaveConfirmListener(new LeavePreviewHintView.LeaveConfirmListener() {
            @Override
            public void onLeaveConfirm() {
                reportAnswerDetail();
                finish();
            }
        });
        // This activity listens to all four boards; onDestroy detaches them.
        binding.followReadView.setupDocumentType(MeReviewFollowReadView.FollowReadType.FollowReadType_review);
        binding.followReadView.setEventListener(this);
        binding.chooseView.setEventListener(this);
        binding.sentenceView.setEventListener(this);
        binding.rolePlayView.setEventListener(this);
        binding.scoreStarView.setUpScore(0);
        // Relearn restarts the timer, resets every item and requests a new record id before
        // showing question 0 again. The course is posted at position 1, which the join prompt in
        // JoinClassHandleActivity ignores.
        binding.completeView.setEventListener(new PreviewCompleteView.CompleteListener() {
            @Override
            public void onReLearn() {
                currentIndex = 0;
                startTime = System.currentTimeMillis();
                resetItems();
                fetchRecordId();
                selectAdapter.notifyDataSetChanged();
                selectQuestion(currentIndex);
                binding.scoreStarView.setUpScore(getTotalStars());
                EventBus.getDefault().post(new PositionedCourse(courseInfo, 1));
                reportQuestionView();
            }

            @Override
            public void onComplete() {
                EventBus.getDefault().post(new PositionedCourse(courseInfo, 1));
                finish();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.selectView.setLayoutManager(layoutManager);
        selectAdapter = new SelectViewAdapter(this);
        binding.selectView.setAdapter(selectAdapter);
        selectAdapter.setOnItemClickListener(new SelectViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Comparing with lastIndex ignores taps on the question already shown.
                if (index != lastIndex) {
                    currentIndex = index;
                    selectQuestion(index);
                }
            }
        });
        binding.arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPanelDown = !isPanelDown;
                updateSelectPanelLayout();
            }
        });
        // Adapter and listeners are set up before loadReviewData, which fills the adapter and
        // shows question 0. reportQuestionView then relies on the items and course loaded there.
        updateSelectPanelLayout();
        startTime = System.currentTimeMillis();
        loadReviewData();
        reportQuestionView();
        SoundEvalManager.getInstance().stopEvaluation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resetItems();
        if (currentAnswerBoard != null) {
            getAnswerBoard().clearAnswerBoard();
        }
        AudioPlayerManager.getInstance().stop();
        // Detaching the listeners stops the boards from calling back into this finished activity.
        binding.followReadView.setEventListener(null);
        binding.chooseView.setEventListener(null);
        binding.sentenceView.setEventListener(null);
        binding.rolePlayView.setEventListener(null);
    }

    /**
     * A right answer sends a finished report with a fixed count of 1. A wrong one sends an error
     * report with the material id. The caller treats any non-zero star count as right.
     */
    private void reportAnswerState(boolean isRight) {
        if (courseInfo != null && !TextUtils.isEmpty(classroomId) && reviewItems != null) {
            if (isRight) {
                ActionReports.reportReviewQuestionFinished(recordId + "", reviewKey, classroomId, courseInfo.getCourse_type(), courseInfo.generateLul(), reviewItems.get(currentIndex).item.getType(), 1);
            } else {
                ActionReports.reportAnswerError(courseInfo.getCourse_type(), classroomId, "-1", recordId + "", reviewItems.get(currentIndex).item.getType(), true, "-1", courseInfo.generateLul(), reviewItems.get(currentIndex).item.getMaterialId(), reviewKey);
            }
        }
    }

    /**
     * Sums stored stars over all items, answered or not.
     */
    private int getTotalStars() {
        int totalStars = 0;
        for (ReviewQuestionState review : reviewItems) {
            totalStars += review.answerDetail.getContent().getStars();
        }
        return totalStars;
    }

    /**
     * Builds one entry per item with its answer content. averageScore uses integer division:
     * scores 100, 80 and 75 give 255 / 3 = 85. An empty list leaves it unchanged.
     */
    private JsonArray buildDetailsJson() throws JSONException {
        JsonArray detailsArray = new JsonArray();
        int totalScore = 0;
        int scoreCount = 0;
        for (ReviewQuestionState review : reviewItems) {
            JsonObject detailObject = new JsonObject();
            detailObject.addProperty("type", review.answerDetail.getType());
            JsonObject contentObject = new JsonObject();
            contentObject.addProperty("id", review.answerDetail.getContent().getId());
            contentObject.addProperty("isRight", review.answerDetail.getContent().isRight());
            contentObject.addProperty("count", review.answerDetail.getContent().getCount());
            contentObject.addProperty("answer", review.answerDetail.getContent().getAnswer());
            contentObject.addProperty("duration", review.answerDetail.getContent().getDuration());
            contentObject.addProperty("score", review.answerDetail.getContent().getScore());
            detailObject.add("content", contentObject);
            detailsArray.add(detailObject);
            totalScore += review.answerDetail.getContent().getScore();
            scoreCount++;
        }
        if (scoreCount != 0) {
            averageScore = totalScore / scoreCount;
        }
        return detailsArray;
    }

    /**
     * Each board from getAnswerBoardForType must implement the interface, or this cast fails.
     */
    private MEReviewAnswerBoardInterface getAnswerBoard() {
        return (MEReviewAnswerBoardInterface) currentAnswerBoard;
    }

    /**
     * Fields come from the group keyed by the intent's classroom id. Then the question at
     * currentIndex, which is 0 on the first load, is shown.
     */
    private void loadReviewData() {
        courseInfo = BelrotecApplication.getInstance().getAppState().getMainCourseInfo();
        classroomId = getIntent().getStringExtra("classroomId");
        topic = getIntent().getStringExtra("topic");
        ReviewManager.ReviewGroup group = ReviewManager.getInstance().getGroupByKey(classroomId);
        selectAdapter.setItems(group.items);
        reviewItems = group.items;
        recordId = group.recordId;
        reviewKey = group.tag;
        selectQuestion(currentIndex);
    }

    /**
     * Called by the boards. With every question locked, it shows the result, reports the current
     * question and submits the record. Otherwise it zeroes the star view and moves to the first
     * unanswered question.
     */
    @Override
    public void onReviewStart() {
        if (isAllAnswered()) {
            binding.completeView.showResult(MeReviewFollowReadView.FollowReadType.FollowReadType_review, topic, getTotalStars());
            binding.completeView.setVisibility(View.VISIBLE);
            reportAnswerDetail();
            try {
                submitRecord();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            binding.sixStarView.setVisibility(View.INVISIBLE);
            binding.starView.setVisibility(View.VISIBLE);
            binding.starView.setUpStar(0);
            jumpToUnanswered();
            selectQuestion(currentIndex);
        }
    }

    /**
     * Refreshes the current question's selector item. The board shows completion only once every
     * question is locked.
     */
    @Override
    public void onReviewFinished() {
        ReviewQuestionState currentReview = reviewItems.get(currentIndex);
        selectAdapter.notifyItemChanged(currentIndex);
        if (isAllAnswered()) {
            getAnswerBoard().showCompletion();
        }
    }

    /**
     * Shows the trophy view with the given value as its score. Only for type 2 (the choose board)
     * does its audio play now, hiding the view when done. For other types the view stays visible
     * until onPreviewEnd plays it.
     */
    private void playAudioPrompt(int audioId) {
        binding.trophyStarScoreView.setVisibility(View.VISIBLE);
        binding.trophyStarScoreView.setScore(audioId);
        if (reviewItems.get(currentIndex).item.getType() == 2) {
            AudioPlayerManager.getInstance().playRawResource(binding.trophyStarScoreView.getAudioId(), new AudioPlayerManager.PlaybackListener() {
                @Override
                public void onComplete() {
                    binding.trophyStarScoreView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onDuration(long duration) {}
            });
        }
    }

    /**
     * Locked items show their stored stars, and unlocked ones show zero. The six-star view is used
     * only for type 4 (role play) with more than one open role.
     */
    private void updateStarDisplay(ReviewQuestionState review) {
        if (review.locked) {
            if (review.answerDetail.getType() != 4) {
                binding.sixStarView.setVisibility(View.INVISIBLE);
                binding.starView.setVisibility(View.VISIBLE);
                binding.starView.setUpStar(review.answerDetail.getContent().getStars());
            } else {
                // role play with several open roles uses the six-star view
                RolePlayContent roleContent = (RolePlayContent) review.item.getContent();
                if (roleContent.getOpenRoleIds().size() > 1) {
                    binding.sixStarView.setVisibility(View.VISIBLE);
                    binding.starView.setVisibility(View.INVISIBLE);
                    binding.sixStarView.setUpStar(review.answerDetail.getContent().getStars());
                } else {
                    binding.sixStarView.setVisibility(View.INVISIBLE);
                    binding.starView.setVisibility(View.VISIBLE);
                    binding.starView.setUpStar(review.answerDetail.getContent().getStars());
                }
            }
        } else {
            binding.sixStarView.setVisibility(View.INVISIBLE);
            binding.starView.setVisibility(View.VISIBLE);
            binding.starView.setUpStar(0);
        }
    }

    /**
     * Writes the current item's answer detail for the role-play paths. The answer is marked right
     * with an empty answer text and its count raised by one; a second attempt gives count 2 with
     * the latest stars and score.
     */
    private void recordAnswerStats(int stars, int score) {
        ReviewQuestionState review = reviewItems.get(currentIndex);
        review.answerDetail.getContent().setDuration((int) (System.currentTimeMillis() - questionStartTime));
        review.answerDetail.getContent().setId(review.item.getContent().getId());
        review.answerDetail.getContent().setScore(score);
        review.answerDetail.getContent().setAnswer("");
        review.answerDetail.getContent().setRight(true);
        review.answerDetail.getContent().setCount(review.answerDetail.getContent().getCount() + 1);
        review.answerDetail.getContent().setStars(stars);
        selectAdapter.notifyItemChanged(currentIndex);
        Log.i("MEReviewActivity", "统计复习数据 ： type : " + review.answerDetail.getType() + " duration : " + review.answerDetail.getContent().getDuration() + " id : " + review.answerDetail.getContent().getId() + " score : " + review.answerDetail.getContent().getScore() + " answer : " + review.answerDetail.getContent().getAnswer() + " isRight " + review.answerDetail.getContent().isRight() + " count: " + review.answerDetail.getContent().getCount());
    }

    /**
     * Indexes past the end are only logged. The previous board is hidden and cleared, and its item
     * loses the submitted flag; the new item gets the flag.
     */
    private void selectQuestion(int index) {
        if (index > reviewItems.size() - 1) {
            Log.i("MEReviewActivity", "subject index outside of wordsAndOthersBeanList size");
            return;
        }
        if (currentAnswerBoard != null) {
            AudioPlayerManager.getInstance().stop();
            currentAnswerBoard.setVisibility(View.INVISIBLE);
            getAnswerBoard().clearAnswerBoard();
            reviewItems.get(lastIndex).submitted = false;
            selectAdapter.notifyItemChanged(lastIndex);
        }
        lastIndex = index;
        questionStartTime = System.currentTimeMillis();
        ReviewQuestionState currentReview = reviewItems.get(index);
        currentReview.submitted = true;
        // The answer type is copied from the item so the submitted details carry it.
        currentReview.answerDetail.setType(currentReview.item.getType());
        currentReview.position = recordId;
        selectAdapter.notifyItemChanged(index);
        updateStarDisplay(currentReview);
        currentAnswerBoard = getAnswerBoardForType(currentReview.item.getType());
        currentAnswerBoard.setVisibility(View.VISIBLE);
        // When all questions are locked, the board gets the all-complete state instead of the
        // item.
        if (isAllAnswered()) {
            getAnswerBoard().setAnswerBoardState(MEReviewAnswerBoardInterface.MEReviewAnswerBoardState.ALLQUESTION_COMPLETE);
        } else {
            getAnswerBoard().setItem(currentReview);
        }
    }

    /**
     * Restarts answer timing when a board signals that it has started.
     */
    @Override
    public void onPreviewStart() {
        questionStartTime = System.currentTimeMillis();
    }

    /**
     * Maps question type to board. Unknown types fall back to the choose board.
     */
    private ConstraintLayout getAnswerBoardForType(int type) {
        switch (type) {
            case 1:
                return binding.followReadView;
            case 2:
                return binding.chooseView;
            case 3:
                return binding.sentenceView;
            case 4:
                return binding.rolePlayView;
            default:
                return binding.chooseView;
        }
    }

    /**
     * Locks the question at once. For types other than 4, the answer detail is filled here. Types
     * 2 and 3 count as right only at score 100 (score 90 gives false), and type 3 keeps the given
     * answer; other types are always right. For role play with one open role, recordAnswerStats
     * fills the detail; with several, nothing is recorded here and onPrepareChanged records it
     * when called. Any non-zero star count is reported as right.
     */
    @Override
    public void onAnswerSelected(int stars, String answer, int score) {
        playAudioPrompt(stars);
        binding.starView.setUpStar(stars);
        ReviewQuestionState currentReview = reviewItems.get(currentIndex);
        currentReview.locked = true;
        if (currentReview.item.getType() != 4) {
            currentReview.answerDetail.getContent().setDuration((int) (System.currentTimeMillis() - questionStartTime));
            currentReview.answerDetail.getContent().setId(currentReview.item.getContent().getId());
            currentReview.answerDetail.getContent().setStars(stars);
            currentReview.answerDetail.getContent().setScore(score);
            currentReview.answerDetail.getContent().setCount(currentReview.answerDetail.getContent().getCount() + 1);
            if (currentReview.item.getType() == 2) {
                currentReview.answerDetail.getContent().setRight(score == 100);
                currentReview.answerDetail.getContent().setAnswer("");
            } else if (currentReview.item.getType() == 3) {
                currentReview.answerDetail.getContent().setRight(score == 100);
                currentReview.answerDetail.getContent().setAnswer(answer);
            } else {
                currentReview.answerDetail.getContent().setRight(true);
                currentReview.answerDetail.getContent().setAnswer("");
            }
            binding.scoreStarView.setUpScore(getTotalStars());
            selectAdapter.notifyItemChanged(currentIndex);
            Log.i("MEReviewActivity", "统计复习数据 ： type : " + currentReview.answerDetail.getType() + " duration : " + currentReview.answerDetail.getContent().getDuration() + " id : " + currentReview.answerDetail.getContent().getId() + " score : " + currentReview.answerDetail.getContent().getScore() + " answer : " + currentReview.answerDetail.getContent().getAnswer() + " isRight " + currentReview.answerDetail.getContent().isRight() + " count: " + currentReview.answerDetail.getContent().getCount());
        } else {
            RolePlayContent roleContent = (RolePlayContent) currentReview.item.getContent();
            binding.sixStarView.setVisibility(View.INVISIBLE);
            binding.starView.setUpStar(stars);
            binding.starView.setVisibility(View.VISIBLE);
            if (roleContent.getOpenRoleIds().size() <= 1) {
                recordAnswerStats(stars, score);
                binding.scoreStarView.setUpScore(getTotalStars());
            }
        }
        reportAnswerState(stars != 0);
    }

    /**
     * Acts only while the trophy view is still visible: its audio plays, then the view hides and
     * the board resets the question.
     */
    @Override
    public void onPreviewEnd() {
        if (binding.trophyStarScoreView.getVisibility() == View.VISIBLE) {
            AudioPlayerManager.getInstance().playRawResource(binding.trophyStarScoreView.getAudioId(), new AudioPlayerManager.PlaybackListener() {
                @Override
                public void onComplete() {
                    binding.trophyStarScoreView.setVisibility(View.INVISIBLE);
                    getAnswerBoard().resetQuestion();
                }

                @Override
                public void onDuration(long duration) {}
            });
        }
    }

    /**
     * Records stars and score for the current item and shows them on the six-star view, then
     * refreshes the total.
     */
    @Override
    public void onPrepareChanged(int stars, int score) {
        binding.sixStarView.setUpStar(stars);
        binding.sixStarView.setVisibility(View.VISIBLE);
        binding.starView.setVisibility(View.INVISIBLE);
        recordAnswerStats(stars, score);
        binding.scoreStarView.setUpScore(getTotalStars());
    }
}
