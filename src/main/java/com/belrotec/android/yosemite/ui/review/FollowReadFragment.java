/*
 * One page of the review pager: it shows a sentence with its picture, plays a model recording,
 * records the learner through SoundEvalManager, scores the result, stores it on the shared
 * ReviewQuestionState, submits it and shows stars. Two LiveData values in the activity-scoped
 * ReviewDataViewModel drive it. The selected-page value sets isActive and stops any evaluation on
 * pages that lose focus. The scroll-target value, set once scrolling settles, attaches this page
 * as evaluation listener and either replays its stored result or starts a new attempt. Work posted
 * to the main handler checks isActive first, so a page that has lost focus does not change its
 * view or start recording.
 */
package com.belrotec.android.yosemite.ui.review;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.constraint.ResultBody;
import com.belrotec.android.yosemite.base.BaseApi;
import com.belrotec.android.yosemite.base.BaseFragment;
import com.belrotec.android.yosemite.base.videoplayer.AudioPlayerManager;
import com.belrotec.android.yosemite.evaluation.SoundEvalManager;
import com.belrotec.android.yosemite.databinding.FragmentFollowReadBinding;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.review.FollowReadContent;
import com.belrotec.android.yosemite.models.review.ReviewContent;
import com.belrotec.android.yosemite.models.review.SubmitReviewResult;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.NetworkErrorHandler;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.utils.NetworkUtils;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;
import com.xs.impl.ResultListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as a SoundEvalManager listener only while its page is the scroll target. Only
 * onRecordStop and onResult act; the other callbacks just log or do nothing.
 */
public class FollowReadFragment extends BaseFragment implements ResultListener {
    private Handler handler;
    FragmentFollowReadBinding binding;

    private int pageIndex;
    /**
     * This object is shared with the view model's session list, so setting locked, flagged and
     * answer data here is visible to allDoneFlag and findFirstUnfinished.
     */
    private ReviewQuestionState reviewItem;

    private ReviewDataViewModel viewModel;

    private ReviewCompleteDialog actionDialog;

    /**
     * True only while this page is the pager's selected page; every posted UI step and each
     * teardown of evaluation or audio checks it.
     */
    private boolean isActive;
    /**
     * Set when recording starts, then used by saveScore to compute the attempt duration in
     * milliseconds.
     */
    private long recordStartTime;

    public FollowReadFragment() {
        super();
        // The main looper is used so lambdas posted from evaluation or network callbacks touch
        // views on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Runs after scrolling settles. The page that matches starts or restores its exercise, and
     * every other page resets its animation view to state 0.
     */
    private Observer<Integer> selectedObserver = new Observer<Integer>() {
        @Override
        public void onChanged(@Nullable Integer currentPage) {
            //根据当前选择的item，进行隐藏或显示
            if (pageIndex == currentPage) {
                onItemSelected();
                Log.d("FollowReadFragment", "follow read fragment, currentpage selected..." + getTag()  + ", observer:" + this);
            } else {
                resetEvaluatingView();
                Log.d("FollowReadFragment", "follow read fragment, currentpage unselected..." + getTag()  + ", observer:" + this);
            }
        }
    };

    /**
     * Runs on every page selection, before scrolling settles. It marks the matching page active
     * and stops any evaluation so the new page starts clean.
     */
    private Observer<Integer> recordingObserver = new Observer<Integer>() {
        @Override
        public void onChanged(@Nullable Integer currentPage) {
            if (pageIndex == currentPage) {
                showResult(false);
                isActive = true;
                SoundEvalManager.getInstance().stopEvaluation();

                Log.d("FollowReadFragment", "follow read fragment, currentpage selecting..." + getTag()  + ", observer:" + this);
            }
            else {
                // Only the page that was active releases the shared evaluator and audio player, so
                // a neighbour page losing a selection it never had does not stop another page's
                // playback.
                if (isActive) {
                    SoundEvalManager.getInstance().removeListener(FollowReadFragment.this);
                    SoundEvalManager.getInstance().stopEvaluation();
                    AudioPlayerManager.getInstance().stop();
                }
                isActive = false;
                Log.d("FollowReadFragment", "follow read fragment, currentpage unselecting..." + getTag()  + ", observer:" + this);
            }
        }
    };

    @Override
    public void onBackVadTimeOut() {
        Log.d("FollowReadFragment", "onBackVadTimeOut...");
    }

    @Override
    public void onBegin() {
        Log.d("FollowReadFragment", "onBegin.." + getTag());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("FollowReadFragment", "follow read fragment onCreate:"+getTag());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_follow_read, container, false);

        // The index is the page position that ReviewPageAdapter stores; it is also the index into
        // the view model's session list, so both lists must have the same order.
        pageIndex = getArguments().getInt("index");
        // Scoping to the activity gives every page and ReviewActivity the same ViewModel instance
        // and the same session.
        viewModel = ViewModelProviders.of(getActivity()).get(ReviewDataViewModel.class);
        reviewItem = viewModel.getItem(pageIndex);

        // The fragment is the lifecycle owner here, and the observers are also removed by hand in
        // onDestroyView, because the pager can destroy the view while the fragment survives.
        viewModel.getScrollTarget().observe(this, selectedObserver);
        viewModel.getSelectedPage().observe(this, recordingObserver);
        isActive = false;

        binding.animationView.setRecordingTimeoutListener(new EvaluatingView.EvaluatingListener() {
            @Override
            public void onRecordingStart() {

            }

            @Override
            public void onRecordingTimeout() {
                // When the view's recording time runs out, stopping the evaluator leads to
                // onRecordStop and then to scoring.
                SoundEvalManager.getInstance().stopEvaluation();
            }
        });
        binding.animationView.setReplayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The replay button starts a whole new attempt; startFollowRead clears locked, so
                // the old stars stop showing.
                startFollowRead();
            }
        });
        binding.animationView.setStopRecordingClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEvalManager.getInstance().stopEvaluation();
            }
        });
        loadContent();

        Log.d("FollowReadFragment", "follow read fragment onCreateView:"+getTag());

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("FollowReadFragment", "onDestroy..." + getTag());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Observers and the evaluation listener are detached before a possible re-creation of the
        // view, which would register them again in onCreateView and onItemSelected.
        viewModel.getScrollTarget().removeObserver(selectedObserver);
        viewModel.getSelectedPage().removeObserver(recordingObserver);
        SoundEvalManager.getInstance().removeListener(this);
        if (isActive) {
            SoundEvalManager.getInstance().stopEvaluation();
            AudioPlayerManager.getInstance().stop();
        }
        isActive = false;
        Log.d("FollowReadFragment", "onDestoryView..." + getTag());
    }

    @Override
    public void onFrontVadTimeOut() {
        Log.d("FollowReadFragment", "onFrontVadTimeOut...");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("FollowReadFragment", "onPause..." + getTag());
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onRecordingBuffer(byte[] datas, int size) {

    }

    @Override
    public void onRecordStop() {
        // When recording stops, the view switches to the evaluating state; the score itself comes
        // later through onResult.
        startEvaluating();
        Log.d("FollowReadFragment", "onRecordStop..");
    }

    @Override
    public void onRecordLengthOut() {

    }

    @Override
    public void onResult(JSONObject jsonObject) {
        showResultFromJson(jsonObject);
    }

    @Override
    public void onEnd(ResultBody resultBody) {

    }

    @Override
    public void onUpdateVolume(int i) {

    }

    @Override
    protected boolean hasSlideAnimation() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("FollowReadFragment", "onResume..." + getTag());
    }

    @Override
    public void onPlayCompeleted() {

    }

    private void resetEvaluatingView() {
        // State 0 is the same state startFollowRead sets before the model voice plays.
        binding.animationView.setState(0);
    }

    /**
     * Shows the "+stars" animation after a successful submit. Nothing is shown once the server has
     * reported the limit flag.
     */
    private void showStarsResult() {
        if (viewModel.isLimitReached()) {
            return;
        }

        if (getActivity() != null) {
            ReviewActivity activity = (ReviewActivity) getActivity();
            int stars = 0;
            // Stars count only for a locked item, that is, one that saveScore has filled in; an
            // unlocked item gives 0.
            if (reviewItem.locked) {
                stars = reviewItem.answerDetail.getContent().getStars();
            }
            activity.showTrophyGain(stars);
        }
    }

    /**
     * Returns false when the network is down and posts the idle state 4 with a toast. Callers then
     * skip their step, so an attempt stops at that point.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable()) {
            handler.post(() -> {
                binding.animationView.setState(4);
                ToastUtils.showToast(R.string.net_failed);
            });
            return false;
        }

        return true;
    }

    /**
     * Maps the content type to the evaluator mode. Type 2 gives 2; types 0, 1 and any other value
     * give 1.
     */
    private int getFollowType() {
        FollowReadContent content = (FollowReadContent) reviewItem.item.getContent();
        int type = content.getType();
        int evalType = 1;
        switch (type) {
            case 0:
            case 1:
                break;
            case 2:
                evalType = 2;
                break;
        }

        return evalType;
    }

    private void loadContent() {
        FollowReadContent content = (FollowReadContent) reviewItem.item.getContent();

        Glide.with(getContext())
                .load(content.getImgURL())
                .into(binding.readImage);
        binding.readText.setText(content.getReadText());
    }

    private void showIdleState() {
        binding.animationView.setState(4);
        showResult(false);
    }

    /**
     * Attaching the listener here, and not in onCreateView, means only the settled page receives
     * evaluation callbacks. A locked item shows its saved stars instead of restarting.
     */
    private void onItemSelected() {
        SoundEvalManager.getInstance().addListener(this);

        if (reviewItem != null) {
            if (reviewItem.locked) {
                showIdleState();
            } else {
                startFollowRead();
            }
        }
    }

    /**
     * The dialog is created once and reused. Status 1 is shown when every item is flagged. Status
     * 2 is shown only on the last page while some items remain unfinished. On any other page no
     * dialog appears.
     */
    private void showActionDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        ReviewActivity activity = (ReviewActivity) getActivity();
        if (actionDialog == null) {
            actionDialog = new ReviewCompleteDialog(activity);
            actionDialog.setOnActionListener(new ReviewCompleteDialog.ActionListener() {
                @Override
                public void onAction(int curStatus) {
                    // Status 1 closes the activity; any other status jumps to the first unfinished
                    // page.
                    handleActionResult(curStatus);
                    BaseApi.dismissIfShowing(actionDialog);
                }
            });
        }
        int allDone = viewModel.allDoneFlag();
        if (allDone == 1) {
            actionDialog.setStatus(1);
            actionDialog.show();
        } else {
            if (activity.isLastPage(pageIndex)) {
                actionDialog.setStatus(2);
                actionDialog.show();
            }
        }
    }

    private void startFollowRead() {
        Log.d("FollowReadFragment", "startFollowRead()...." + getTag());
        // Unlocking first makes showResult report 0 stars, so the previous result is hidden during
        // the new attempt.
        reviewItem.locked = false;
        showResult(false);
        binding.animationView.setState(0);

        playFollowVoice();
    }

    private void playFollowVoice() {
        Log.d("FollowReadFragment", "stepPlayFollowVoice...");
        handler.post(() -> {
            // The check runs inside the posted task because the page may lose selection between
            // the post and the moment it runs.
            if (!isActive) {
                return;
            }
            if (checkNetwork()) {
                ReviewContent content = reviewItem.item.getContent();

                if (content instanceof FollowReadContent) {
                    FollowReadContent followContent = (FollowReadContent)content;

                    String audioUrl = followContent.getVoiceURL();
                    // The listener gets this fragment, so events from the model-voice playback can
                    // reach this page.
                    AudioPlayerManager.getInstance().playFile(audioUrl, new FollowReadVideoListener(FollowReadFragment.this));
                } else {
                    Log.d("FollowReadFragment", "not follow read type, do nothing");
                }
            }
        });
    }

    private void startEvaluating() {
        Log.d("FollowReadFragment", "stepStartEvaluating...");
        if (checkNetwork()) {
            handler.post(() -> {
                if (!isActive) {
                    return;
                }
                binding.animationView.setState(3);
            });
        }
    }

    /**
     * Package-visible rather than private, so it can be started from elsewhere in this package.
     * The start time is taken before the post so the measured duration includes the posting delay.
     */
    final void startRecording() {
        Log.d("FollowReadFragment", "stepStartRecording...");
        if (checkNetwork()) {
            ReviewContent content = reviewItem.item.getContent();
            if (content instanceof FollowReadContent) {
                FollowReadContent followContent = (FollowReadContent) content;
                recordStartTime = System.currentTimeMillis();
                handler.post(() -> {
                    if (!isActive) {
                        return;
                    }
                    binding.animationView.setState(2);
                    // getFollowType picks the evaluator mode, and the item's read text is passed
                    // as the reference the learner must match.
                    SoundEvalManager.getInstance().startEvaluation(getFollowType(), followContent.getReadText());
                });
            }
        }
    }

    /**
     * Sends the stored answer with the session id and the all-done flag. It runs on the IO
     * scheduler and the results are handled on the main thread.
     */
    private void submitReview() {
        ApiServices.getConverterService()
                .submitAnswer(viewModel.getSessionId(),
                        reviewItem.answerDetail.getContent().getId(),
                        reviewItem.answerDetail.getContent().getStars(),
                        reviewItem.answerDetail.getContent().getScore(),
                        reviewItem.answerDetail.getContent().getDuration(),
                        reviewItem.answerDetail.getContent().isRight(),
                        viewModel.allDoneFlag(),
                        reviewItem.answerDetail.getContent().getAnswer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<SubmitReviewResult>>() {
                    @Override
                    public void accept(ApiResponse<SubmitReviewResult> submitReviewResultApiResponse) throws Exception {
                        // A reply with a non-zero code is thrown as a ServerException; RxJava
                        // passes an exception thrown in the success consumer to the error
                        // consumer, so NetworkErrorHandler handles it.
                        if (submitReviewResultApiResponse.getCode() != 0) {
                            Log.d("FollowReadFragment", "submit request success, but submit failed");
                            throw new ServerException(submitReviewResultApiResponse);
                        }

                        // The limit flag is stored before showStarsResult reads it, so a limited
                        // reply shows no "+stars" animation. The saved total is what the later
                        // trophy counter update displays.
                        viewModel.setLimitReached((submitReviewResultApiResponse.getResult().isLimitFlag()));
                        viewModel.saveQuantity(submitReviewResultApiResponse.getResult().getTotalQuantity());
                        showStarsResult();
                        Log.d("FollowReadFragment", "submit review item sucess...");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d("FollowReadFragment", "submit review failed, e:" + throwable.getLocalizedMessage());
                        NetworkErrorHandler.handleError(throwable);
                    }
                });
    }

    /**
     * With addTrophy false it only refreshes the star display, using 0 stars for an unlocked item.
     * With true it plays a voice line for 3, 2 or fewer stars and schedules the action dialog.
     */
    private void showResult(boolean addTrophy) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        int stars = 0;
        if (reviewItem.locked)
            stars = reviewItem.answerDetail.getContent().getStars();

        ReviewActivity activity = (ReviewActivity) getActivity();
        if (addTrophy) {
            if (stars == 3) {
                AudioPlayerManager.getInstance().playRawResource(R.raw.excellent, null);
            } else if (stars == 2) {
                AudioPlayerManager.getInstance().playRawResource(R.raw.goodjob, null);
            } else {
                AudioPlayerManager.getInstance().playRawResource(R.raw.nicetry, null);
            }

            // The delay grows with the star count: 3 stars gives 1500 + 600 = 2100 ms, 1 star
            // gives 1500 ms. addTrophy is only passed after saveScore has locked the item, so
            // stars is at least 1 here.
            int delay = 1500 + 300 * (stars - 1);
            handler.postDelayed(() -> showActionDialog(), delay);
        }
        activity.showStarResult(stars, addTrophy);
    }

    /**
     * Raises low raw scores before the stars are chosen. For type 0, a score under 70 gains 20, so
     * 65 becomes 85. For any other type, a score under 10 gains 10, so 5 becomes 15.
     */
    private int adjustScore(int score) {
        int adjustedScore = score;
        FollowReadContent content = (FollowReadContent) reviewItem.item.getContent();
        if (content != null) {
            if (content.getType() == 0) {
                if (score < 70) {
                    adjustedScore += 20;
                }
            } else {
                if (score < 10) {
                    adjustedScore += 10;
                }
            }
        }

        return adjustedScore;
    }

    private void handleActionResult(int curStatus) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        ReviewActivity activity = (ReviewActivity) getActivity();

        if (curStatus == 1) {
            activity.finish();
        } else {
            activity.logVolumeLevels();
        }
    }

    /**
     * Locks and flags the item and records score, stars, attempt count and duration. Flagging is
     * what allDoneFlag and findFirstUnfinished look at.
     */
    private void saveScore(String fileUrl, int score) {

        reviewItem.locked = true;
        reviewItem.flagged = true;
        reviewItem.answerDetail.getContent().setScore(score);
        reviewItem.answerDetail.getContent().setStars(scoreToStars(score));
        reviewItem.answerDetail.getContent().setCount(reviewItem.answerDetail.getContent().getCount() + 1);
        reviewItem.answerDetail.getContent().setDuration((int)(System.currentTimeMillis() - recordStartTime));
    }

    /**
     * Reads result.details[0].score from the evaluator JSON. A result whose refText differs from
     * this item's read text is ignored, as is any other shape of JSON; neither case changes the
     * item.
     */
    private void showResultFromJson(JSONObject json) {
        Log.d("FollowReadFragment", "stepShowResult...");
        if (json == null) {
            return;
        }

        try {
            JSONObject resultObject = json.optJSONObject("result");
            String fileUrl = json.optString("audioUrl");
            String readText = json.optString("refText");
            if (resultObject != null) {
                JSONArray jsonArray = resultObject.optJSONArray("details");
                if (jsonArray != null) {
                    JSONObject jsonObject = jsonArray.optJSONObject(0);

                    if (jsonObject != null) {
                        if (reviewItem.item.getContent() instanceof FollowReadContent) {
                            FollowReadContent content = (FollowReadContent) reviewItem.item.getContent();
                            // only accept a result whose reference text matches this item
                            if (TextUtils.equals(readText, content.getReadText())) {
                                // Order matters: the score is saved before submitReview reads the
                                // answer, and before showResult reads the stars.
                                int adjustScore = adjustScore(jsonObject.optInt("score"));
                                saveScore(fileUrl, adjustScore);
                                submitReview();

                                handler.post(() -> {
                                    if (!isActive) {
                                        return;
                                    }
                                    showResult(true);

                                    binding.animationView.setState(4);
                                });
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Maps a score to stars. A score of 40 or less gives 1, 41 to 70 gives 2, and above 70 gives
     * 3. For example, a type-0 raw score of 55 is adjusted to 75 and gets 3 stars.
     */
    private int scoreToStars(int score) {
        if (score <= 40) {
            return 1;
        } else if (score > 40 && score <= 70){
            return 2;
        } else {
            return 3;
        }
    }
}
