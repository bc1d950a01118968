/*
 * Common interface for the classroom media back ends: the Agora engine wrapper and
 * DummyLiveManager. In both, setup must come first, because later calls such as setupLocalVideo
 * read the Context and ClassroomCallback it stores.
 */
package com.belrotec.android.yosemite.managers.classroom;

import android.content.Context;
import android.view.View;

import com.belrotec.android.yosemite.models.beans.IncourseClassroomInfoBean;

public interface ClassroomMediaManager {
    public void setup(Context context, ClassroomCallback listener);
    public void setupLocalVideo();
    public void setupRemoteVideo(int uid, View view);
    public void joinChannel(String channelName, int uid);
    public void enableLocalAudio(boolean enabled);
    public void muteRemoteAudio(int uid, boolean muted);
    public void muteRemoteVideo(int uid, boolean muted);
    public void muteLocalAudio(boolean muted);
    public void setAudioEnabled(boolean enabled);
    public void start();
    public void pause();
    public void setVideoProfile(IncourseClassroomInfoBean.VideoProfileBean vb);
    public void release();
}
