/*
 * Builds analytics events on top of one base record filled with device details (client version,
 * CPU, memory, resolution, device id, network type) when the manager is created. sendRecord
 * completes a given record with the download channel, the event time and, for authenticated
 * events, the user id. It then serializes the record to JSON and posts it to one of two endpoints.
 * Requests run on the io scheduler and their outcome is only logged on the main thread.
 * getInstance lazily creates one shared instance.
 */
package com.belrotec.android.yosemite.managers;

import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.record.ActionRecordBase;
import com.belrotec.android.yosemite.models.record.ActionRecordData;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.DeviceInfo;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.utils.DeviceIdUtils;
import com.belrotec.android.yosemite.utils.JsonUtils;
import com.belrotec.android.yosemite.utils.NetworkUtils;
import com.tencent.mars.xlog.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RecordManager {
    private static volatile RecordManager instance;
    private static String TAG = "Record";

    /**
     * Shared base record; getActionRecord returns this object as is, so changes made through it
     * apply to the shared record.
     */
    private ActionRecordBase actionRecord;
    private String downloadChannel;

    public RecordManager() {
        initRecord();
    }

    public static RecordManager getInstance() {
        if (instance == null) {
            synchronized (RecordManager.class) {
                if (instance == null) {
                    instance = new RecordManager();
                }
            }
        }
        return instance;
    }

    /**
     * The network type is recorded once here; later changes appear only if updateNetworkType is
     * called again.
     */
    private void initRecord() {
        final DeviceInfo deviceInfo = DeviceInfo.getInstance();
        actionRecord = new ActionRecordBase();

        actionRecord.setClient_version(deviceInfo.getVersionName());
        actionRecord.setCpu(deviceInfo.getCpuAbi());
        actionRecord.setCpu_frequency(DeviceInfo.getCpuMaxFreq());
        actionRecord.set$os_version(deviceInfo.getOsVersion());
        actionRecord.setMemory(deviceInfo.getMemory());
        actionRecord.setResolution(deviceInfo.getResolution());
        actionRecord.setDevice_id(DeviceIdUtils.getDeviceId());

        updateNetworkType(NetworkUtils.getNetworkType());
        downloadChannel = deviceInfo.getChannel();
    }



    public ActionRecordBase getActionRecord() {
        return actionRecord;
    }

    /**
     * Ethernet maps to "wire", Wi-Fi to "wireless", 2G, 3G and 4G to "mobile", unknown to
     * "unknown" and no network to "no". Any other value leaves the previous setting. The argument
     * must not be null because ordinal() is called on it.
     */
    public void updateNetworkType(NetworkUtils.NetworkType networkType) {
        if (networkType.ordinal() == NetworkUtils.NetworkType.NETWORK_ETHERNET.ordinal()) {
            actionRecord.set$network_type("wire");
        } else if (networkType.ordinal() == NetworkUtils.NetworkType.NETWORK_WIFI.ordinal()) {
            actionRecord.set$network_type("wireless");
        } else if (networkType.ordinal() == NetworkUtils.NetworkType.NETWORK_4G.ordinal() || networkType.ordinal() == NetworkUtils.NetworkType.NETWORK_3G.ordinal() || networkType.ordinal() == NetworkUtils.NetworkType.NETWORK_2G.ordinal()) {
            actionRecord.set$network_type("mobile");
        } else if (networkType.ordinal() == NetworkUtils.NetworkType.NETWORK_UNKNOWN.ordinal()) {
            actionRecord.set$network_type("unknown");
        } else if (networkType.ordinal() == NetworkUtils.NetworkType.NETWORK_NO.ordinal()) {
            actionRecord.set$network_type("no");
        }
    }

    /**
     * Throwing ServerException inside the success consumer routes an unsuccessful response to the
     * error consumer, which only logs it.
     */
    private void submitAuthenticEvent(RequestBody reData) {
        ApiServices.getBaseItemService().sendAnalyticsEvent(reData)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> {
                    if (!baseResponse.isSuccessfull()) {
                        throw new ServerException(baseResponse);
                    }
                    Log.i(TAG, "submitSensorAnalyticsEvent onSuccess ");
                }, e -> Log.i(TAG, "submitSensorAnalyticsEvent onFailure"));
    }

    /**
     * Modifies the record passed in: a missing data object is created, the user id is added only
     * when authentic, and the event time is set to the current wall-clock milliseconds.
     */
    public void sendRecord(ActionRecordBase record, boolean authentic){
        if(record.getData() == null){
            record.setData(new ActionRecordData());
        }

        if (authentic) {
            record.getData().setUserId(UserManager.getInstance().getUserId());
        }
        record.getData().setDownloadChannel(downloadChannel);
        record.setEventTime(System.currentTimeMillis());

        String data = JsonUtils.toJson(record);
        Log.i(TAG, "sendRecord--data:" + data);
        // Sent as UTF-8 JSON; authentic picks the analytics endpoint, otherwise the plain event
        // endpoint is used.
        RequestBody reData = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
        if (authentic) {
            submitAuthenticEvent(reData);
        } else {
            submitNonAuthenticEvent(reData);
        }
    }

    private void submitNonAuthenticEvent(RequestBody reData) {
        ApiServices.getBaseItemService().sendEvent(reData)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> {
                    if (!baseResponse.isSuccessfull()) {
                        throw new ServerException(baseResponse);
                    }
                    Log.i(TAG, "submitSensorAnalyticsNonAuthenticEvent onSuccess ");
                }, e -> Log.i(TAG, "submitSensorAnalyticsNonAuthenticEvent onFailure"));
    }
}
