/*
 * Builds a scrolling column of RoleInfoView rows, one per talk in a RolePlayContent, in talk
 * order. The first talk's role id decides the left-hand speaker, and every other role is drawn on
 * the right. When clicks are enabled, tapping a row stops the audio of the row currently marked as
 * playing and puts that row back to normal. It then marks the tapped row as playing and streams
 * its voice through the shared AudioPlayerManager. currentInfoView is the single row treated as
 * playing; the error and completion callbacks reset it.
 */
package com.belrotec.android.yosemite.ui.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belrotec.android.yosemite.base.videoplayer.AudioPlayerManager;
import com.belrotec.android.yosemite.models.review.RoleInfo;
import com.belrotec.android.yosemite.models.review.RolePlayContent;
import com.belrotec.android.yosemite.models.review.TalkInfo;
import com.belrotec.magicears.R;

import java.util.LinkedList;
import java.util.List;

public class RolePlayScrollerView extends ScrollView {
    private LinearLayout contentLayout;
    /**
     * Role id of the first talk; rows whose role differs from it are placed on the right.
     */
    private int currentRoleId;
    private RolePlayContent content;
    /**
     * Starts false, so row taps do nothing until setInfoViewClickable(true) is called.
     */
    private boolean infoViewClickable;
    private RoleInfoView currentInfoView;
    private Context context;

    /**
     * Kept in the same order as content.getTalk(), so an index here is a talk index.
     */
    private List<RoleInfoView> infoViews = new LinkedList<RoleInfoView>();

    public RolePlayScrollerView(Context context) {
        super(context);
        init(context);
    }

    public RolePlayScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RolePlayScrollerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.mereview_roleplayscrollerview, this, true);
        contentLayout = (LinearLayout)findViewById(R.id.content_layout);
    }

    /**
     * The talk list must be non-empty, since get(0) is read for the left-hand role. content is
     * stored before addTalks because findRole reads the field.
     */
    public void setContent(RolePlayContent content) {
        clearViews();
        currentRoleId = content.getTalk().get(0).getRoleId();
        this.content = content;
        addTalks(content);
    }

    /**
     * removeAll with the list itself empties it; removeAllViews then detaches the rows from the
     * layout.
     */
    private void clearViews() {
        infoViews.removeAll(infoViews);
        contentLayout.removeAllViews();
    }

    private void addTalks(RolePlayContent content) {
        for (int i = 0; i  < content.getTalk().size(); i++) {
            TalkInfo talk = content.getTalk().get(i);

            RoleInfoView.RoleInfoViewType type = RoleInfoView.RoleInfoViewType.RoleInfoViewType_left;
            // For talks with role ids 5, 7, 5 (first id 5), the rows come out left, right, left.
            if(talk.getRoleId() != currentRoleId) {
                type = RoleInfoView.RoleInfoViewType.RoleInfoViewType_right;
            }

            RoleInfoView infoView = new RoleInfoView(context, type);
            // findRole returns null when no role in the content has this talk's role id.
            infoView.bind(talk, findRole(talk.getRoleId()));
            infoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at click time, so toggling clickability affects rows that are
                    // already built.
                    if(infoViewClickable) {
                        // If the tapped row is itself the current one, its audio is stopped and
                        // started again from the beginning.
                        if(currentInfoView != null) {
                            AudioPlayerManager.getInstance().stop();
                            currentInfoView.setViewState(RoleInfoView.RoleInfoViewState.RoleInfoViewState_nomal);
                        }
                        currentInfoView = infoView;
                        infoView.setViewState(RoleInfoView.RoleInfoViewState.RoleInfoViewState_playing);
                        // Both callbacks reset only this row and clear currentInfoView; the
                        // duration callback does nothing.
                        AudioPlayerManager.getInstance().playNetwork(talk.getVoiceURL(), new AudioPlayerManager.ErrorListener() {
                            @Override
                            public void onError(String error) {
                                infoView.setViewState(RoleInfoView.RoleInfoViewState.RoleInfoViewState_nomal);
                                currentInfoView = null;
                            }

                            @Override
                            public void onComplete() {
                                infoView.setViewState(RoleInfoView.RoleInfoViewState.RoleInfoViewState_nomal);
                                currentInfoView = null;
                            }

                            @Override
                            public void onDuration(long duration) {

                            }
                        });
                    }
                }
            });
            contentLayout.addView(infoView);
            infoViews.add(infoView);
        }
    }

    /**
     * Only hides the rows; their display state and any playing audio are left as they are.
     */
    public void hideAll() {
        for(RoleInfoView view : infoViews) {
            view.setVisibility(INVISIBLE);
        }
    }

    public void setInfoViewClickable(boolean clickable) {
        infoViewClickable = clickable;
    }

    /**
     * Resets every row's look to normal but neither stops audio nor clears currentInfoView.
     */
    public void resetViewStates() {
        for(RoleInfoView view : infoViews) {
            view.setViewState(RoleInfoView.RoleInfoViewState.RoleInfoViewState_nomal);
        }
    }

    /**
     * Linear search returning the first role with a matching id, or null if none matches.
     */
    private RoleInfo findRole(int roleId) {
        for(RoleInfo role : content.getRole()) {
            if(role.getId() == roleId) {
                return role;
            }
        }
        return null;
    }

    /**
     * position is a talk index; an out-of-range value throws IndexOutOfBoundsException.
     */
    public RoleInfoView getInfoView(int position) {
        return infoViews.get(position);
    }
}
