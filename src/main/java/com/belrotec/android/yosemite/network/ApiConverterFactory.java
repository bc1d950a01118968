/*
 * Plugs Gson into Retrofit so that request bodies are written as JSON and response bodies are
 * unwrapped and read through one shared Gson instance. The no-argument create() builds that Gson
 * with NullStringToEmptyAdapterFactory registered. Each converter method looks up a TypeAdapter
 * for the requested type and hands it, with the Gson, to a new converter.
 */
package com.belrotec.android.yosemite.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class ApiConverterFactory extends Converter.Factory {
    private final Gson gson;

    public static ApiConverterFactory create() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory());
        return create(gsonBuilder.create());
    }

    public static ApiConverterFactory create(Gson gson) {
        return new ApiConverterFactory(gson);
    }

    private ApiConverterFactory(Gson gson) {
        if (gson == null) {
            // A null Gson is rejected here, so neither converter is ever built without one.
            throw new NullPointerException("gson == null");
        } else {
            this.gson = gson;
        }
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is resolved on each call to this method and then reused by the converter it
        // is passed to.
        TypeAdapter<?> adapter = this.gson.getAdapter(TypeToken.get(type));
        return new ResponseBodyConverter(this.gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = this.gson.getAdapter(TypeToken.get(type));
        return new RequestBodyConverter(this.gson, adapter);
    }
}
