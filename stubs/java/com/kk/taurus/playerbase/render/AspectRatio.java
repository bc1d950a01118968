// Stand-in for playerbase's com.kk.taurus.playerbase.render.AspectRatio (not served by the
// registry). Without a ratio set, a BaseVideoView keeps the video's own aspect ratio.
package com.kk.taurus.playerbase.render;

public enum AspectRatio {
    /**
     * The video is stretched to fill the view.
     */
    AspectRatio_MATCH_PARENT
}
