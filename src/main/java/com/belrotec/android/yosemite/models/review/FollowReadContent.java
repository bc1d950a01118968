/*
 * Holds one follow-read review item on top of what ReviewContent carries: the text to read aloud,
 * voice and image URLs, a local recording path and an integer type. Every field is set and read
 * through plain accessors with no checks, so unset strings read as null and the type reads as 0.
 */
package com.belrotec.android.yosemite.models.review;

public class FollowReadContent extends  ReviewContent {
    private int type;

    private String readText;
    private String voiceURL;
    private String imgURL ;


    private String recordPath;

    public String getImgURL() {
        return imgURL;
    }

    public String getReadText() {
        return readText;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public int getType() {
        return type;
    }

    public String getVoiceURL() {
        return voiceURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public void setReadText(String readText) {
        this.readText = readText;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVoiceURL(String voiceURL) {
        this.voiceURL = voiceURL;
    }
}
