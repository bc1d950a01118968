package com.belrotec.android.yosemite.ui.review;

import com.belrotec.android.yosemite.base.videoplayer.AudioPlayerManager;

/**
 * Playback end starts recording; for example, 6000 ms of audio allows 10000 ms of recording.
 */
class FollowReadVideoListener implements AudioPlayerManager.PlaybackListener {
    final FollowReadFragment fragment;

    FollowReadVideoListener(FollowReadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        fragment.startRecording();
    }
    @Override
    public void onDuration(long duration) {
        // Recording may last as long as the played audio plus four seconds
        fragment.binding.animationView.setRecordingTimeout(duration+4000);
    }
}
