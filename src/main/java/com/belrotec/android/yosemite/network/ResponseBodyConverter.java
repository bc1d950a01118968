/*
 * Unwraps the server's JSON envelope: it checks the numeric code and turns a non-zero code into an
 * ApiException. Otherwise it re-serializes the result member and reads it with the TypeAdapter
 * chosen for the target type.
 */
package com.belrotec.android.yosemite.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Converter;

final class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    private final TypeAdapter<T> adapter;
    private final Gson gson;

    ResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // The whole body is read into a string so it can be parsed twice, first as the envelope
        // and then as the payload; it must be a JSON object with a numeric code member.
        String reponseBodyString = value.string();
        JsonObject object = (JsonObject) this.gson.fromJson(reponseBodyString, (Type) JsonObject.class);
        int code = object.get("code").getAsInt();
        if (code != 0) {
            // Only the text before the first "|" of result.tips_message becomes the message, so
            // code 1001 with "Login expired|retry" throws ApiException("1001", "Login expired").
            String[] results = object.get("result").getAsJsonObject().get("tips_message").getAsString().split("\\|");
            value.close();
            throw new ApiException(String.valueOf(code), results[0]);
        }
        try {
            String body;
            JsonElement resultElement = object.get("result");
            // A missing or JSON-null result is replaced by an empty object {} before the adapter
            // reads it.
            if (resultElement == null || resultElement.isJsonNull()) {
                body = "{}";
            } else if (resultElement.isJsonObject()) {
                body = this.gson.toJson(resultElement.getAsJsonObject());
            } else {
                body = resultElement.isJsonArray() ? this.gson.toJson(resultElement.getAsJsonArray()) : this.gson.toJson(resultElement);
            }
            MediaType contentType = value.contentType();
            // The payload string is encoded and decoded with the same charset, taken from the
            // response Content-Type or else UTF-8.
            Charset charset = contentType != null ? contentType.charset(UTF8_CHARSET) : UTF8_CHARSET;
            ByteArrayInputStream inputStream = new ByteArrayInputStream(body.getBytes(charset));
            Reader in = new InputStreamReader(inputStream, charset);
            JsonReader jsonReader = this.gson.newJsonReader(in);
            T result = this.adapter.read(jsonReader);
            return result;
        } finally {
            // Once the code check passes, the body is closed on every path, including adapter
            // failures.
            value.close();
        }
    }
}
