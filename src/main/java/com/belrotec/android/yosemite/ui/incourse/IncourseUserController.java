/*
 * Manages one classroom user's on-screen video tiles and whether that user's remote media is
 * muted. It keeps the user's state in an IncourseUserInfoBean. Once rebuildViews has run, it also
 * holds a fixed user view and a moveable view inside the given container, and methods that touch
 * those views need that call first. A new position arrives through setVideoPos, setScaledVideoPos
 * or applyVideoPosJson and goes to moveVideoTo. There it is swapped for the original rect if past
 * the bounds, clamped and animated, and the animation's end calls refreshAndSync(true) to push the
 * new mute state. refreshAndSync redraws both views and can queue mute calls on one executor
 * shared by all controllers.
 */
package com.belrotec.android.yosemite.ui.incourse;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.belrotec.android.yosemite.managers.classroom.ClassroomMediaManager;
import com.belrotec.android.yosemite.models.beans.IncourseRect;
import com.belrotec.android.yosemite.models.beans.IncourseUserInfoBean;
import com.belrotec.android.yosemite.models.beans.StudentInfoStatus;
import com.belrotec.android.yosemite.models.beans.TeacherInfoStatus;
import com.belrotec.android.yosemite.utils.ScreenUtils;
import com.tencent.mars.xlog.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IncourseUserController {
    private Context context;
    private RelativeLayout container;
    private IncourseUserInfoBean userInfo;
    private IncourseUserView userView;
    private IncourseMoveableUserView moveableView;
    private int screenHeight;
    private int screenWidth;

    private ClassroomMediaManager classroomManager;
    /**
     * -1 means no volume visibility has been set; any other value is kept so views created later
     * by createUserViews apply it too.
     */
    private int volumeState = -1;
    /**
     * Ratio of the screen to an 810 x 1440 dp design, set in initScale; it scales incoming rects
     * and the limits in isOutOfBounds.
     */
    private Float scale;
    private IncourseOperationView.OperationListener operationListener;
    /**
     * Static, so every controller shares one thread and mute calls from all users run one after
     * another in submit order.
     */
    private static final ExecutorService AGORA_EXECUTOR = Executors.newSingleThreadExecutor();

    public IncourseUserController(ClassroomMediaManager classroomManager, TeacherInfoStatus userStatus, Context context, RelativeLayout container, int userRole) {
        this.context = context;
        this.container = container;
        this.userInfo = new IncourseUserInfoBean();
        this.userInfo.updateData(userStatus, userRole);
        this.classroomManager = classroomManager;
        initScale();
        initOperationListener();
    }

    /**
     * Moves the rect back so its far edges lie inside screenWidth and screenHeight, changing the
     * given rect in place. With screenHeight 400, y 350 and height 100, y becomes 300. Only the
     * right and bottom edges are checked; a negative x or y is left as it is.
     */
    private IncourseRect clampToBounds(IncourseRect rect) {
        if (rect.getY() + rect.getHeight() > screenHeight) {
            rect.setY(screenHeight - rect.getHeight());
        }
        if (rect.getX() + rect.getWidth() > screenWidth) {
            rect.setX(screenWidth - rect.getWidth());
        }
        return rect;
    }

    /**
     * Takes the smaller of the two side ratios so the design fits both ways. On a 405 x 720 dp
     * screen both ratios are 0.5, so scale is 0.5; on 400 x 900 dp they are about 0.494 and 0.625,
     * so scale is about 0.494.
     */
    private void initScale() {
        int screenHeightDp = ScreenUtils.getScreenHeightDp();
        int screenWidthDp = ScreenUtils.getScreenWidthDp();
        int shortSide = screenHeightDp < screenWidthDp ? screenHeightDp : screenWidthDp;
        int longSide = screenHeightDp < screenWidthDp ? screenWidthDp : screenHeightDp;
        float percentWidth = shortSide / 810.0f;
        float percentHeight = longSide / 1440.0f;
        scale = Math.min(percentWidth, percentHeight);
        screenHeight = ScreenSizeUtils.layoutWidth;
        screenWidth = ScreenSizeUtils.layoutHeight;
    }

    /**
     * Each call adds new views to the container. The fixed view uses the moveable rect, except for
     * a role 0 user who is not self, who gets a small view at the original rect. The moveable view
     * is added last, so it sits above the fixed view.
     */
    private void createUserViews() {
        RelativeLayout.LayoutParams moveableLayoutParams = toLayoutParams(userInfo.getOriginalMoveableRect());
        if (userInfo.getUserRole() == 0) {
            if (userInfo.isSelf()) {
                IncourseFixedUserView fixedView = new IncourseFixedUserView(context);
                userView = fixedView;
                if (volumeState != -1) {
                    fixedView.setVolumeVisibility(volumeState);
                }
                fixedView.setLayoutParams(moveableLayoutParams);
                container.addView(fixedView);
                fixedView.getmOperationView().setOperationListener(operationListener);
            } else {
                RelativeLayout.LayoutParams fixedLayoutParams = toLayoutParams(userInfo.getOriginalRect());
                IncourseFixedUserSmallView fixedView = new IncourseFixedUserSmallView(context);
                userView = fixedView;
                if (volumeState != -1) {
                    fixedView.setVolumeVisibility(volumeState);
                }
                fixedView.setLayoutParams(fixedLayoutParams);
                container.addView(fixedView);
                fixedView.setmOperationListener(operationListener);
            }
        } else {
            IncourseFixedUserView fixedView = new IncourseFixedUserView(context);
            userView = fixedView;
            if (volumeState != -1) {
                fixedView.setVolumeVisibility(volumeState);
            }
            fixedView.setLayoutParams(moveableLayoutParams);
            container.addView(fixedView);
            fixedView.getmOperationView().setOperationListener(operationListener);
        }
        moveableView = new IncourseMoveableUserView(context);
        moveableView.setLayoutParams(moveableLayoutParams);
        container.addView(moveableView);
        if (volumeState != -1) {
            moveableView.setVolumeVisibility(volumeState);
        }
        moveableView.getmOperationView().setOperationListener(operationListener);
        // An offline user's moveable view starts hidden; refreshViewState may change this later
        // for role 1.
        if (!userInfo.isOnline()) {
            moveableView.setVisibility(View.INVISIBLE);
        } else {
            moveableView.setVisibility(View.VISIBLE);
        }
    }

    private void initOperationListener() {
        operationListener = new IncourseOperationView.OperationListener() {

            @Override
            public void onOperation() {
                // The operation view can only toggle another user who is not role 1, and the tap
                // flips that user's audio.
                if (!userInfo.isSelf() && userInfo.getUserRole() != 1) {
                    setAudioVideoEnable(!userInfo.isAudioEnable(), true);
                }
            }
        };
    }

    private void updateAgoraState() {
        // Mute calls run in order on a single background thread, using state read here. The user
        // id is cast to int, so ids above the int range are truncated.
        final int userId = (int) userInfo.getUserId();
        final boolean roleOne = userInfo.getUserRole() == 1;
        final boolean self = userInfo.isSelf();
        final boolean videoEnable = userInfo.isVideoEnable();
        final boolean audioEnable = userInfo.isAudioEnable();
        // For self or role 1 this is false and the bounds test is skipped, since those cases never
        // use it.
        final boolean outOfBounds = !roleOne && !self && isOutOfBounds(moveableView.getCurrentRect());
        AGORA_EXECUTOR.execute(() -> {
            Log.i("User", String.format("updateAgoraState"));
            // Role 1 follows the user's own video and audio flags. Any other user who is not self
            // is muted in both only while the tile is out of bounds. Self gets no mute calls.
            if (roleOne) {
                classroomManager.muteRemoteVideo(userId, !videoEnable);
                classroomManager.muteRemoteAudio(userId, !audioEnable);
            } else if (!self) {
                classroomManager.muteRemoteVideo(userId, outOfBounds);
                classroomManager.muteRemoteAudio(userId, outOfBounds);
            }
        });
    }

    public void moveVideoTo(IncourseRect to) {
        boolean outOfBounds = isOutOfBounds(to);
        // An out-of-bounds target is replaced by the original rect, and setMoveableVisible(true)
        // hides the moveable view for a role 0 user who is not self.
        if (outOfBounds) {
            to = userInfo.getOriginalRect();
            setMoveableVisible(true);
        } else {
            setMoveableVisible(false);
        }
        to = clampToBounds(to);
        moveableView.setFutureRect(to);
        Log.i("videoPos", String.format("current video pos x : %d ; y : %d ; width : %d ; height : %d ;", to.getX(), to.getY(), to.getWidth(), to.getHeight()));
        IncourseMoveableUserView view = moveableView;
        if (view != null) {
            int duration = 200;
            // Animates from the view's current rect to the clamped target over 200 ms; the current
            // rect is only updated when the animation ends.
            ValueAnimator rectAnimator = createMoveAnimator(view, view.getCurrentRect(), moveableView.getFutureRect());
            rectAnimator.setDuration(duration);
            rectAnimator.start();
        }
    }

    public void setScaledVideoPos(IncourseRect rect) {
        // Scales from a 375-wide reference to the layout width. With layoutWidth 405, percent is
        // 1.08, so x 100 becomes 108; each value is truncated to int.
        Float percent = ScreenSizeUtils.layoutWidth / 375.0f;

        int newX = (int) (rect.getX() * percent);
        int newY = (int) (rect.getY() * percent);
        int newWidth = (int) (rect.getWidth() * percent);
        int newHeight = (int) (percent * rect.getHeight());
        setVideoPos(new IncourseRect(newX, newY, newWidth, newHeight));
    }

    public void resetVideoPos() {
        Log.i("User", String.format("resetVideoPos"));
        moveVideoTo(userInfo.getOriginalRect());
    }

    /**
     * Creates the views, places the moveable one at the original rect, then redraws and queues a
     * mute update; this must run before any method that uses userView or moveableView.
     */
    public void rebuildViews() {
        userInfo.setupOriginalRect();
        createUserViews();
        moveableView.setCurrentRect(userInfo.getOriginalRect());
        refreshAndSync(true);
    }

    public void applyCurrentRect() {
        // The stored rect is in design units, and multiplying by scale gives layout units. With
        // scale 0.5, x 600 becomes 300.
        final IncourseRect scaledCurrentRect = new IncourseRect(
                (int) (userInfo.getCurrentRect().getX() * scale),
                (int) (userInfo.getCurrentRect().getY() * scale),
                (int) (userInfo.getCurrentRect().getWidth() * scale),
                (int) (userInfo.getCurrentRect().getHeight() * scale)
        );

        boolean outOfBounds = isOutOfBounds(scaledCurrentRect);
        IncourseRect rectToUse = (outOfBounds) ? userInfo.getOriginalRect() : scaledCurrentRect;

        // Current and future rect get the same value, so the animation in moveVideoTo has no
        // distance to cover, but its end still stores the rect and syncs mute state.
        moveableView.setCurrentRect(rectToUse);

        moveableView.setFutureRect(rectToUse);

        moveVideoTo(rectToUse);
    }

    public void refreshViewState() {//根据state刷新相应的ui
        userView.updateUserInfo(userInfo);
        moveableView.updateUserInfo(userInfo);
        // Only role 1 ties the moveable view's visibility to being online with video on; other
        // roles keep the visibility set elsewhere.
        if (userInfo.getUserRole() == 1) {
            if (userInfo.isOnline() && userInfo.isVideoEnable()) {
                moveableView.setVisibility(View.VISIBLE);
            } else {
                moveableView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void bindUserInfo() {
        moveableView.updateUserInfo(userInfo);
    }

    public void updateAudioState(int userId) {
        boolean audio = true;
        // Audio is shown as on when enabled, and always for a role 0 user who is self.
        if (userInfo.isAudioEnable() || (userInfo.getUserRole() == 0 && userInfo.isSelf())) {
            audio = true;
        } else {
            audio = false;
        }
        moveableView.updateAudioState(userId, audio);

        userView.updateAudioState(userId, audio);
    }

    public void updateTeacherInfo(TeacherInfoStatus status, long roleType) {
        userInfo.updateData(status, roleType);
        refreshAndSync(true);
    }

    private void applyLayoutParams(IncourseRect rect) {
        RelativeLayout.LayoutParams layoutParams = toLayoutParams(rect);
        moveableView.setLayoutParams(layoutParams);
    }

    public void updateStudentInfo(StudentInfoStatus status, long roleType) {
        userInfo.updateData(status, roleType);
        refreshAndSync(true);
    }

    //返回值true，需要关闭音视频
    protected boolean isOutOfBounds(IncourseRect rect) {
        // A role 0 rect is out when its top edge reaches 600 design units times scale; other roles
        // are out when the left edge reaches 1130 times scale. With scale 0.5 a role 0 rect is out
        // at y >= 300, and any other at x >= 565. Null user info counts as in bounds.
        if (userInfo == null) {
            return false;
        }
        if (userInfo.getUserRole() == 0) {
            int boundX = 600;
            int boundY = (int) (scale * boundX);
            return rect.getY() >= boundY;
        } else {
            int boundX = 1130;
            int boundY = (int) (scale * boundX);
            return rect.getX() >= boundY;
        }
    }

    public IncourseUserView getUserView() {
        return userView;
    }

    public void resetMoveableView() {
        moveableView.reset();
    }

    /**
     * Pass false when only the UI changed (e.g. a trophy), to skip queueing a mute update.
     */
    public void refreshAndSync(boolean updateAgora) {//刷新ui，并且同步到安卓原生
        refreshViewState();
        if (updateAgora) {
            updateAgoraState();
        }
    }

    public void addTrophy() {
        Log.i("User", String.format("addTropy"));
        userInfo.setTrophy(userInfo.getTrophy() + 1);
        refreshAndSync(false);
    }

    public void setVideoPos(IncourseRect rect) {

        Log.i("User", String.format("setVideoPos rect x:%d,y:%d,width:%d,height:%d", rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));
        // Stores the rect before moving; the mute sync is left to the animation's end, so this
        // refresh passes false.
        userInfo.setCurrentRect(rect);
        moveVideoTo(rect);
        refreshAndSync(false);
    }

    public IncourseUserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setAudioVideoEnable(boolean audio, boolean value) {
        // The second argument picks the flag: true sets audio, false sets video, and either one
        // takes the value of the first argument.
        Log.i("User", String.format("setAVEnable isAudio:%d,enable:%d", value ? 1 : 0, audio ? 1 : 0));
        if (value) {
            userInfo.setAudioEnable(audio);
        } else {
            userInfo.setVideoEnable(audio);
        }
        refreshAndSync(true);
    }


    public IncourseMoveableUserView getMoveableView() {
        return moveableView;
    }

    public IncourseUserController(ClassroomMediaManager classroomManager, StudentInfoStatus createActionJson, Context context, RelativeLayout container, int userRole) {
        this.context = context;
        this.container = container;
        this.userInfo = new IncourseUserInfoBean();
        this.userInfo.updateData(createActionJson, userRole);
        this.classroomManager = classroomManager;
        initScale();
        initOperationListener();

    }

    public void applyVideoPosJson(JsonObject argJson) {
        Log.i("User", String.format("onSetVideoPos argJson:%s", argJson.toString()));
        Gson gson = new Gson();
        IncourseRect rect = gson.fromJson(argJson, IncourseRect.class);
        // Only width and height are scaled; x and y from the JSON are used as given.
        rect.setHeight((int) (scale * rect.getHeight()));
        rect.setWidth((int) (scale * rect.getWidth()));
        setVideoPos(rect);
    }

    protected RelativeLayout.LayoutParams toLayoutParams(IncourseRect rect) {
        // Converts a rect in dp to pixel layout params anchored by left and top margins. At
        // density 2, a rect at (10, 20) sized 100 x 50 gives margins 20 and 40 and a size of 200 x
        // 100.
        int leftMargin = (int) (rect.getX() * ScreenUtils.getDensity());
        int width = (int) (rect.getWidth() * ScreenUtils.getDensity());
        int height = (int) (rect.getHeight() * ScreenUtils.getDensity());
        int topMargin = (int) (rect.getY() * ScreenUtils.getDensity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.setMargins(leftMargin, topMargin, 0, 0);
        return layoutParams;
    }

    private void setMoveableVisible(Boolean value) {
        // Only a role 0 user who is not self is affected; true hides the moveable view and false
        // shows it.
        if (userInfo.getUserRole() == 0 && !userInfo.isSelf()) {
            if (value) {
                moveableView.setVisibility(View.INVISIBLE);
            } else {
                moveableView.setVisibility(View.VISIBLE);
            }
        }
    }

    private ValueAnimator createMoveAnimator(View view, IncourseRect A, IncourseRect B) {

        ValueAnimator anim = ValueAnimator.ofObject(new RectEvaluator(), A, B);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 获得改变后的值
                IncourseRect animatedValue = (IncourseRect) animation.getAnimatedValue();
                applyLayoutParams(animatedValue);
            }
        });

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reapplies the final value and records it as the current rect, so the next
                // animation starts here. It then queues a mute update based on the settled
                // position.
                IncourseRect animatedValue = (IncourseRect) ((ValueAnimator) animation).getAnimatedValue();
                applyLayoutParams(animatedValue);
                moveableView.setCurrentRect(animatedValue);
                refreshAndSync(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return anim;
    }

    public void setVolumeVisibility(int userId) {
        volumeState = userId;
        if (userView != null) {
            userView.setVolumeVisibility(userId);
        }
        if (moveableView != null) {
            moveableView.setVolumeVisibility(userId);
        }
    }

    private class RectEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {

            IncourseRect startIncourseRect = (IncourseRect) startValue;
            IncourseRect endIncourseRect = (IncourseRect) endValue;

            // Linear interpolation of each field, truncated to int. At fraction 0.5 from x 0 to x
            // 101, newX is 50.5 and becomes 50.
            float newX = startIncourseRect.getX() + (endIncourseRect.getX() - startIncourseRect.getX()) * fraction;
            float newY = startIncourseRect.getY() + (endIncourseRect.getY() - startIncourseRect.getY()) * fraction;
            float newWidth = startIncourseRect.getWidth() + (endIncourseRect.getWidth() - startIncourseRect.getWidth()) * fraction;
            float newHeight = startIncourseRect.getHeight() + fraction * (endIncourseRect.getHeight() - startIncourseRect.getHeight());
            return new IncourseRect((int) newX, (int) newY, (int) newWidth, (int) newHeight);
        }
    }

}
