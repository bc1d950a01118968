/*
 * Gson factory that claims only the String type, giving it a StringNullAdapter; for every other
 * type it returns null.
 */
package com.belrotec.android.yosemite.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * String 类型交给 StringNullAdapter，使 JSON 中的 null 读成 ""。
 */
class NullStringToEmptyAdapterFactory implements TypeAdapterFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (type.getRawType() != String.class) {
            // Returning null tells Gson this factory does not handle the type, so Gson tries its
            // next factory.
            return null;
        }
        // The unchecked cast holds because T can only be String at this point.
        return (TypeAdapter<T>) new StringNullAdapter();
    }
}
