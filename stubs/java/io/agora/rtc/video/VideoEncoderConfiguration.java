// Stand-in for Agora RTC 3.x's io.agora.rtc.video.VideoEncoderConfiguration (the SDK's native
// engine cannot load here): the size, frame rate and bitrate of the local video.
package io.agora.rtc.video;

public class VideoEncoderConfiguration {

    public static class VideoDimensions {
        public int width;
        public int height;

        public VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public VideoDimensions dimensions = new VideoDimensions(640, 360);
    public int frameRate = 15;
    /** kbps; 0 lets the engine choose. */
    public int bitrate = 0;
}
