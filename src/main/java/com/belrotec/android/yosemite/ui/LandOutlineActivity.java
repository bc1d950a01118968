/*
 * Landscape outline screen for one lesson. It reads the lesson identifiers from the launching
 * intent and asks OutlinePresenter on every resume to load the outline and the practice counts.
 * The presenter's callbacks fill two lists: a three-column word grid with a goal header and a
 * sentence footer on the left, and a sentence list on the right. The play button loops the outline
 * audio through the shared AudioPlayerManager. Once the player is prepared, a
 * PlaybackProgressThread copies the player position into the seek bar and into currentPosition
 * once a second until the playing flag is cleared, so the next tap resumes from that position.
 */
package com.belrotec.android.yosemite.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrotec.android.yosemite.api.PreviewView;
import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.base.videoplayer.AudioPlayerManager;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.preview.PreviewResult;
import com.belrotec.android.yosemite.presenter.OutlinePresenter;
import com.belrotec.android.yosemite.ui.adapter.OutlineLeftAdapter;
import com.belrotec.android.yosemite.ui.adapter.OutlineRightAdapter;
import com.belrotec.android.yosemite.ui.review.ReviewManager;
import com.belrotec.android.yosemite.utils.PermissionUtils;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

public class LandOutlineActivity extends BaseActivity<OutlinePresenter> implements PreviewView, View.OnClickListener {

    /**
     * Set by showPreviewResult before the header and footer are rebuilt, because createHeaderView
     * and createFooterView read them at inflation time.
     */
    private String sentenceText;
    private String goalText;
    /**
     * Both come from intent extras and default to 0. startTime is sent to loadOutline as a string,
     * and endTime gates the review button against the wall clock.
     */
    private long startTime, endTime;

    private String topic;//课程名称
    private int lesson, level, unit, courseType;//课程类型
    private ImageView playButton;
    private RecyclerView leftRecyclerView,rightRecyclerView;
    private OutlineLeftAdapter leftAdapter;
    private OutlineRightAdapter rightAdapter;
    private SeekBar progressBar;
    private TextView previewCountView, reviewCountView;
    private TextView titleView,backTitleView;

    /**
     * These two lists are handed by reference to the adapters, so showPreviewResult clears and
     * refills them in place; assigning new lists would leave the adapters showing the old ones.
     */
    private final List<PreviewResult.PreviewBean.WordsAndOthersBean> words = new ArrayList<>();
    private final List<String> sentences = new ArrayList<>();

    private String courseId;

    private ReviewManager.ReviewGroup reviewGroup;

    private String audioUrl;

    private LinearLayout backLayout;
    private LinearLayout reviewLayout;

    /**
     * Set by the play button and cleared by a second tap, the left adapter's callback and
     * onDestroy. PlaybackProgressThread polls it to know when to exit.
     */
    private boolean playing = false;

    private PlaybackProgressThread playbackThread;

    /**
     * Starts as an empty object rather than null, so the preview click only has to wait for
     * getPreview() to become non-null once data has loaded.
     */
    private PreviewResult previewResult = new PreviewResult();

    /**
     * Written by the progress thread, the seek bar listener and the play button, and read by
     * startPlayback as the start offset. It holds player positions, which MediaPlayer reports in
     * milliseconds.
     */
    private int currentPosition = 0;

    /**
     * Inflated against leftRecyclerView without attaching, so layout params resolve but the
     * adapter stays in charge of placing the view.
     */
    private View createFooterView() {
        View view = getLayoutInflater().inflate(R.layout.footer_outline, leftRecyclerView, false);
        TextView tvGoal = view.findViewById(R.id.tv_sentence);
        tvGoal.setText(sentenceText);
        return view;
    }


    private View createHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.header_outline, leftRecyclerView, false);
        TextView tvGoal = view.findViewById(R.id.tv_goal);
        tvGoal.setText(goalText);
        return view;
    }


    /**
     * Called from onCreate, and again from onResume if the presenter is null, so loads in onResume
     * always have an attached presenter.
     */
    private void initPresenter() {
        presenter = new OutlinePresenter(this, this);
        ((OutlinePresenter) presenter).attachView(this);
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        backTitleView = findViewById(R.id.tv_back_title);
        backTitleView.setText(topic);
        backLayout = findViewById(R.id.ll_back);
        LinearLayout previewLayout = findViewById(R.id.ll_preview);
        reviewLayout = findViewById(R.id.ll_review);
        progressBar = findViewById(R.id.seekbar);
        previewCountView = findViewById(R.id.tv_preview_num);
        reviewCountView = findViewById(R.id.tv_review_num);
        playButton = findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
        previewCountView.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        reviewCountView.setOnClickListener(this);


        //左侧，音频播放,大纲展示
        leftRecyclerView = findViewById(R.id.left_recyview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(BelrotecApplication.getAppContext(), 3);
        leftRecyclerView.setLayoutManager(gridLayoutManager);
        // When the adapter fires this callback, playback is marked stopped and the icon reset, so
        // the progress thread exits after its next sleep and the next tap starts playback again.
        leftAdapter = new OutlineLeftAdapter(words, ()->{
            playing = false;
            playButton.setImageResource(R.mipmap.icon_outline_pase);
        });
        leftRecyclerView.setAdapter(leftAdapter);

        //右侧，大纲展示
        rightRecyclerView = findViewById(R.id.right_recyview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BelrotecApplication.getAppContext());
        rightRecyclerView.setLayoutManager(linearLayoutManager);
        rightAdapter = new OutlineRightAdapter(sentences);
        rightRecyclerView.setAdapter(rightAdapter);
        // Only the release of a drag acts, so one seek happens per gesture instead of one per
        // progress step.
        progressBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        int progress = seekBar.getProgress();
                        // Saved too, so play after a pause starts from here.
                        currentPosition = progress;
                        AudioPlayerManager.getInstance().seekTo(progress);
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar arg0) {
                    }
                });

    }


    /**
     * Loops audioUrl, which only showPreviewResult sets, from currentPosition. Each onPrepared
     * starts a fresh progress thread, so every play tap that reaches preparation gets its own
     * poller.
     */
    private void startPlayback() {
        AudioPlayerManager.getInstance().playLooping(audioUrl, currentPosition, new AudioPlayerManager.BufferingListener() {
            @Override
            public void onPrepared(MediaPlayer player) {

                playbackThread = new PlaybackProgressThread(player);
                playbackThread.start();

            }

            @Override
            public void onBufferingUpdate(int percent) {
                progressBar.setSecondaryProgress(percent);
            }

            @Override
            public void onError(String msg) {
                Log.i("LandOutlineActivity",msg);
            }

            @Override
            public void onComplete() {
                // Resets the bar and drops the thread reference, so the next onPrepared creates a
                // new one.
                Log.i("LandOutlineActivity","播放完成");
                progressBar.setProgress(0);
                playbackThread.interrupt();
                playbackThread = null;
            }

            @Override
            public void onDuration(long duration) {
                Log.i("LandOutlineActivity","播放时间"+duration);
                // Setting the maximum to the duration lets player positions be written to the bar
                // directly as progress.
                progressBar.setMax((int)duration);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //播放大纲音频
            case R.id.iv_play:
                // The start branch stops any current audio and seeks to the saved position before
                // restarting. The pause branch only pauses, and clearing playing ends the poller,
                // leaving currentPosition at the last polled value.
                if (!playing) {
                    playing = true;
                    Log.i("LandOutlineActivity", "开始播放大纲长音频");
                    playButton.setImageResource(R.mipmap.icon_outline_playing);
                    AudioPlayerManager.getInstance().stop();
                    AudioPlayerManager.getInstance().player.seekTo(currentPosition);
                    startPlayback();
                } else {
                    playing = false;
                    playButton.setImageResource(R.mipmap.icon_outline_pase);
                    AudioPlayerManager.getInstance().pause();
                }
                break;
            //预习
            case R.id.tv_preview_num:
                //启动预习
                if (previewResult != null && previewResult.getPreview() != null) {
                    PermissionUtils.startPreviewWithPermissions(this, previewResult, topic, 24, REQUIRED_PERMISSIONS);
                }
                break;
            //复习
            case R.id.tv_review_num:
                // Review opens only after the lesson's end time has passed. If the endTime extra
                // was missing it is 0, so any current time passes and review always opens.
                if (System.currentTimeMillis() > endTime)//已经上完的可以正常取舍
                    PermissionUtils.startMeReviewWithPermissions(this, courseId, topic, 23, REQUIRED_PERMISSIONS);
                else {
                    ToastUtils.showToast(getString(R.string.please_go_to_review));
                }
                break;
            //退出
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A proportion of 0 selects the 4:3 layout variant, and any other value the default
        // layout. This must run before initViews looks up views.
        setContentView(UserManager.getProportion() == 0 ? R.layout.activity_land_outline4_3 : R.layout.activity_land_outline);

        startTime = getIntent().getLongExtra("startTime", 0);
        endTime = getIntent().getLongExtra("endTime", 0);
        topic = getIntent().getStringExtra("topic");
        lesson = getIntent().getIntExtra("lesson", 0);
        level = getIntent().getIntExtra("level", 0);
        unit = getIntent().getIntExtra("unit", 0);
        courseType = getIntent().getIntExtra("courseType", 0);
        courseId = getIntent().getStringExtra("courseId");

        // Views are bound before the presenter exists, so any presenter callback finds them ready.
        initViews();
        initPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解除绑定视图
        if (presenter != null)
            ((OutlinePresenter) presenter).detachView();
        // Ends the progress thread's loop, as a pause does.
        playing = false;
        AudioPlayerManager.getInstance().stop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both loads run on every resume, so counts refresh after returning from the preview or
        // review screens.
        if (presenter == null)
            initPresenter();
        ((OutlinePresenter) presenter).loadOutline(level, unit, lesson, courseType, String.valueOf(startTime),topic);
        ((OutlinePresenter) presenter).loadReviewPreview(courseId, topic);
    }


    @Override
    public void showPreviewMessage(String key, String title) {
        // An empty key leaves the review area as it was, and an unknown key hides it. A count of
        // 150 shows the capped text, 5 shows the number, and 0 leaves the layout's text untouched.
        if (!TextUtils.isEmpty(key)) {
            reviewGroup = ReviewManager.getInstance().getGroupByKey(key);
            if ( reviewGroup== null){
                reviewLayout.setVisibility(View.GONE);
            }else {
                reviewLayout.setVisibility(View.VISIBLE);
                int reviewNum = reviewGroup.reviewNum;
                if (reviewNum > 99)
                    reviewCountView.setText("已练习99+次");
                else if (reviewNum > 0)
                    reviewCountView.setText(String.format("已练习 %d 次", reviewNum));
            }
        }
    }

    @Override
    public void showPreviewResult(PreviewResult previewResult, List<PreviewResult.PreviewBean.WordsAndOthersBean> wordList, List<String> sentenceList, String sentenceOutline) {
        //大纲左侧
        words.clear();
        words.addAll(wordList);
        goalText = previewResult.getTarget();
        audioUrl = previewResult.getPreview().getAudioFileUrl();
        sentenceText = sentenceOutline;
        // Existing header and footer are removed first; otherwise each reload on resume would
        // stack another pair.
        leftAdapter.removeAllHeaderView();
        leftAdapter.removeAllFooterView();
        leftAdapter.addHeaderView(createHeaderView());
        leftAdapter.addFooterView(createFooterView());
        leftAdapter.notifyDataSetChanged();
        //大纲右侧
        sentences.clear();
        sentences.addAll(sentenceList);
        rightAdapter.notifyDataSetChanged();
        //课程标题
        String enTitle = previewResult.getPreview().getEnTitle();
        String zhTitle = previewResult.getPreview().getZhTitle();
        titleView.setText(enTitle + "\n" + zhTitle);

        // Kept for the preview button, which passes it on to PermissionUtils.
        this.previewResult = previewResult;

        // Same capping as the review count: above 99 shows the capped text, 1 to 99 the number,
        // and 0 leaves the text unchanged.
        if (previewResult.getPreviewNum() > 99)
            previewCountView.setText("已预习99+次");
        else if (previewResult.getPreviewNum() > 0)
            previewCountView.setText(String.format("已预习 %d 次", previewResult.getPreviewNum()));
    }

    @Override
    public void showPreviewError(String errorMsg) {


    }

    @Override
    public void showPreviewLoading(boolean isLoading) {


    }

    class PlaybackProgressThread extends Thread {

        MediaPlayer player;

        public PlaybackProgressThread(MediaPlayer player) {
            this.player = player;
        }

        @Override
        public void run() {
            super.run();
            // Polls about once per second. The loop normally ends through the playing check after
            // each sleep, so a pause takes up to a second to stop the thread.
            while (progressBar.getProgress() <= progressBar.getMax()) {
                //进度条更新，传递进度
                currentPosition = player.getCurrentPosition();
                Log.i("test", "currentPosition" + currentPosition);
                progressBar.setProgress(currentPosition);
                SystemClock.sleep(1000);
                if (!playing) {
                    break;
                }
            }
        }
    }


}
