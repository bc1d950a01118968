/*
 * Passes calls between native code and a page in a WebView. callJs and callJsWithMap build a call
 * to the page's onClientCallJs on an io thread and run it on the main thread. The page calls
 * invokeMethod, which is forwarded to the listener given to setListener.
 */
package com.belrotec.android.yosemite.ui.incourse;

import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.MainThread;

import com.google.gson.Gson;
import com.tencent.mars.xlog.Log;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class WebJsBridge {
    private WebView webView;
    private Gson gson = new Gson();
    /**
     * Must be set before the page calls invokeMethod; those methods run on a WebView thread, not
     * the main thread.
     */
    private JsMethodListener listener;

    public WebJsBridge(Context context, WebView webView) {
        this.webView = webView;
    }

    @MainThread
    private void evaluateScript(String script) {
        Log.d("JsInterface", "evalJsString;" + script);
        if (webView != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                // In KitKat+ you should use the utility method evaluateJavascript
                webView.evaluateJavascript(script, null);
            } else {
                // For older platforms you can use loadUrl
                webView.loadUrl(script);
            }
        }
    }

    public void callJsWithMap(final boolean success, final String js, final Map map) {
        // The map is turned to JSON and then sent as the value string, so the page gets it encoded
        // twice: a map with title A arrives as the string {\"title\":\"A\"}. Any error in the
        // chain is dropped.
        Flowable.just(0).subscribeOn(Schedulers.io()).map(integer -> {
            String s = gson.toJson(map);
            return buildJsCall(success, js, s);
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(script -> evaluateScript(script), error -> {
        });
    }

    @JavascriptInterface
    public void invokeMethod(String method) {
        listener.onMethodInvoke(method, null);
    }

    @JavascriptInterface
    public void invokeMethod(String method, String params) {
        listener.onMethodInvoke(method, params);
    }

    @JavascriptInterface
    public void addEventListener(String method, String callback) {

    }

    public void callJs(final boolean success, final String js, final String params) {
        Flowable.just(0).subscribeOn(Schedulers.io()).map(integer -> buildJsCall(success, js, params))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(script -> evaluateScript(script), error -> {
        });
    }

    private String buildJsCall(boolean success, String js, String params) {
        Map map = new HashMap();
        map.put("success", success);
        map.put("value", params);
        // Builds a script such as
        // javascript:onClientCallJs('HelpSeeking',{"success":true,"value":"..."}), with the name
        // placed inside single quotes as given.
        return "javascript:onClientCallJs('" + js + "'," + gson.toJson(map) + ")";
    }

    public void setListener(JsMethodListener listener) {
        this.listener = listener;
    }

    public interface JsMethodListener {
        void onMethodInvoke(String method, String args);
    }
}
