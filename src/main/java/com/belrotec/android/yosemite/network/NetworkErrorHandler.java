/*
 * Turns any network or parsing Throwable into a ResultException that carries a numeric code and a
 * localized message, then shows that message on the main thread. Both handleError and
 * handleLoginExpired treat code 400010010 as an expired login: they clear the user session and
 * open LoginActivity. toResultException picks the category with an instanceof chain, so its branch
 * order decides which code and message a given exception gets.
 */
package com.belrotec.android.yosemite.network;

import android.content.Intent;
import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.belrotec.android.yosemite.base.concurrent.GlobalTaskExecutor;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.ui.login.LoginActivity;
import com.belrotec.android.yosemite.utils.Utils;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 异常处理类,如果需要toast提示,需要定制化显示文本信息
 */
public class NetworkErrorHandler {
    public static void handleError(Throwable e) {
        // The converted exception is captured by the lambda below, so it has to stay effectively
        // final.
        ResultException neweEx = toResultException(e);

        // Toasts and starting an activity are UI work, so both are posted to the main thread
        // whatever thread the error arrived on.
        GlobalTaskExecutor.getInstance().postToMainThread(() -> {
            ToastUtils.showToast(neweEx.message);
            // Only the ServerException branch of toResultException keeps a code from outside its
            // fixed set 1000–1005, so this match can only come from a server-reported error.
            if (neweEx.code == 400010010) {
                Log.d("ExceptionUtils","login expired..jump to login");
                UserManager.getInstance().clearSession();
                Intent intent = new Intent(Utils.getAppContext(), LoginActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because LoginActivity is started from the
                // application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Utils.getAppContext().startActivity(intent);
            }
        });
    }

    public static ResultException toResultException(Throwable e) {
        ResultException ex;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // Every HTTP status gets code 1003 and only the message depends on the status; for
            // example 401, 403 and 404 give network_http_error, 408 and 504 give
            // network_http_timeout, and 500 falls to the server error text.
            ex = new ResultException(e, 1003);
            switch (httpException.code()) {
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                case HttpURLConnection.HTTP_FORBIDDEN:
                case HttpURLConnection.HTTP_NOT_FOUND:
                    ex.message = Utils.getAppContext().getString(R.string.network_http_error);
                    break;
                case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                    ex.message = Utils.getAppContext().getString(R.string.network_http_timeout);
                    break;
                default:
                    ex.message = Utils.getAppContext().getString(R.string.network_http_server_error);
            }

            return ex;
        } else if (e instanceof ServerException) {
            ServerException resultException = (ServerException) e;
            // The server's own code and message are passed through unchanged, which lets callers
            // react to business codes such as an expired login.
            ex = new ResultException(resultException, resultException.code);
            ex.message = resultException.getMessage();
            return ex;
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            // Gson, org.json and Android parse failures all collapse into code 1001.
            ex = new ResultException(e, 1001);
            ex.message = Utils.getAppContext().getString(R.string.network_parse_error);
            return ex;
        } else if (e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
            // Refused connections, socket timeouts and failed DNS lookups all map to code 1002.
            ex = new ResultException(e, 1002);
            ex.message = Utils.getAppContext().getString(R.string.network_connect_error);
            return ex;
        }else if(e instanceof SSLHandshakeException){
            ex = new ResultException(e, 1005);
            ex.message = Utils.getAppContext().getString(R.string.network_ssl_error);
            return ex;
        }
        else {
            // Anything unmatched, including a null Throwable, lands here with code 1000 and the
            // generic unknown-error text.
            ex = new ResultException(e, 1000);
            ex.message = Utils.getAppContext().getString(R.string.network_unknown);
            return ex;
        }

    }

    /**
     * Acts only on code 400010010; any other code posts a task that does nothing, and unlike
     * handleError no toast is shown.
     */
    public static void  handleLoginExpired(int errorCode){
        GlobalTaskExecutor.getInstance().postToMainThread(() -> {
            if (errorCode == 400010010) {
                Log.d("ExceptionUtils","login expired..jump to login");
                UserManager.getInstance().clearSession();
                Intent intent = new Intent(Utils.getAppContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Utils.getAppContext().startActivity(intent);
            }
        });
    }
}
