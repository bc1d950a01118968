package com.belrotec.android.yosemite.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.a;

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
        // The body is read completely as text and can be consumed only once.
        String reponseBodyString = value.string();
        com.google.gson.k object = (com.google.gson.k) this.gson.a(reponseBodyString, (Type) com.google.gson.k.class);
        int code = object.a("code").c();
        // Only code 0 counts as success. Otherwise the message is the text before the first "|" of
        // result.tips_message, so "a|b" gives "a", and text without "|" is used whole.
        if (code != 0) {
            String[] results = object.a("result").e().a("tips_message").g().split("\\|");
            value.close();
            throw new ApiException(String.valueOf(code), results[0]);
        }
        try {
            String body;
            com.google.gson.i resultElement = object.a("result");
            // A missing result is parsed as "{}". The other branches serialize just the result
            // element again, so the adapter never sees the code envelope.
            if (resultElement == null || resultElement.i()) {
                body = "{}";
            } else if (resultElement.j()) {
                body = this.gson.a(resultElement.e());
            } else {
                body = resultElement.h() ? this.gson.a(resultElement.d()) : "";
            }
            MediaType contentType = value.contentType();
            Charset charset = contentType != null ? contentType.charset(UTF8_CHARSET) : UTF8_CHARSET;
            ByteArrayInputStream inputStream = new ByteArrayInputStream(body.getBytes());
            Reader in = new InputStreamReader(inputStream, charset);
            a jsonReader = this.gson.a(in);
            T result = this.adapter.a(jsonReader);
            return result;
        } finally {
            value.close();
        }
    }
}
