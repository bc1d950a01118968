/*
 * Holds the download enums: DownloadStep values are stages reported to listeners, and DownloadMsg
 * values are the internal message kinds.
 */
package com.belrotec.android.yosemite.models;

public class EnumDefines {

    /**
     * 下载任务通知监听者的阶段
     */
    public enum DownloadStep {
        DownloadStep_Cancel,
        DownloadStep_Pause,
        DownloadStep_Finish,
        DownloadStep_Extract,
        DownloadStep_ExtractEnd
    }

    /**
     * DownloadTask 内部消息，Message.what 为其 ordinal
     */
    public enum DownloadMsg {
        /**
         * Because Message.what is the ordinal, reordering or inserting constants changes the
         * numbers that sender and receiver must agree on.
         */
        DOWNLOAD_MSG_ERROR,
        DOWNLOAD_MSG_CANCEL,
        DOWNLOAD_MSG_PAUSE,
        DOWNLOAD_MSG_FINISH,
        DOWNLOAD_MSG_PROGRESS,
        DOWNLOAD_MSG_EXTRA,
        DOWNLOAD_MSG_EXTRAEND
    }
}
