/*
 * Builds analytics events as JSON and sends them to the backend. The constructor gathers device
 * facts once into a shared object. Each report call goes through buildEvent, which stamps the
 * time, event name and network type onto that object and attaches a data object with channel and
 * device fields, plus the user id when requested. upload then posts the JSON text on an RxJava io
 * thread through one of two service calls, chosen by whether the user id was included. Results are
 * only logged: nothing is retried or returned to the caller.
 */
package com.belrotec.android.yosemite.trace;

import com.google.gson.JsonObject;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.DeviceInfo;
import com.belrotec.android.yosemite.utils.DeviceIdUtils;
import com.belrotec.android.yosemite.utils.DeviceUtils;
import com.belrotec.android.yosemite.utils.NetworkUtils;
import com.tencent.mars.xlog.Log;

import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

class JsonTraceHandler {

    /**
     * The same object is reused for every event. The fixed device fields are set once, and
     * eventTime, eventName, $network_type and data are overwritten by each buildEvent call.
     */
    private final JsonObject commonParams;

    /**
     * Kept apart from commonParams because it goes inside each event's data object rather than at
     * the top level.
     */
    private final String downloadChannel;

    JsonTraceHandler() {
        DeviceInfo metrics = DeviceInfo.getInstance();
        commonParams = new JsonObject();
        commonParams.addProperty("client", "student");
        commonParams.addProperty("cpu", metrics.getCpuAbi());
        commonParams.addProperty("memory", metrics.getMemory());
        commonParams.addProperty("device_id", DeviceIdUtils.getDeviceId());
        commonParams.addProperty("resolution", metrics.getResolution());
        commonParams.addProperty("cpu_frequency", DeviceInfo.getCpuMaxFreq());
        commonParams.addProperty("client_version", metrics.getVersionName());
        commonParams.addProperty("$os", metrics.getOsType());
        commonParams.addProperty("$os_version", metrics.getOsVersion());
        commonParams.addProperty("$os_name", metrics.getOsType());
        commonParams.addProperty("$carrier", "unknown");
        downloadChannel = metrics.getChannel();
    }

    /**
     * Shortcut for an event with no extra fields; buildEvent then starts from an empty data
     * object.
     */
    public void reportEvent(String eventName) {
        reportEventWithData(eventName, null);
    }

    public void reportEventWithoutAuth(String eventName) {
        reportEventWithDataWithoutAuth(eventName, null);
    }

    /**
     * The event is turned into text with toString right after it is built, so the text sent
     * reflects commonParams at that moment.
     */
    public void reportEventWithData(String eventName, JsonObject data) {
        upload(buildEvent(eventName, data, true).toString(), true);
    }

    public void reportEventWithDataWithoutAuth(String eventName, JsonObject data) {
        upload(buildEvent(eventName, data, false).toString(), false);
    }

    /**
     * Events that carry userId go through sendAnalyticsEvent and the others through sendEvent.
     * Only a successful reply is logged; an unsuccessful reply is ignored, and an error is logged.
     */
    private void upload(String jsonString, boolean withAuth) {
        Log.i(JsonTraceHandler.class.getSimpleName(), "upload trace event :" + jsonString);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        (withAuth ? ApiServices.getBaseItemService().sendAnalyticsEvent(body)
                : ApiServices.getBaseItemService().sendEvent(body))
                .subscribeOn(Schedulers.io()).subscribe(
                response -> {
                    if (response.isSuccessfull()) {
                        Log.i(JsonTraceHandler.class.getSimpleName(), "submitSensorAnalytics onSuccess ,auth = " + withAuth);
                    }
                },
                throwable -> Log.i(JsonTraceHandler.class.getSimpleName(), "submitSensorAnalytics onFailure ,auth = " + withAuth));
    }

    private JsonObject buildEvent(String eventName, JsonObject data, boolean withAuth) {
        commonParams.addProperty("eventTime", System.currentTimeMillis());
        commonParams.addProperty("eventName", eventName);
        commonParams.addProperty("$network_type", getNetworkType());
        // Callers may pass null. A caller's own object is filled in with the shared fields and
        // then attached.
        if (data == null) {
            data = new JsonObject();
        }
        if (withAuth) {
            data.addProperty("userId", UserManager.getInstance().getUserId());
        }
        data.addProperty("downloadChannel", downloadChannel);
        data.addProperty("device_model", DeviceUtils.getDeviceModel());
        data.addProperty("product_name", "ExampleApp");
        commonParams.add("data", data);
        return commonParams;
    }

    /**
     * Collapses NetworkUtils types into the labels the server receives; for example, NETWORK_3G
     * gives "mobile". Any type not listed gives "unknown".
     */
    private String getNetworkType() {
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        String type;
        switch (networkType) {
            case NETWORK_ETHERNET:
                type = "wire";
                break;
            case NETWORK_WIFI:
                type = "wireless";
                break;
            case NETWORK_4G:
            case NETWORK_3G:
            case NETWORK_2G:
                type = "mobile";
                break;
            case NETWORK_NO:
                type = "no";
                break;
            default:
                type = "unknown";
                break;
        }
        return type;
    }
}
