/*
 * Builds Gson instances that pick a concrete subclass of T for each JSON object by reading a type
 * key and looking its value up in a registered map. The Builder fills the parser's fields. build()
 * then registers a TargetDeserializer for the target class and, when one is set, a
 * TargetUpperLevelDeserializer for an enclosing type. Parsing an enclosing object stores its type
 * value as currentType, which nested T objects then use when they lack the key or when forcing is
 * on. That stored type is mutable state on the parser, so overlapping parses on one instance see
 * each other's type.
 */
package com.belrotec.android.yosemite.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 根据JSON内不同的类型，转换为不同的类的解析器,降低耦合。
 *
 * @param <T> the base type, its sub class type will be registered as a type.
 */
public class MultiTypeJsonParser<T> {

    /**
     * Gson made by build() with both deserializers; TargetDeserializer parses the chosen subclass
     * with it, and since only the exact target class is registered, the subclass is read by
     * reflection instead of re-entering the deserializer.
     */
    private Gson gson;
    private HashMap<String, Class<? extends T>> typeMap = new HashMap<>();
    private String typeKey;
    private Class<T> targetClass;
    private Type upperLevelType;
    /**
     * Second Gson holding only the target deserializer, made on the first buildGson call; the
     * upper-level deserializer uses it so that reading the enclosing type does not re-enter
     * itself.
     */
    private Gson cachedGson;
    private String currentType;
    private Builder<T> builder;
    private boolean forceCurrentType;

    private MultiTypeJsonParser() {
    }

    private Builder<T> getBuilder() {
        return builder;
    }

    private String getCurrentType() {
        return currentType;
    }

    public Gson buildGson() {
        if (cachedGson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(targetClass, getBuilder().getTargetDeserializer());
            cachedGson = gsonBuilder.create();
        }

        return cachedGson;
    }

    private void setCurrentType(String currentType) {
        this.currentType = currentType;
    }

    public Gson getGson() {
        return gson;
    }

    public static class Builder<T> {

        private MultiTypeJsonParser<T> parser;
        private TargetDeserializer targetDeserializer;

        /**
         * Links the new parser back to this builder so that buildGson can fetch the
         * TargetDeserializer, which exists only once build() has run.
         */
        public Builder() {
            this.parser = new MultiTypeJsonParser<T>();
            this.parser.builder = this;
        }

        private TargetDeserializer getTargetDeserializer() {
            return targetDeserializer;
        }

        private boolean containsType(String type) {
            return this.parser.typeMap.containsKey(type);
        }

        private class TargetDeserializer implements JsonDeserializer<T> {

            private final MultiTypeJsonParser<T> parser;

            private TargetDeserializer(MultiTypeJsonParser<T> parser) {
                this.parser = parser;
            }

            @Override
            public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException {

                Gson gson = this.parser.gson;


                // Falls back to the current type when it is forced or the JSON has no type key
                JsonElement jsonType = ((JsonObject)json).get(parser.typeKey);
                String type = null;
                // With forcing on, the object's own type key is ignored and currentType alone
                // decides.
                if(this.parser.forceCurrentType){

                    type = this.parser.getCurrentType();
                }else {
                    // Without forcing the object's own key wins; e.g. an outer object with type
                    // "a" sets currentType to "a", and a nested object lacking the key is then
                    // parsed as the class registered for "a".
                    type = jsonType != null ? getTypeValue(jsonType) : this.parser.getCurrentType();
                }

                // An unregistered or null type yields null instead of an exception, so the
                // containing field or list element ends up null.
                if (!containsType(type)) {
                    return null;
                }

                Class<? extends T> clazz = this.parser.typeMap.get(type);
                T targetModel = gson.fromJson(json, clazz);

                onObjectParsed(targetModel, type);

                return targetModel;
            }
        }

        /**
         * A JSON null maps to the empty string, which matches only a type registered under it;
         * getAsString throws for an object or array value.
         */
        private String getTypeValue(JsonElement jsonType) {
            if (jsonType.isJsonNull()) return "";
            return jsonType.getAsString();
        }

        // Records the type of the upper level object so nested objects can fall back to it
        private class TargetUpperLevelDeserializer implements JsonDeserializer<Object> {
            private final MultiTypeJsonParser parser;

            private TargetUpperLevelDeserializer(MultiTypeJsonParser parser) {
                this.parser = parser;
            }

            @Override
            public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException {

                Gson gson = parser.buildGson();

                String type = null;
                JsonObject jsonObject = (JsonObject) json;

                // currentType changes only when the key is present, so an enclosing object without
                // it keeps whatever type the previous parse left, or null on the first.
                if (jsonObject.has(parser.typeKey)) {
                    type = getTypeValue(jsonObject.get(parser.typeKey));
                    parser.setCurrentType(type);
                }

                if (!containsType(type)) {
                    return null;
                }

                // Uses the cached Gson, which lacks this deserializer, so the enclosing type is
                // read by reflection while its T fields still go through TargetDeserializer.
                Object targetModel = gson.fromJson(json, parser.upperLevelType);

                onUpperLevelParsed(targetModel, type);

                return targetModel;
            }
        }

        /**
         * Hook for Builder subclasses, called after an enclosing object is parsed, and only when
         * its type was registered.
         */
        protected void onUpperLevelParsed(Object upperLevelObj, String type) {

        }

        protected void onObjectParsed(T object, String type) {

        }

        public Builder<T> setTypeKey(String typeKey) {
            this.parser.typeKey = typeKey;
            return this;
        }

        /**
         * Registering the same type twice keeps the later class.
         */
        public Builder<T> registerType(String type, Class<? extends T> typedClass) {
            this.parser.typeMap.put(type, typedClass);
            return this;
        }

        public Builder<T> setTargetClass(Class<T> targetClass) {
            this.parser.targetClass = targetClass;
            return this;
        }

        public Builder<T> setUpperLevelType(Type upperLevelType) {
            this.parser.upperLevelType = upperLevelType;
            return this;
        }

        public Builder<T> setForceCurrentType(boolean isForceCurrentType) {
            this.parser.forceCurrentType = isForceCurrentType;
            return this;
        }

        /**
         * targetClass must be set before this call or it throws; upperLevelType is optional and
         * adds the second deserializer only when present.
         */
        public MultiTypeJsonParser<T> build() {
            targetDeserializer = new TargetDeserializer(this.parser);

            GsonBuilder gsonBuilder = new GsonBuilder();
            if (parser.targetClass == null) {
                throw new IllegalStateException("targetClass can not be Null: ");
            }

            gsonBuilder.registerTypeAdapter(parser.targetClass, targetDeserializer);

            if (parser.upperLevelType != null) {
                gsonBuilder.registerTypeAdapter(parser.upperLevelType, new TargetUpperLevelDeserializer(this.parser));
            }
            this.parser.gson = gsonBuilder.create();

            return this.parser;
        }
    }
}
