/*
 * Presents a sentence-building question: an image, a voice prompt, shuffled word buttons in a
 * two-column grid and a scrolling row of slots they fill. `setItem` loads the content and picks
 * the prepare state or, for locked questions, the complete state; `setAnswerBoardState` then
 * rebuilds the buttons and slots from `shuffledAnswers`. Answer buttons start unclickable and are
 * enabled only after the prompt voice finishes or fails. Tapping a button moves its text into the
 * first empty slot, and tapping a filled slot puts the button back. When every slot is filled, the
 * joined text is compared with the joined original answers and the score is reported through
 * `PreviewCallback`.
 */
package com.belrotec.android.yosemite.ui.preview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.belrotec.android.yosemite.base.videoplayer.AudioPlayerManager;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.review.MakeSentenceAnswer;
import com.belrotec.android.yosemite.models.review.MakeSentenceContent;
import com.belrotec.android.yosemite.ui.review.ReviewQuestionState;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class MEReviewSentenceView extends ConstraintLayout implements View.OnClickListener, MEReviewAnswerBoardInterface {

    private Context viewContext;
    private ImageView contentImage;
    private ImageView playButton;
    private FrameLayout sentenceNonselectLayout;
    private HorizontalScrollView scrollView;
    private LinearLayout scrollContentLayout;
    private FrameLayout completeLayout;
    private ImageView restartButton;
    private ImageView nextButton;
    private FrameLayout completeSentenceLayout;
    private TextView correctAnswerText;
    private AnimationDrawable playAnimation;

    /**
     * One slot per answer, in display order; rebuilt by `createSentenceViews` and read by
     * `selectAnswer` and `checkAnswer`, so its size always equals the answer count after a
     * refresh.
     */
    private final List<ScrollSentenceView> sentenceViews = new LinkedList<>();

    private MakeSentenceContent sentenceContent;
    /**
     * Display order of answer buttons; index i here is both the button's view id and its child
     * index in `sentenceNonselectLayout`. Must be set before any `refreshContent` call.
     */
    private List<MakeSentenceAnswer> shuffledAnswers;
    /**
     * Answer pieces joined in their original order with no separator, the target that `userAnswer`
     * is compared with.
     */
    private String correctAnswer;
    private String userAnswer;

    private PreviewCallback eventListener;

    private FrameLayout.LayoutParams buttonLayoutParams;

    /**
     * Joins the answer texts in their given order, e.g. pieces "ab" and "c" give "abc". Because
     * only the joined string is compared, a different ordering of pieces that spells the same text
     * also counts as correct.
     */
    private void getCorrectAnswer() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sentenceContent.getAnswers().size(); i++) {
            sb.append(sentenceContent.getAnswers().get(i).getAnswerText());
        }
        correctAnswer = sb.toString();
    }

    /**
     * Empties both dynamic containers and shows the answering area while hiding the completion
     * area and its two buttons. `setItem` and `showPrepareState` call it, so a new question never
     * keeps old buttons or slots.
     */
    private void resetViews() {
        scrollView.scrollTo(0, 0);
        sentenceNonselectLayout.removeAllViews();
        scrollContentLayout.removeAllViews();
        sentenceNonselectLayout.setVisibility(VISIBLE);
        scrollView.setVisibility(VISIBLE);
        completeLayout.setVisibility(INVISIBLE);
        completeSentenceLayout.setVisibility(INVISIBLE);
        restartButton.setVisibility(INVISIBLE);
        nextButton.setVisibility(INVISIBLE);
    }

    /**
     * Looks buttons up by the ids 0..n-1 that `createAnswerButtons` assigned; a null result
     * (buttons not built yet) is skipped.
     */
    private void enableAnswerButtons() {
        for (int i = 0; i < sentenceContent.getAnswers().size(); i++) {
            Button answerButton = findViewById(i);
            if(answerButton != null) {
                answerButton.setClickable(true);
            }
        }
    }

    /**
     * Same as the complete state, but the next button also gets the completion image.
     */
    private void showAllQuestionsComplete() {
        showCompleteState();

        showCompletion();
    }

    /**
     * Rebuilds content, then shows the finished sentence with restart and next buttons while
     * hiding the answering area. Unlike the prepare and ready states, it does not clear the
     * containers first, so callers such as `setItem` reset them beforehand.
     */
    private void showCompleteState() {
        refreshContent();
        playButton.setClickable(true);
        sentenceNonselectLayout.setVisibility(INVISIBLE);
        scrollView.setVisibility(INVISIBLE);
        completeLayout.setVisibility(VISIBLE);
        completeSentenceLayout.setVisibility(VISIBLE);
        restartButton.setVisibility(VISIBLE);
        nextButton.setVisibility(VISIBLE);
    }

    /**
     * Loads the image with Glide, then builds one slot and one button per shuffled answer, plus
     * the full sentence text shown in the completion area.
     */
    private void refreshContent() {
        Glide.with(getContext())
                .load(sentenceContent.getImgURL())
                .into(contentImage);

        createSentenceViews(shuffledAnswers.size());
        createAnswerButtons(shuffledAnswers);
        correctAnswerText.setText(sentenceContent.getSentence());
    }

    /**
     * Entry state for answering: clears views, draws a new shuffle, builds buttons (still
     * unclickable) and plays the prompt, whose callbacks later enable the buttons and the play
     * button.
     */
    private void showPrepareState() {
        resetViews();
        sentenceNonselectLayout.setVisibility(VISIBLE);
        scrollView.setVisibility(VISIBLE);
        completeLayout.setVisibility(INVISIBLE);
        completeSentenceLayout.setVisibility(INVISIBLE);
        shuffleAnswers();
        refreshContent();
        playVoice();
    }

    /**
     * Rebuilds with the existing shuffle and skips the voice prompt, so buttons and the play
     * button are enabled immediately.
     */
    private void showReadyState() {
        sentenceNonselectLayout.removeAllViews();
        scrollContentLayout.removeAllViews();
        refreshContent();
        playAnimation.stop();
        playButton.setClickable(true);
        enableAnswerButtons();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play_button:
                playVoice();
                break;
            // Restart notifies the listener before rebuilding, so it sees the preview start ahead
            // of the new shuffle and voice prompt; next only notifies.
            case R.id.restart_button:
                if (eventListener != null) {
                    eventListener.onPreviewStart();
                }
                setAnswerBoardState(MEReviewAnswerBoardState.PREPARE);
                break;
            case R.id.next_button:
                if (eventListener != null) {
                    eventListener.onReviewStart();
                }
                break;
        }
    }

    @Override
    public void setAnswerBoardState(MEReviewAnswerBoardState state) {
        switch (state) {
            case READY:
                showReadyState();
                break;
            case PREPARE:
                showPrepareState();
                break;
            case COMPLETE:
                showCompleteState();
                break;
            case ALLQUESTION_COMPLETE:
                showAllQuestionsComplete();
                break;
        }
    }

    public void setEventListener(PreviewCallback listener) {
        eventListener = listener;
    }

    /**
     * Counts filled slots and joins their texts left to right. With three slots and only two
     * filled nothing happens; once all three are filled it scores 3 and 100 on an exact match,
     * otherwise 0 and 0.
     */
    private void checkAnswer() {
        int answerScore = 0;
        int score = 0;
        int count = 0;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sentenceViews.size(); i++) {
            ScrollSentenceView view = sentenceViews.get(i);
            if (view.isSelected()) {
                count++;
                sb.append(view.getSentenceButton().getText());
            }
        }
        // Only evaluate once every slot has been filled
        if (count == sentenceViews.size()) {
            userAnswer = sb.toString();
            Log.i("sentence", " answer : " + userAnswer + " correct answer : " + correctAnswer);
            if (userAnswer.equals(correctAnswer)) {
                score = 3;
                answerScore = 100;
            }
            // Without a listener the result is dropped, and the audio is neither stopped nor is
            // the preview end signalled.
            if(eventListener != null) {
                eventListener.onAnswerSelected(score, userAnswer, answerScore);
                AudioPlayerManager.getInstance().stop();
                eventListener.onPreviewEnd();
            }
        }
    }

    /**
     * Starts the speaker animation and streams the sentence voice. Both completion and error stop
     * the animation and re-enable the play button and answer buttons; an error also shows a
     * network-failure toast.
     */
    private void playVoice() {
        playAnimation.start();
        AudioPlayerManager.getInstance().playNetwork(sentenceContent.getVoiceURL(), new AudioPlayerManager.ErrorListener() {
            @Override
            public void onError(String error) {
                playAnimation.stop();
                playButton.setClickable(true);
                enableAnswerButtons();
                ToastUtils.showToast(R.string.net_failed);
            }

            @Override
            public void onDuration(long duration) {

            }

            @Override
            public void onComplete() {
                playAnimation.stop();
                playButton.setClickable(true);
                enableAnswerButtons();
            }
        });
    }


    /**
     * Picks a random remaining element, moves it to the new list and removes it from the copy, so
     * each answer appears exactly once. For [A,B,C], picks 1 then 0 yield B, then A, then C,
     * giving [B,A,C]. A list is built even when empty, because the loop then simply never runs.
     */
    private void shuffleAnswers() {
        List<MakeSentenceAnswer> oldList = new LinkedList<>(sentenceContent.getAnswers());
        List<MakeSentenceAnswer> newList = new LinkedList<>();
        for (int i = 0; i < sentenceContent.getAnswers().size(); i++) {
            int randomNumber = new Random().nextInt(oldList.size());
            newList.add(oldList.get(randomNumber));
            oldList.remove(randomNumber);
        }
        shuffledAnswers = newList;
    }

    @Override
    public void clearAnswerBoard() {
        playAnimation.stop();
        scrollView.scrollTo(0, 0);
    }

    @Override
    public void showCompletion() {
        nextButton.setImageResource(R.mipmap.review_choose_complete);
    }

    public MEReviewSentenceView(Context context) {
        super(context);
        initViews(context);
    }

    public MEReviewSentenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Inflates the 4:3 layout when `UserManager.getProportion()` returns 0 and the default layout
     * otherwise, then binds the child views. The play button starts unclickable and uses the
     * animation drawable as its background, so starting and stopping that animation is what the
     * user sees while audio plays.
     */
    private void initViews(Context context) {
        viewContext = context;
        LayoutInflater.from(context).inflate(UserManager.getProportion() == 0 ? R.layout.mereview_sentenceview4_3 : R.layout.mereview_sentenceview, this, true);
        ConstraintLayout layout = findViewById(R.id.sentence_layout);
        contentImage = findViewById(R.id.content_image);
        playButton = findViewById(R.id.play_button);
        sentenceNonselectLayout = findViewById(R.id.sentence_nonselect_layout);
        scrollView = findViewById(R.id.scroll_view);
        scrollContentLayout = findViewById(R.id.scroll_content_layout);
        completeLayout = findViewById(R.id.complete_layout);
        restartButton = findViewById(R.id.restart_button);
        nextButton = findViewById(R.id.next_button);
        completeSentenceLayout = findViewById(R.id.complete_sentence_layout);
        correctAnswerText = findViewById(R.id.correct_answer_tv);
        playButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playButton.setClickable(false);
        playAnimation = PlayAnimations.createPreviewAnimation(context);
        playButton.setBackground(playAnimation);
    }


    /**
     * Fills the first unselected slot from the left, stores the source button's id so the slot can
     * restore it later, then checks whether the sentence is complete. The loop bound is the answer
     * count, which matches the slot count built from the same list.
     */
    private void selectAnswer(int id, final MakeSentenceAnswer answer) {
        for (int i = 0; i < sentenceContent.getAnswers().size(); i++) {
            ScrollSentenceView view = sentenceViews.get(i);
            if (!view.isSelected()) {
                view.setSelected(true);
                view.setSentenceId(id);
                view.bindAnswer(true, answer);
                checkAnswer();
                break;
            }
        }
    }

    /**
     * `removeAll` on itself empties the list; the child views were already removed by the caller.
     * Every slot has the dp_10 left margin, and only the last also gets a right margin so the
     * scroll row ends with equal spacing.
     */
    private void createSentenceViews(int length) {
        sentenceViews.removeAll(sentenceViews);
        for (int i = 0; i < length; i++) {
            final ScrollSentenceView view = new ScrollSentenceView(viewContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dp_174), (int) getResources().getDimension(R.dimen.dp_64));
            layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.dp_10);
            if (i == length - 1) {
                layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.dp_10);
            }
            view.setLayoutParams(layoutParams);
            scrollContentLayout.addView(view);
            sentenceViews.add(view);
            // Tapping a filled slot empties it and shows the original button again, found by child
            // index, which works because button id i was added as child i.
            view.getSentenceButton().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    deselectSentence(view);
                    ((Button) sentenceNonselectLayout.getChildAt(view.getSentenceId())).setVisibility(VISIBLE);
                }
            });
        }
    }

    /**
     * Shows the slot's placeholder and hides its text button; the stored sentence id is left
     * untouched and is overwritten on the next selection.
     */
    private void deselectSentence(ScrollSentenceView view) {
        view.setSelected(false);
        view.getPlaceholeImageView().setVisibility(VISIBLE);
        view.getSentenceButton().setVisibility(INVISIBLE);
    }

    /**
     * Lays buttons out in two columns: row = i / 2, col = i % 2. For i = 3 in the 4:3 layout this
     * gives row 1, col 1, so leftMargin = dp_10 + dp_154 and topMargin = dp_60 + the base margin.
     * With more than four answers the smaller dp_10 base margin is used, so the extra rows fit.
     */
    private void createAnswerButtons(List<MakeSentenceAnswer> answers) {
        int topMargin = (int) getResources().getDimension(R.dimen.dp_40);
        if(answers.size() > 4) {
            topMargin = (int) getResources().getDimension(R.dimen.dp_10);
        }
        for (int i = 0; i < answers.size(); i++) {
            int row = i / 2;
            int col = i % 2;
            final MakeSentenceAnswer answer = answers.get(i);
            Button answerButton = new Button(viewContext);
            answerButton.setBackgroundResource(R.mipmap.preview_sentence);
            answerButton.setId(i);
            answerButton.setTextColor(getResources().getColor(R.color.color_white));
            answerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getResources().getDimension(R.dimen.dp_13));
            answerButton.setText(answer.getAnswerText());
            answerButton.setAllCaps(false);
            answerButton.setGravity(Gravity.CENTER);
            if (UserManager.getProportion() == 0) {
                buttonLayoutParams = new FrameLayout.LayoutParams((int) getResources().getDimension(R.dimen.dp_121), (int) getResources().getDimension(R.dimen.dp_50));
                buttonLayoutParams.leftMargin = (int) getResources().getDimension(R.dimen.dp_10) + ((int) getResources().getDimension(R.dimen.dp_154) * col);
                buttonLayoutParams.topMargin = ((int) getResources().getDimension(R.dimen.dp_60) * row) + topMargin;
                answerButton.setLayoutParams(buttonLayoutParams);
            } else {
                buttonLayoutParams = new FrameLayout.LayoutParams((int) getResources().getDimension(R.dimen.dp_150), (int) getResources().getDimension(R.dimen.dp_64));
                buttonLayoutParams.leftMargin = (int) getResources().getDimension(R.dimen.dp_10) + ((int) getResources().getDimension(R.dimen.dp_190) * col);
                buttonLayoutParams.topMargin = ((int) getResources().getDimension(R.dimen.dp_74) * row) + topMargin;
                answerButton.setLayoutParams(buttonLayoutParams);
            }
            sentenceNonselectLayout.addView(answerButton);
            // Tapping hides the button, stops the prompt animation, plays the word's own voice and
            // sends the button id to `selectAnswer`.
            answerButton.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setVisibility(INVISIBLE);
                            playAnimation.stop();
                            AudioPlayerManager.getInstance().playFile(answer.getAnswerVoice(), null);
                            int id = v.getId();
                            selectAnswer(id, answer);
                        }
                    }
            );
            // Buttons stay disabled until a voice callback or the ready state calls
            // `enableAnswerButtons`.
            answerButton.setClickable(false);
        }
    }

    @Override
    public void setItem(ReviewQuestionState question) {
        resetViews();

        sentenceContent = (MakeSentenceContent) question.item.getContent();
        getCorrectAnswer();
        if(question.locked) {
            shuffleAnswers();
            setAnswerBoardState(MEReviewAnswerBoardState.COMPLETE);
        } else {
            setAnswerBoardState(MEReviewAnswerBoardState.PREPARE);
        }
    }

    @Override
    public void resetQuestion() {
        sentenceNonselectLayout.setVisibility(INVISIBLE);
        scrollView.setVisibility(INVISIBLE);
        completeLayout.setVisibility(VISIBLE);
        completeSentenceLayout.setVisibility(VISIBLE);
        playButton.setClickable(false);
        playAnimation.start();

        AudioPlayerManager.getInstance().playNetwork(sentenceContent.getVoiceURL(), new AudioPlayerManager.ErrorListener() {
            @Override
            public void onError(String error) {
                restartButton.setVisibility(VISIBLE);
                nextButton.setVisibility(VISIBLE);
                playButton.setClickable(true);
                playAnimation.stop();
                if (eventListener != null) {
                    eventListener.onReviewFinished();
                }
            }

            @Override
            public void onDuration(long duration) {

            }

            @Override
            public void onComplete() {
                restartButton.setVisibility(VISIBLE);
                nextButton.setVisibility(VISIBLE);
                playButton.setClickable(true);
                playAnimation.stop();
                if (eventListener != null) {
                    eventListener.onReviewFinished();
                }
            }
        });

    }
}
