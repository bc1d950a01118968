/*
 * Shows one line of a role-play dialogue as a speech bubble with the speaker's round avatar. The
 * layout is inflated on the left or the right depending on the type given at construction, and
 * that same type picks the left or right variant of every bubble background. setViewState switches
 * among five display states by changing four things: the record image's visibility, the cover
 * overlay, the text color and background, and a frame animation on the play image. bind fills in
 * the avatar and text and then resets to the normal state.
 */
package com.belrotec.android.yosemite.ui.preview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.belrotec.android.yosemite.models.review.RoleInfo;
import com.belrotec.android.yosemite.models.review.TalkInfo;
import com.belrotec.android.yosemite.utils.DpUtils;
import com.belrotec.magicears.R;

public class RoleInfoView extends ConstraintLayout {
    /**
     * Chooses both the inflated layout and the bubble backgrounds; it stays null when either of
     * the first two constructors is used, and null is handled the same as the right side
     * everywhere.
     */
    private RoleInfoViewType type;
    private ImageView recordImage, iconImage, playImage;
    private FrameLayout coverLayout;
    private TextView roleText;
    /**
     * A single frame animation set as the play image's background; the states start or stop it but
     * never replace it.
     */
    private AnimationDrawable animation;

    public enum RoleInfoViewType {
        RoleInfoViewType_left,
        RoleInfoViewType_right,
    }

    /**
     * Display states applied by setViewState; the constant names are used as they stand.
     */
    public enum RoleInfoViewState {
        RoleInfoViewState_nomal,
        RoleInfoViewState_playing,
        RoleInfoViewState_recording,
        RoleInfoViewState_playingRecord,
        RoleInfoViewState_playingRecordEnd,
    }

    public RoleInfoView(Context context) {
        super(context);
        initView(context);
    }

    public RoleInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The type is assigned before initView because initView reads it to choose which layout to
     * inflate.
     */
    public RoleInfoView(Context context, RoleInfoViewType type) {
        super(context);
        this.type = type;
        initView(context);
    }

    private void initView(Context context) {

        // Any value other than left, including null, inflates the right-side layout.
        if(type == RoleInfoViewType.RoleInfoViewType_left) {
            LayoutInflater.from(context).inflate(R.layout.mereview_roleinfoleftview, this, true);
        } else {
            LayoutInflater.from(context).inflate(R.layout.mereview_roleinforightview, this, true);
        }

        ConstraintLayout roleInfoLayout = (ConstraintLayout)findViewById(R.id.roleinfo_layout);
        recordImage = (ImageView)findViewById(R.id.record_image);
        iconImage = (ImageView)findViewById(R.id.icon_image);
        coverLayout = (FrameLayout) findViewById(R.id.cover_layout);
        playImage = (ImageView)findViewById(R.id.play_image);
        roleText = (TextView)findViewById(R.id.role_textview);
        // Setting the animation as the play image background is what lets later start() and stop()
        // calls show or freeze the frames.
        animation = PlayAnimations.createReviewAnimation(context);
        playImage.setBackground(animation);
    }

    /**
     * Each state sets the same four things in the same order, except recording, which leaves the
     * animation running or stopped as the previous state left it.
     */
    public void setViewState(RoleInfoViewState state) {
        switch (state) {
            case RoleInfoViewState_nomal:
                recordImage.setVisibility(INVISIBLE);
                coverLayout.setVisibility(INVISIBLE);
                roleText.setTextColor(getResources().getColor(R.color.color_review_choose));
                animation.stop();
                if(type == RoleInfoViewType.RoleInfoViewType_left) {
                    roleText.setBackgroundResource(R.mipmap.review_roleplay_al);
                } else {
                    roleText.setBackgroundResource(R.mipmap.review_roleplay_ar);
                }
                break;
            // Playing shows the cover overlay over the avatar and runs the animation, with the
            // plain bubble in the playing style.
            case RoleInfoViewState_playing:
                recordImage.setVisibility(INVISIBLE);
                coverLayout.setVisibility(VISIBLE);
                roleText.setTextColor(getResources().getColor(R.color.color_review_choose));
                animation.start();
                if(type == RoleInfoViewType.RoleInfoViewType_left) {
                    roleText.setBackgroundResource(R.mipmap.review_roleplay_pl);
                } else {
                    roleText.setBackgroundResource(R.mipmap.review_roleplay_pr);
                }
                break;
            // Recording shows the record image and switches to white text on the recorded-style
            // bubble, without touching the animation.
            case RoleInfoViewState_recording:
                recordImage.setVisibility(VISIBLE);
                coverLayout.setVisibility(INVISIBLE);
                roleText.setTextColor(getResources().getColor(R.color.color_white));
                if(type == RoleInfoViewType.RoleInfoViewType_left) {
                    roleText.setBackgroundResource(R.mipmap.review_roleplay_rl);
                } else {
                    roleText.setBackgroundResource(R.mipmap.review_roleplay_rr);
                }
                break;
            // Uses the same recorded-style bubble and white text as recording, but hides the
            // record image and runs the animation under the cover.
            case RoleInfoViewState_playingRecord:
                recordImage.setVisibility(INVISIBLE);
                coverLayout.setVisibility(VISIBLE);
                roleText.setTextColor(getResources().getColor(R.color.color_white));
                animation.start();
                if(type == RoleInfoViewType.RoleInfoViewType_left) {
                    roleText.setBackgroundResource(R.mipmap.review_roleplay_rl);
                } else {
                    roleText.setBackgroundResource(R.mipmap.review_roleplay_rr);
                }
                break;
            // Keeps the recorded-style bubble and white text but hides both overlays and stops the
            // animation.
            case RoleInfoViewState_playingRecordEnd:
                recordImage.setVisibility(INVISIBLE);
                coverLayout.setVisibility(INVISIBLE);
                roleText.setTextColor(getResources().getColor(R.color.color_white));
                animation.stop();
                if(type == RoleInfoViewType.RoleInfoViewType_left) {
                    roleText.setBackgroundResource(R.mipmap.review_roleplay_rl);
                } else {
                    roleText.setBackgroundResource(R.mipmap.review_roleplay_rr);
                }
                break;
        }
        // Setting a background resource can replace the view's padding with the drawable's own, so
        // the fixed dp padding is applied again after every state change.
        roleText.setPadding(DpUtils.dpToPx(19),DpUtils.dpToPx(8),DpUtils.dpToPx(15),DpUtils.dpToPx(8));
    }

    /**
     * Loads the avatar circle-cropped into the icon, sets the line's text, and forces the normal
     * state so a reused view shows no leftover playing or recording look.
     */
    public void bind(TalkInfo talk, RoleInfo role) {
        Glide.with(this.getContext()).load(role.getImg()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iconImage);
        roleText.setText(talk.getTalkText());
        setViewState(RoleInfoViewState.RoleInfoViewState_nomal);
    }
}
