/*
 * Retrofit converter factory that takes over parsing of ApiResponse<ReviewResult> bodies so that
 * each review item's content becomes a concrete subclass chosen by its "type" field.
 * responseBodyConverter matches the requested type by its full string form and hands every other
 * type back to the base factory. The returned converter builds a dedicated Gson through
 * MultiTypeJsonParser and reads the response body with it.
 */
package com.belrotec.android.yosemite.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.review.FollowReadContent;
import com.belrotec.android.yosemite.models.review.MakeSentenceContent;
import com.belrotec.android.yosemite.models.review.MultiChoiceContent;
import com.belrotec.android.yosemite.models.review.ReviewContent;
import com.belrotec.android.yosemite.models.review.ReviewItem;
import com.belrotec.android.yosemite.models.review.ReviewResult;
import com.belrotec.android.yosemite.models.review.RolePlayContent;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

class ReviewConverterFactory extends Converter.Factory {

    static Converter.Factory create() {
        return new ReviewConverterFactory();
    }
    @Nullable
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The match is on the exact generic type name, so moving or renaming ApiResponse,
        // ReviewResult or their packages silently stops this converter from being used.
        if(TextUtils.equals(type.toString(),"com.belrotec.android.yosemite.models.ApiResponse<com.belrotec.android.yosemite.models.review.ReviewResult>")){
            return new ReviewResultConverter();
        }
        // The base Converter.Factory returns null here, which tells Retrofit to try the next
        // registered factory.
        return super.responseBodyConverter(type, annotations, retrofit);
    }



    class ReviewResultConverter implements Converter<ResponseBody, ApiResponse<ReviewResult>> {


        Gson gson;
        TypeAdapter<ApiResponse<ReviewResult>> adapter;

        ReviewResultConverter(){
            // Each converter builds its own Gson and adapter once in the constructor and reuses
            // them for every body it converts.
            gson = buildGson();
            adapter =  gson.getAdapter(new TypeToken<ApiResponse<ReviewResult>>() {});
        }

        private Gson buildGson(){
            MultiTypeJsonParser.Builder builder =
                    new MultiTypeJsonParser.Builder<>();

            builder.setForceCurrentType(true);

            // review items are resolved to a content class by their "type" value
            builder.setTypeKey("type");
            // ReviewContent is the base type being resolved, and ReviewItem is the enclosing
            // object whose "type" field picks the subclass.
            builder.setTargetClass(ReviewContent.class);
            builder.setUpperLevelType((Type) ReviewItem.class);
            // For example an item with type "2" gets MultiChoiceContent; the four registered
            // values "1" through "4" map to follow-read, multiple-choice, make-sentence and
            // role-play content.
            builder.registerType("1",FollowReadContent.class);
            builder.registerType("2", MultiChoiceContent.class);
            builder.registerType("3",MakeSentenceContent.class);
            builder.registerType("4",RolePlayContent.class);

            return builder.build().getGson();

        }

        @Override
        public ApiResponse<ReviewResult> convert(@NonNull ResponseBody value) throws IOException {
            JsonReader jsonReader = gson.newJsonReader(value.charStream());
            try {

                return adapter.read(jsonReader);
            } finally {
                // The body is closed in finally so its connection is released even when the
                // adapter throws on malformed JSON.
                value.close();
            }
        }
    }
}
