/*
 * Declares Retrofit file endpoints: a multipart log upload tagged with a device query parameter,
 * and a streamed download of an arbitrary URL whose Range header allows partial fetches.
 */
package com.belrotec.android.yosemite.network;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileService {
    @POST("/yosemite/log/upload")
    @Multipart
    Call<ResponseBody> uploadLog(
            @Query("device") String device,
            @Part MultipartBody.Part file);

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String url, @Header("Range") String range);
}
