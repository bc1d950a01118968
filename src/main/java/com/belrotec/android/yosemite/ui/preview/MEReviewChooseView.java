/*
 * Shows a two-option listening question: an image, a play button that voices the question, two
 * answer options, a confirm button and a result panel with restart and next buttons. setItem
 * stores the MultiChoiceContent and either shows the result panel straight away (locked item) or
 * resets the board and plays the question voice. Picking an option highlights it, plays that
 * option's voice and enables confirm. Confirm scores the choice, reports it through
 * PreviewCallback and swaps to the result panel. All the content-based helpers read the content
 * field, so setItem must run before any of them.
 */
package com.belrotec.android.yosemite.ui.preview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.belrotec.android.yosemite.base.videoplayer.AudioPlayerManager;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.review.ChoiceAnswer;
import com.belrotec.android.yosemite.models.review.MultiChoiceContent;
import com.belrotec.android.yosemite.ui.review.ReviewQuestionState;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicears.R;

public class MEReviewChooseView extends ConstraintLayout implements View.OnClickListener, MEReviewAnswerBoardInterface  {
    private ImageView contentImage;
    private ImageView playButton;
    private TextView option1;
    private TextView option2;
    private FrameLayout chooseLayout;
    private ImageView confirmButton;
    private ImageView optionImage1;
    private ImageView optionImage2;

    private FrameLayout answerLayout;
    private TextView answerQuestion;
    private TextView answerAnswer;
    private ImageView restartButton;
    private ImageView nextButton;

    private MultiChoiceContent content;
    /**
     * Index into content.getAnswers() of the picked option: -1 after resetState, 0 or 1 after an
     * option click, and read by the confirm branch.
     */
    private int selectedIndex = -1;
    private PreviewCallback eventListener;
    /**
     * Play-button background animation; it runs while the question voice plays and is stopped when
     * audio ends or fails, on option pick, on confirm and on reset.
     */
    private AnimationDrawable animationDrawable;

    public MEReviewChooseView(Context context) {
        super(context);
        initView(context);
    }

    public MEReviewChooseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }


    @Override
    public void setItem(ReviewQuestionState item) {
        // The cast throws ClassCastException if the item's content is not a MultiChoiceContent; a
        // locked item goes to COMPLETE, so it shows the result panel instead of the question.
        content = (MultiChoiceContent) item.item.getContent();
        if(item.locked) {
            setAnswerBoardState(MEReviewAnswerBoardState.COMPLETE);
        } else {
            setAnswerBoardState(MEReviewAnswerBoardState.PREPARE);
        }
    }

    @Override
    public void resetQuestion() {
        // Plays the question voice and then the correct answer's voice, after which restart and
        // next are shown.
        playQuestionVoice();
    }

    @Override
    public void clearAnswerBoard() {

        // Only the animation is stopped here; any audio already playing is left to
        // AudioPlayerManager.
        animationDrawable.stop();
    }

    @Override
    public void showCompletion() {
        nextButton.setImageResource(R.mipmap.review_choose_complete);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play_button:
                replayQuestionVoice();
                break;
            case R.id.choose_option1:
                optionImage1.setImageResource(R.mipmap.review_choose_selected);
                optionImage2.setImageResource(R.mipmap.review_choose_nonselect);
                confirmButton.setClickable(true);
                confirmButton.setImageResource(R.mipmap.review_choose_confirm);
                animationDrawable.stop();
                // The option's own voice is played with a null listener, so nothing reacts when it
                // ends.
                AudioPlayerManager.getInstance().playFile(content.getAnswers().get(0).getAnswerVoice(), null);
                selectedIndex = 0;
                break;
            case R.id.choose_option2:
                optionImage2.setImageResource(R.mipmap.review_choose_selected);
                optionImage1.setImageResource(R.mipmap.review_choose_nonselect);
                confirmButton.setClickable(true);
                confirmButton.setImageResource(R.mipmap.review_choose_confirm);
                animationDrawable.stop();
                AudioPlayerManager.getInstance().playFile(content.getAnswers().get(1).getAnswerVoice(), null);
                selectedIndex = 1;
                break;
            case R.id.confirm_button:
                animationDrawable.stop();
                AudioPlayerManager.getInstance().stop();
                int score = 0;
                int correct = 0;
                // Scoring is all or nothing: picking the answer whose isRight is true, say index
                // 1, reports onAnswerSelected(3, null, 100); a wrong pick reports (0, null, 0).
                if(content.getAnswers().get(selectedIndex).isRight()) {
                    correct = 3;
                    score = 100;
                }
                if(eventListener != null) {
                    // onAnswerSelected is always sent before onPreviewEnd, and both are skipped
                    // when no listener is set, but the layouts still swap below.
                    eventListener.onAnswerSelected(correct, null, score);
                    eventListener.onPreviewEnd();
                }

                chooseLayout.setVisibility(INVISIBLE);
                answerLayout.setVisibility(VISIBLE);
                break;
            case R.id.restart_button:
                if(eventListener != null) {
                    eventListener.onPreviewStart();
                }
                // Resetting first disables the options and confirm; replayQuestionVoice enables
                // the options again only when the question voice completes or fails.
                resetState();
                replayQuestionVoice();
                break;
            case R.id.next_button:
                if(eventListener != null) {
                    eventListener.onReviewStart();
                }
                break;
        }
    }

    public void setEventListener(PreviewCallback eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void setAnswerBoardState(MEReviewAnswerBoardState state) {
        // The position of the default label does not matter in Java, so ALLQUESTION_COMPLETE is
        // still handled; any other state leaves the board unchanged.
        switch (state) {
            case READY:
            {
                showReadyState();
            }
            break;
            case PREPARE: {
                showPrepareState();
            }
                break;
            case COMPLETE: {
                showCompleteState();
            }
                break;
            default:
                break;
            case ALLQUESTION_COMPLETE: {
                showAllQuestionsComplete();
            }
            break;
        }
    }

    private void showAllQuestionsComplete() {
        // The same result panel as COMPLETE, with the next button's image swapped to the
        // completion icon.
        showCompleteState();
        showCompletion();
    }

    private void showCompleteState() {
        // No reset happens here, so the option highlight images keep whatever they last showed;
        // restart and next appear at once.
        updateContent();
        playButton.setClickable(true);
        chooseLayout.setVisibility(INVISIBLE);
        answerLayout.setVisibility(VISIBLE);
        playButton.setClickable(true);
        restartButton.setVisibility(VISIBLE);
        nextButton.setVisibility(VISIBLE);
    }

    private void showPrepareState() {
        // Order matters: the reset hides the result panel and disables input, the content is
        // filled in, and then the question voice plays and re-enables the options when it ends.
        resetState();
        updateContent();
        replayQuestionVoice();
    }

    private void showReadyState() {
        updateContent();
        playButton.setClickable(true);
        // READY fills in the content and enables input without resetting the board or playing any
        // audio.
        option1.setClickable(true);
        option2.setClickable(true);
    }

    private void updateContent() {
        Glide.with(getContext()).load(content.getImgURL()).into(contentImage);
        // Only the first two answers are shown, so the list needs at least two entries or get(1)
        // throws.
        option1.setText(content.getAnswers().get(0).getAnswerText());
        option2.setText(content.getAnswers().get(1).getAnswerText());

        answerQuestion.setText(content.getQuestion());
        // The result panel shows the question and the text of the answer chosen by
        // getCorrectAnswer.
        answerAnswer.setText(getCorrectAnswer().getAnswerText());
    }

    private void resetState() {
        selectedIndex = -1;
        animationDrawable.stop();
        // setOnClickListener in initView made these views clickable; setting clickable to false
        // here is what blocks taps until audio or a selection enables them again.
        playButton.setClickable(false);
        option1.setClickable(false);
        option2.setClickable(false);
        confirmButton.setClickable(false);

        restartButton.setVisibility(INVISIBLE);
        nextButton.setVisibility(INVISIBLE);

        chooseLayout.setVisibility(VISIBLE);
        answerLayout.setVisibility(INVISIBLE);

        optionImage1.setImageResource(R.mipmap.review_choose_nonselect);
        optionImage2.setImageResource(R.mipmap.review_choose_nonselect);
        // Confirm stays disabled until one of the option clicks enables it.
        confirmButton.setImageResource(R.mipmap.review_choose_confirm_disable);
    }

    private void initView(@NonNull Context context) {
        // A getProportion() of 0 selects mereview_chooseview4_3, and any other value selects
        // mereview_chooseview; attaching to this view lets the findViewById calls below find the
        // inflated children.
        LayoutInflater.from(context).inflate(UserManager.getProportion() == 0 ? R.layout.mereview_chooseview4_3 : R.layout.mereview_chooseview, this, true);
        contentImage = findViewById(R.id.content_image);
        playButton = findViewById(R.id.play_button);
        optionImage1 = findViewById(R.id.choose_option_image1);
        optionImage2 = findViewById(R.id.choose_option_image2);
        option1 = findViewById(R.id.choose_option1);
        option2 = findViewById(R.id.choose_option2);
        chooseLayout = findViewById(R.id.choose_layout);
        confirmButton = findViewById(R.id.confirm_button);

        answerLayout = findViewById(R.id.answer_layout);
        answerQuestion = findViewById(R.id.answer_question);
        answerAnswer = findViewById(R.id.answer_answer);
        restartButton = findViewById(R.id.restart_button);
        nextButton = findViewById(R.id.next_button);

        playButton.setOnClickListener(this);
        option1.setOnClickListener(this);
        option2.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        animationDrawable = PlayAnimations.createPreviewAnimation(context);
        playButton.setBackground(animationDrawable);
    }

    private void playQuestionVoice() {
        // Disables replay while the chain plays; the answer voice follows the question whether the
        // question completed or failed, so a failed question download still plays the answer.
        playButton.setClickable(false);
        animationDrawable.start();
        AudioPlayerManager.getInstance().playNetwork(content.getVoiceURL(), new AudioPlayerManager.ErrorListener() {
            @Override
            public void onError(String error) {
                playAnswerVoice();
            }

            @Override
            public void onComplete() {
                playAnswerVoice();
            }

            @Override
            public void onDuration(long progress) {
            }
        });
    }

    private void playAnswerVoice() {

        // Both callbacks do the same thing: report onReviewFinished, enable replay, reveal restart
        // and next, and stop the animation; the option views are not touched.
        AudioPlayerManager.getInstance().playNetwork(getCorrectAnswer().getAnswerVoice(), new AudioPlayerManager.ErrorListener() {
            @Override
            public void onError(String error) {
                if(eventListener != null) {
                    eventListener.onReviewFinished();
                }
                playButton.setClickable(true);
                restartButton.setVisibility(VISIBLE);
                nextButton.setVisibility(VISIBLE);
                animationDrawable.stop();
            }

            @Override
            public void onComplete() {
                if(eventListener != null) {
                    eventListener.onReviewFinished();
                }
                playButton.setClickable(true);
                restartButton.setVisibility(VISIBLE);
                nextButton.setVisibility(VISIBLE);
                animationDrawable.stop();
            }

            @Override
            public void onDuration(long progress) {
            }
        });
    }
    private void replayQuestionVoice() {
        // Unlike playQuestionVoice, this does not disable the play button first, and it plays only
        // the question voice.
        animationDrawable.start();
        AudioPlayerManager.getInstance().playNetwork(content.getVoiceURL(), new AudioPlayerManager.ErrorListener() {
            @Override
            public void onError(String error) {
                // On failure a net_failed toast is shown, but the play button and both options are
                // still enabled, so the user can answer without having heard the question.
                animationDrawable.stop();
                playButton.setClickable(true);
                option1.setClickable(true);
                option2.setClickable(true);
                ToastUtils.showToast(R.string.net_failed);
            }

            @Override
            public void onComplete() {
                animationDrawable.stop();
                playButton.setClickable(true);
                option1.setClickable(true);
                option2.setClickable(true);
            }

            @Override
            public void onDuration(long progress) {
            }
        });
    }

    // Falls back to the first answer when none is marked right
    private ChoiceAnswer getCorrectAnswer() {
        // When several answers are marked right, the first one in list order is returned; an empty
        // list makes the fallback get(0) throw IndexOutOfBoundsException.
        for (ChoiceAnswer answer : content.getAnswers()) {
            if (answer.isRight())
                return answer;
        }
        return content.getAnswers().get(0);
    }

}
