/*
 * Adapts Retrofit's Callback to two abstract hooks, onSuccess and onError. onResponse sends 2xx
 * responses to onSuccess and everything else to onError. onFailure maps each kind of thrown
 * failure to a NetworkException carrying a localized message, and passes an ApiException through
 * unchanged.
 */
package com.belrotec.android.yosemite.network;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.belrotec.android.yosemite.utils.Utils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public abstract class BaseCallback<T> implements Callback<T> {
    public abstract void onError(Call<T> call, Throwable t);

    public abstract void onSuccess(Call<T> call, Response<T> response);

    /**
     * onResponse never calls this; it builds its own NetworkException from the code and message.
     * onFailure uses it for HttpException: 408 and 504 give the timeout text, 401, 403 and 404 the
     * generic HTTP error, and any other code, such as 500, the server error text.
     */
    public void onHttpError(Call<T> call, int httpErrorCode) {
        switch (httpErrorCode) {
            case 401:
            case 403:
            case 404:
                onError(call, new NetworkException(Utils.getAppContext().getString(R.string.network_http_error)));
                break;
            case 408:
            case 504:
                onError(call, new NetworkException(Utils.getAppContext().getString(R.string.network_http_timeout)));
                break;
            default:
                onError(call, new NetworkException(Utils.getAppContext().getString(R.string.network_http_server_error)));
                break;
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // The log call is wrapped so that a failure while logging cannot stop the error from
        // reaching onError.
        try{
            Log.i("BaseCallBack", t.toString());
        } catch (Exception e){
            e.printStackTrace();
        }

        // The first matching instanceof wins, and anything unmatched falls through to the
        // unknown-network message.
        if (t instanceof ApiException) {
            onError(call, t);
        } else if (t instanceof HttpException) {
            int httpStatusCode = ((HttpException) t).code();
            onHttpError(call, httpStatusCode);
        } else if (t instanceof ServerException) {
            // Keeps the server's own message instead of a resource string.
            onError(call, new NetworkException(t.getMessage()));
        } else if (t instanceof JsonParseException
                || t instanceof JSONException
                || t instanceof ParseException) {
            onError(call, new NetworkException(Utils.getAppContext().getString(R.string.network_parse_error)));
        } else if (t instanceof ConnectException
                || t instanceof SocketTimeoutException
                || t instanceof UnknownHostException) {
            onError(call, new NetworkException(Utils.getAppContext().getString(R.string.network_connect_error)));
            Log.i("BaseCallBack", "ConnectException,SocketTimeoutException,UnknownHostException");
        } else if (t instanceof SSLHandshakeException) {
            onError(call, new NetworkException(Utils.getAppContext().getString(R.string.network_ssl_error)));
            Log.i("BaseCallBack", "SSLHandshakeException");
        } else {
            onError(call, new NetworkException(Utils.getAppContext().getString(R.string.network_unknown)));
        }

    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(call, response);
        } else {
            onError(call, new NetworkException(response.code(), response.message()));
        }
    }
}
