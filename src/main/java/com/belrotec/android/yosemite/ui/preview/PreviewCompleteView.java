/*
 * Shows the end-of-session panel with the topic and star count, and routes its relearn and
 * complete buttons to a CompleteListener. showResult picks the relearn image for preview or review
 * mode.
 */
package com.belrotec.android.yosemite.ui.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belrotec.magicears.R;

public class PreviewCompleteView extends ConstraintLayout
    implements View.OnClickListener {

  public interface CompleteListener {
    void onReLearn();
    void onComplete();
  }

  private TextView topicText;
  private TextView starCountText;
  private ImageView reLearnButton;
  private ImageView completeButton;
  private CompleteListener listener;

  public PreviewCompleteView(Context context) {
    super(context);
    initView(context);
  }

  private void initView(Context context) {
    LayoutInflater.from(context).inflate(R.layout.mepreview_completeview, this, true);
    topicText = (TextView) findViewById(R.id.topic_textView);
    starCountText = (TextView) findViewById(R.id.starCount_textView);
    reLearnButton = (ImageView) findViewById(R.id.reLean_button);
    completeButton = (ImageView) findViewById(R.id.complete_button);
    reLearnButton.setOnClickListener(this);
    completeButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Without a listener, neither button does anything. Relearn hides the panel before calling
    // back so the first word shows again; complete leaves the panel as it is for the listener to
    // handle.
    switch (v.getId()) {
      case R.id.reLean_button:
        if (listener != null) {
          setVisibility(View.INVISIBLE);
          listener.onReLearn();
        }
        break;
      case R.id.complete_button:
        if (listener != null) {
          listener.onComplete();
        }
        break;
      default:
        break;
    }
  }

  public void setEventListener(CompleteListener listener) {
    this.listener = listener;
  }

  public PreviewCompleteView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public void showResult(MeReviewFollowReadView.FollowReadType type, String topic, int totalScore) {
    if (type == MeReviewFollowReadView.FollowReadType.FollowReadType_preview) {
      reLearnButton.setImageResource(R.mipmap.preview_repre_button);
    } else {
      reLearnButton.setImageResource(R.mipmap.preview_rere_button);
    }
    topicText.setText(topic);
    // Example: a total of 12 is shown as x12.
    starCountText.setText(String.format("x"+totalScore));
  }
}
