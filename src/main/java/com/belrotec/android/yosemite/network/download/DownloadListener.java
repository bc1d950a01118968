/*
 * Callbacks a download reports through: step changes, progress with total bytes and speed, and
 * error text.
 */
package com.belrotec.android.yosemite.network.download;

import com.belrotec.android.yosemite.models.EnumDefines;

public interface DownloadListener {
    void onStep(EnumDefines.DownloadStep step);
    void onProgress(float progress, long total, float speed);
    void onError(String error);
}
