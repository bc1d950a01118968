/*
 * Shows a live front-camera preview inside a TextureView. The surface listener drives the
 * lifecycle: when the texture becomes available, startPreview opens the camera, binds it to the
 * texture, picks a picture size, sets the display rotation, starts the preview and applies a scale
 * matrix. When the texture is destroyed, releaseCamera hands the camera to a background thread for
 * stop and release. The camera and releaseThread fields are shared between these callbacks and
 * that thread, so a new open always waits for the previous release.
 */
package com.belrotec.android.yosemite.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.tencent.mars.xlog.Log;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class SimpleCameraPreviewView extends TextureView {
    private static final String TAG = "SimpleCameraPreviewView";
    /**
     * Set by startPreview and cleared by releaseCamera before the background release starts, so
     * null means the view currently owns no camera.
     */
    private Camera camera;
    /**
     * Written by findCameraId and read by setCameraDisplayOrientation to look up the facing and
     * sensor orientation of the chosen camera.
     */
    private int cameraId;
    /**
     * Most recent release thread; startPreview joins it so Camera.open never overlaps the release
     * of the previous instance.
     */
    private Thread releaseThread;

    private final SurfaceTextureListener surfaceListener = new SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            startPreview();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            releaseCamera();
            // Returning true lets TextureView release the SurfaceTexture after this callback.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    public SimpleCameraPreviewView(Context context) {
        super(context);
        initSurfaceListener();
    }

    public SimpleCameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurfaceListener();
    }

    public SimpleCameraPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSurfaceListener();
    }

    /**
     * Returns the index of the first camera whose facing matches and also stores it in cameraId;
     * returns -1 when none matches, leaving cameraId unchanged.
     */
    private int findCameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                return i;
            }
        }
        return -1;
    }

    /**
     * 顺时针方向转过的角度
     */
    private void setCameraDisplayOrientation() {
        if (getContext() == null) return;
        if (getContext() instanceof Activity) {
            // The display rotation is read only when the context is an Activity; with any other
            // context the camera's display orientation is left as it is.
            int rotation = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation();
            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            int result; // 结果
            // 判断是否为前置摄像头
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Front cameras are mirrored, so the sum is negated: a sensor at 270 with the
                // display at 90 gives (270+90)%360 = 0, then (360-0)%360 = 0.
                result = (info.orientation + degrees) % 360;
                result = (360 - result) % 360; // compensate the mirror
            } else {  // back-facing，后置摄像头
                // Adding 360 keeps the value non-negative: a sensor at 90 with the display at 270
                // gives (90-270+360)%360 = 180.
                result = (info.orientation - degrees + 360) % 360;
            }
            this.camera.setDisplayOrientation(result);
        }
    }

    /**
     * An exact match with width and height swapped against the view wins at once. Otherwise the
     * size with the closest width/height ratio wins.
     */
    private Camera.Size getBestSize() {
        if (camera == null) return null;
        Camera.Size bestSize = null;
        // For a portrait view of 1080x1920 this is 0.5625.
        float currentRatio = ((float) getWidth()) / getHeight();
        float distance = Float.MAX_VALUE;
        // The candidates are the supported picture sizes; the first loop only logs them.
        List<Camera.Size> list = camera.getParameters().getSupportedPictureSizes();
        for (Camera.Size size : list) {
            float ratio = ((float) size.width) / size.height;
            Log.i(TAG, "系统支持的尺寸 : " + size.width + "*" + size.height + "比例 ：" + ratio);
        }
        for (Camera.Size size : list) {
            // Sizes are reported landscape, so 1920x1080 matches a 1080x1920 view exactly and ends
            // the search.
            if (size.width == getHeight() && size.height == getWidth()) {
                bestSize = size;
                break;
            }
            // 计算满足条件的尺寸
            float satisfyRatio = ((float) size.width) / size.height;
            // With a strict less-than, the earlier size in the list is kept when two sizes are
            // equally close.
            if (Math.abs(satisfyRatio - currentRatio) < distance) {
                distance = Math.abs(satisfyRatio - currentRatio);
                bestSize = size;
            }
        }
        Log.i(TAG, "目标尺寸 ：" + getWidth() + " * " + getHeight() + " ，比例 " + currentRatio);
        Log.i(TAG, "最优尺寸 ：" + bestSize.height + " * " + bestSize.width);
        return bestSize;

    }

    private void startPreview() {
        // Only the front camera is used; if there is none, nothing is opened and only a warning is
        // logged.
        int cameraId = findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
        if (cameraId != -1) {
            if (camera == null) {
                if (releaseThread != null) {
                    try {
                        // If the wait is interrupted, the flag is restored and the camera is
                        // opened anyway.
                        releaseThread.join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                camera = Camera.open(cameraId);
            }
            try {
                // 设置预览输出的界面
                camera.setPreviewTexture(getSurfaceTexture());
                Camera.Size bestSize = getBestSize();

                Camera.Parameters parameters = camera.getParameters();
                // Only the picture size is changed; the preview size keeps the camera default.
                parameters.setPictureSize(bestSize.width, bestSize.height); // 设置保存的图片尺寸
                camera.setParameters(parameters);
                setCameraDisplayOrientation();
                camera.startPreview(); // 开启预览

                Matrix matrix = new Matrix();
                // Example: best size 1920x1080 gives 1.78 and the view gives 0.5625, so y is
                // scaled by 3.16 and x by 1; setScale without a pivot scales about the top-left
                // corner.
                float destRatio = ((float) bestSize.width) / bestSize.height;

                float currentRatio = ((float) getWidth()) / getHeight();
                Log.i(TAG, "currentRatio = " + currentRatio + ", destRatio = " + destRatio);
                if (destRatio > currentRatio) {
                    matrix.setScale(1, destRatio / currentRatio);
                } else {
                    matrix.setScale(currentRatio / destRatio, 1);
                }
                setTransform(matrix);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.w(TAG, "device not support front camera !");
        }
    }

    private void releaseCamera() {
        // Stop and release run on a separate thread. The camera field is cleared at once, and
        // startPreview waits for that thread before opening the camera again.
        final Camera releasing = camera;
        camera = null;
        // The finally block runs release even when detaching the texture throws.
        releaseThread = new Thread() {
            @Override
            public void run() {
                super.run();
                if (releasing != null) {
                    try {
                        releasing.stopPreview();               // 停止预览
                        releasing.setPreviewTexture(null);     // 关闭预览渲染
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        releasing.release();                   // 释放相机资源
                    }
                }
            }
        };
        releaseThread.start();
    }

    private void initSurfaceListener() {
        // Every constructor registers the same listener instance.
        setSurfaceTextureListener(surfaceListener);
    }

}
