/*
 * Builds and caches the app's Retrofit service proxies and OkHttp clients as lazily created static
 * singletons: each getter builds its object on the first call and returns that same instance
 * afterwards. Most services share getHttpClient with 15 second timeouts. The hosts service uses
 * getLoggingClient with 3 second timeouts, and the plain file service uses getSslClient with 30
 * second timeouts and HTTP/1.1 only. Both getHttpClient and getLoggingClient run the header
 * interceptor, which redirects each request to the current server URL and adds device headers and
 * a login cookie. Base URLs are read only once, at build time.
 */
package com.belrotec.android.yosemite.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belrotec.android.yosemite.magicbunny.beans.BaseItemBean;
import com.belrotec.android.yosemite.magicbunny.beans.BaseItemBeanDeserializer;
import com.belrotec.android.yosemite.models.UserManager;
import com.tencent.mars.xlog.Log;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiServices {
    private static HostsApi magicBunnyService;
    /**
     * Runs on every request of getHttpClient and getLoggingClient. It reads the server URL fresh
     * each time and swaps in its scheme, host and port while keeping the path and query, so a
     * cached service follows a later server URL change; for example uploadLog still goes to
     * /yosemite/log/upload, but on whatever host getServerUrl returns at call time.
     */
    private static final Interceptor headerInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {

            // Stays empty when logged out, so the Cookie header is still added, just with an empty
            // value.
            String cookie = "";
            if (UserManager.getInstance().isLoggedIn()) {
                cookie = "passToken=" + UserManager.getInstance().getPassToken() + ";userId=" + UserManager.getInstance().getUserId();
            }

            // HttpUrl.parse returns null for a string it cannot parse, in which case the scheme
            // call below throws.
            HttpUrl newUrl = HttpUrl.parse(EnvironmentManager.getServerUrl());
            Request request;

            HttpUrl.Builder httpBuilder = chain.request()
                    .url()
                    .newBuilder()
                    .scheme(newUrl.scheme())
                    .host(newUrl.host())
                    .port(newUrl.port());

            // addHeader appends rather than replaces, so a header the original request already
            // set, such as Cookie, is sent a second time.
            Request.Builder builder = chain.request()
                    .newBuilder()
                    .addHeader("User-Agent", DeviceInfo.getInstance().getUserAgent())
                    .addHeader("X-DEVICE-INFO", DeviceInfo.getInstance().getDeviceInfo())
                    .addHeader("Referer", EnvironmentManager.getServerUrl())
                    .addHeader("Cookie", cookie);
            Log.i("DeviceInfo请求头",DeviceInfo.getInstance().getDeviceInfo());
            Log.i("userAgent请求头",DeviceInfo.getInstance().getUserAgent());

            request = builder.url(httpBuilder.build()).build();

            return chain.proceed(request);
        }
    };
    /**
     * Each cached instance is null until its getter first runs.
     */
    private static ReviewApi converterService = null;
    private static FileService fileService = null;
    private static ApiService baseItemService = null;
    private static MonthTestApi tService = null;
    private static OkHttpClient httpClient = null;
    private static OkHttpClient loggingClient = null;
    private static OkHttpClient sslClient = null;
    private static FileService plainService = null;

    public static FileService getFileService() {
        if (fileService == null) {
            fileService = new Retrofit.Builder()
                    .baseUrl(EnvironmentManager.getServerUrl())
                    .client(getHttpClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ApiConverterFactory.create())
                    .build()
                    .create(FileService.class);
        }
        return fileService;
    }

    /**
     * Registers BaseItemBeanDeserializer so any BaseItemBean in a response body is built by that
     * deserializer instead of Gson's reflection.
     */
    public static ApiService getBaseItemService() {
        if (baseItemService == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(BaseItemBean.class, new BaseItemBeanDeserializer());
            Gson gson = gsonBuilder.create();

            baseItemService = new Retrofit.Builder()
                    .baseUrl(EnvironmentManager.getServerUrl())
                    .client(getHttpClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                    .create(ApiService.class);
        }
        return baseItemService;
    }

    /**
     * No interceptors: requests through this client keep their own URL and carry no device
     * headers, cookie or body logging.
     */
    public static OkHttpClient getSslClient() {

        if (sslClient == null) {
            sslClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                    .build();
        }

        return sslClient;
    }

    /**
     * Has no converter or call adapter, so it relies on Retrofit's built-in ResponseBody converter
     * and plain Call, which is all FileService declares.
     */
    public static FileService getPlainService() {
        if (plainService == null) {
            plainService = new Retrofit.Builder()
                    .baseUrl(EnvironmentManager.getServerUrl())
                    .client(getSslClient())
                    .build()
                    .create(FileService.class);
        }
        return plainService;
    }

    /**
     * Built like getHttpClient but with 3 second timeouts. Logging is a network interceptor, so it
     * sees each request after the header interceptor has rewritten it.
     */
    public static OkHttpClient getLoggingClient() {
        if (loggingClient == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLogger());
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            loggingClient = new OkHttpClient.Builder()
                    .addInterceptor(headerInterceptor)
                    .addNetworkInterceptor(logging)
                    .connectTimeout(3, TimeUnit.SECONDS)
                    .readTimeout(3, TimeUnit.SECONDS)
                    .writeTimeout(3, TimeUnit.SECONDS)
                    .build();
        }
        return loggingClient;
    }

    /**
     * The base URL comes from getDefaultServerUrl, yet the logging client's header interceptor
     * replaces its scheme, host and port with getServerUrl's at call time.
     */
    public static HostsApi getMagicBunnyService() {
        if (magicBunnyService == null) {

            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(BaseItemBean.class, new BaseItemBeanDeserializer());
            Gson gson = gsonBuilder.create();

            magicBunnyService = new Retrofit.Builder()
                    .baseUrl(EnvironmentManager.getDefaultServerUrl())
                    .client(getLoggingClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                    .create(HostsApi.class);
        }

        return magicBunnyService;
    }

    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLogger());
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClient = new OkHttpClient.Builder()
                    .addInterceptor(headerInterceptor)
                    .addNetworkInterceptor(logging)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }

    /**
     * Converter order matters: Retrofit asks ReviewConverterFactory first and uses the plain Gson
     * converter only for types that factory declines.
     */
    public static ReviewApi getConverterService() {
        if (converterService == null) {
            converterService = new Retrofit.Builder()
                    .baseUrl(EnvironmentManager.getServerUrl())
                    .client(getHttpClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ReviewConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ReviewApi.class);
        }
        return converterService;
    }

    /**
     * Same Gson setup as getBaseItemService, but proxies MonthTestApi.
     */
    public static MonthTestApi getTService() {
        if (tService == null) {

            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(BaseItemBean.class, new BaseItemBeanDeserializer());
            Gson gson = gsonBuilder.create();

            tService = new Retrofit.Builder()
                    .baseUrl(EnvironmentManager.getServerUrl())
                    .client(getHttpClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                    .create(MonthTestApi.class);
        }
        return tService;
    }
}
