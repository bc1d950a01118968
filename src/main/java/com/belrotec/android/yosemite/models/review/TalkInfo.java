/*
 * Mutable data holder for one talk line in a review: its text, voice URL and length, image, role,
 * string type, local recording path, and the scoring fields (returned score, rank, star count)
 * tied to an answer id. Every field has a plain getter and setter with no checks, so unset ints
 * read as 0 and unset strings as null.
 */
package com.belrotec.android.yosemite.models.review;

public class TalkInfo {
    private int answerId;
    private int returnedScore;
    private int rank;
    private String img;
    private String voiceURL;
    private int roleId;
    private int starCount;
    /**
     * Type is a String here, unlike the int type in FollowReadContent, so callers must compare it
     * by string value.
     */
    private String type;
    private String talkText;
    private int voiceLength;
    /**
     * Kept separate from voiceURL; nothing in this class fills it, so it stays null until
     * setRecordPath is called.
     */
    private String recordPath;

    public int getAnswerId() {
        return answerId;
    }

    public String getImg() {
        return img;
    }

    public int getRank() {
        return rank;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public int getReturnedScore() {
        return returnedScore;
    }

    public int getRoleId() {
        return roleId;
    }

    public int getStarCount() {
        return starCount;
    }

    public String getTalkText() {
        return talkText;
    }

    public String getType() {
        return type;
    }

    public int getVoiceLength() {
        return voiceLength;
    }

    public String getVoiceURL() {
        return voiceURL;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public void setReturnedScore(int returnedScore) {
        this.returnedScore = returnedScore;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public void setTalkText(String talkText) {
        this.talkText = talkText;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVoiceLength(int voiceLength) {
        this.voiceLength = voiceLength;
    }

    public void setVoiceURL(String voiceURL) {
        this.voiceURL = voiceURL;
    }
}
