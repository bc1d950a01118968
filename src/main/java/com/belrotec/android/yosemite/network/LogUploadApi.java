/*
 * Builds the call that uploads a log zip as a multipart part named file, together with the device
 * type.
 */
package com.belrotec.android.yosemite.network;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 日志 zip 上传。返回的 Call 由调用方同步执行，所以不能在主线程调用 execute。
 */
public class LogUploadApi {
    /**
     * Only builds the call; nothing is sent until the caller executes or enqueues it.
     */
    public static Call<ResponseBody> upload(File file) {
        RequestBody body = RequestBody.create(MediaType.parse("application/zip"), file);
        // The part's filename is the local file's own name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        return ApiServices.getPlainService().uploadLog(DeviceInfo.getInstance().getDeviceType(), part);
    }
}
