/*
 * Retrofit endpoint that fetches the host list for a given role.
 */
package com.belrotec.android.yosemite.network;

import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.beans.HostsBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HostsApi {

    /**
     * The role string becomes the "role" query parameter.
     */
    @GET("/yosemite-web/un/client/hosts")
    io.reactivex.Flowable<ApiResponse<HostsBean>> getHosts(@Query("role")String role);

}
