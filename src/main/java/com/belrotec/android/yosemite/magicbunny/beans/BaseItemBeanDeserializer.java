/*
 * Gson calls deserialize for each list row: it reads the row's type, builds the matching subclass
 * through itemClass, and stamps the type back on the bean. The adapter then passes that same
 * number to createViewHolder and the bean itself to bindViewHolder. Both static switches send each
 * row to the static onCreateViewHolder or onBindViewHolder of its subclass. All three switches
 * list the same four TYPE_ constants, so a row is read, given a holder and bound by one class.
 */
package com.belrotec.android.yosemite.magicbunny.beans;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a list row as the item class its "type" names, and creates and binds the matching view
 * holder. Unknown types become ItemUnKnowBean, so a new server type shows an empty row.
 */
public class BaseItemBeanDeserializer implements JsonDeserializer<BaseItemBean> {

    /**
     * Maps a type code to the class Gson fills; 0, which is what a missing type gives, and any
     * value outside 1 to 4 fall to ItemUnKnowBean.
     */
    private static Class<? extends BaseItemBean> itemClass(int type) {
        switch (type) {
            case BaseItemBean.TYPE_COURSE:
                return ItemAiCourseInfoBean.class;
            case BaseItemBean.TYPE_WECHAT:
                return ItemWechatBean.class;
            case BaseItemBean.TYPE_PROMOTE:
                return ItemPromoteBean.class;
            case BaseItemBean.TYPE_DEMO_CLASS:
                return ItemGetDemoClassBean.class;
            default:
                return ItemUnKnowBean.class;
        }
    }

    @Override
    public BaseItemBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A row that is not a JSON object makes getAsJsonObject throw, failing the whole list
        // read.
        JsonObject object = json.getAsJsonObject();
        JsonElement typeElement = object.get("type");
        // A missing or JSON null type reads as 0; a type that cannot be read as a number makes
        // getAsInt throw.
        int type = (typeElement == null || typeElement.isJsonNull()) ? 0 : typeElement.getAsInt();
        // Reading into the concrete class lets Gson fill that subclass's own value field, which
        // BaseItemBean lacks.
        BaseItemBean item = context.deserialize(object, itemClass(type));
        // The bean keeps the exact number that chose its class, including 0 for a missing type,
        // because bindViewHolder switches on it.
        item.setType(type);
        return item;
    }

    /**
     * viewType should be a bean's getType(); codes outside 1 to 4 get ItemUnKnowBean's holder,
     * matching how such rows were read.
     */
    public static BaseItemBean.BaseItemViewHolder createViewHolder(int viewType, @NonNull ViewGroup parent,
                                                                   BaseItemBean.BaseItemClickListener listener) {
        switch (viewType) {
            case BaseItemBean.TYPE_COURSE:
                return ItemAiCourseInfoBean.onCreateViewHolder(parent, listener);
            case BaseItemBean.TYPE_WECHAT:
                return ItemWechatBean.onCreateViewHolder(parent, listener);
            case BaseItemBean.TYPE_PROMOTE:
                return ItemPromoteBean.onCreateViewHolder(parent, listener);
            case BaseItemBean.TYPE_DEMO_CLASS:
                return ItemGetDemoClassBean.onCreateViewHolder(parent, listener);
            default:
                return ItemUnKnowBean.onCreateViewHolder(parent, listener);
        }
    }

    /**
     * Switches on the bean's own type, so the holder must come from createViewHolder with that
     * same type, or the subclass's cast fails; size passes through unchanged and is the image
     * corner radius for the course and demo rows.
     */
    public static void bindViewHolder(@NonNull BaseItemBean data, @NonNull BaseItemBean.BaseItemViewHolder holder,
                                      @NonNull Context context, int position, int size) {
        switch (data.getType()) {
            case BaseItemBean.TYPE_COURSE:
                ItemAiCourseInfoBean.onBindViewHolder(data, holder, context, position, size);
                break;
            case BaseItemBean.TYPE_WECHAT:
                ItemWechatBean.onBindViewHolder(data, holder, context, position, size);
                break;
            case BaseItemBean.TYPE_PROMOTE:
                ItemPromoteBean.onBindViewHolder(data, holder, context, position, size);
                break;
            case BaseItemBean.TYPE_DEMO_CLASS:
                ItemGetDemoClassBean.onBindViewHolder(data, holder, context, position, size);
                break;
            default:
                ItemUnKnowBean.onBindViewHolder(data, holder, context, position, size);
                break;
        }
    }
}
