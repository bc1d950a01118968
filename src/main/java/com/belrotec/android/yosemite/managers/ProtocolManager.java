/*
 * Keeps the list of user agreements (id, title, version, URL) in memory and persists it as JSON in
 * the "protocols" preferences under "latest_protocols". Every public reader goes through
 * loadProtocols, which uses the memory copy, then the stored JSON, then three built-in entries
 * from resources, so callers always get a non-empty list. The list feeds clickable agreement text,
 * URL and title lookups by index, and a JSON body of ids and versions. A single shared instance is
 * created lazily.
 */
package com.belrotec.android.yosemite.managers;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.belrotec.android.yosemite.models.beans.UserProtocolBean;
import com.belrotec.android.yosemite.ui.ProtocolLauncher;
import com.belrotec.android.yosemite.utils.SpanUtils;
import com.belrotec.android.yosemite.utils.Utils;
import com.belrotec.android.yosemite.utils.SpUtils;
import com.belrotec.magicears.R;

import java.util.ArrayList;
import java.util.List;

public class ProtocolManager {
    /**
     * volatile so double-checked locking in getInstance cannot publish a partly built instance.
     */
    private static volatile ProtocolManager instance;

    private final Gson gson;
    private final SpUtils prefs;
    private ArrayList<UserProtocolBean> protocols;

    private ProtocolManager() {
        gson = new Gson();
        prefs = SpUtils.getInstance("protocols");
    }

    public static ProtocolManager getInstance() {
        if (instance == null) {
            synchronized (ProtocolManager.class) {
                if (instance == null) {
                    instance = new ProtocolManager();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces both the memory copy and the stored JSON with the given list.
     */
    public void saveProtocols(ArrayList<UserProtocolBean> protocols) {
        this.protocols = protocols;
        prefs.putString("latest_protocols", gson.toJson(protocols));
    }

    /**
     * Only entries whose pactId already exists are updated, copying URL, version and title; ids
     * not already in the list are ignored. Nothing is saved for a null or empty input. Because
     * loadProtocols may return the defaults, those defaults can be persisted here.
     */
    public void updateProtocols(List<UserProtocolBean> protocolBeans) {
        protocols = loadProtocols();
        if (protocols != null && protocolBeans != null && !protocolBeans.isEmpty()) {
            for (UserProtocolBean bean : protocols) {
                for (UserProtocolBean bean1 : protocolBeans) {
                    if (TextUtils.equals(bean1.pactId, bean.pactId)) {
                        bean.url = bean1.url;
                        bean.version = bean1.version;
                        bean.title = bean1.title;
                    }
                }
            }
            prefs.putString("latest_protocols", gson.toJson(protocols));
        }
    }

    public SpannableStringBuilder buildProtocolText(String heFore, String theEnd) {
        protocols = loadProtocols();
        return buildProtocolText(heFore, protocols, theEnd);
    }

    /**
     * Trace for three titles A, B, C: A, spacer, B, spacer, "and", spacer, C. With two titles
     * there is only a spacer between them, because i must be above 0 to add "and". The last title
     * gets no trailing separator before theEnd.
     */
    public SpannableStringBuilder buildProtocolText(String heFore, List<UserProtocolBean> protocols, String theEnd) {
        SpanUtils builder = new SpanUtils();
        builder.append(heFore);
        if (protocols != null) {
            for (int i = 0; i < protocols.size(); i++) {
                // Capturing each bean in its own final local makes every span open its own
                // agreement.
                final UserProtocolBean protocol = protocols.get(i);
                builder.append(protocol.title);
                builder.setClickSpan(new ProtocolSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        ProtocolLauncher.openWebBean(Utils.getAppContext(), protocol);
                    }
                });
                if (i > 0 && i == protocols.size() - 2) {
                    builder.appendSpace(2);
                    builder.append(Utils.getAppContext().getString(R.string.privacy_license_tips_and));
                    builder.appendSpace(2);
                } else if (i != protocols.size() - 1) {
                    builder.appendSpace(2);
                }
            }
        }
        builder.append(theEnd);
        return builder.create();
    }

    /**
     * Returns an empty string for an out-of-range index.
     */
    public String getProtocolUrl(int index) {
        protocols = loadProtocols();
        if (protocols != null && index >= 0 && index < protocols.size()) {
            return protocols.get(index).url;
        }
        return "";
    }

    public String getProtocolTitle(int index) {
        protocols = loadProtocols();
        if (protocols != null && index >= 0 && index < protocols.size()) {
            return protocols.get(index).title;
        }
        return "";
    }

    /**
     * The defaults use ids 001 to 003 and version 0, and are kept in memory only; they are
     * persisted only when a later save or update writes them. Stored JSON that parses to null or
     * an empty list also falls back to them.
     */
    private ArrayList<UserProtocolBean> loadProtocols() {
        if (protocols != null && !protocols.isEmpty()) {
            return protocols;
        }
        String text = prefs.getString("latest_protocols");
        if (!TextUtils.isEmpty(text)) {
            protocols = gson.fromJson(text, new TypeToken<ArrayList<UserProtocolBean>>() {
            }.getType());
        }

        if (protocols == null || protocols.isEmpty()) {
            protocols = new ArrayList<>();
            final Resources resources = Utils.getAppContext().getResources();
            protocols.add(new UserProtocolBean("001", resources.getString(R.string.register_license_link), 0, resources.getString(R.string.protocal_url)));
            protocols.add(new UserProtocolBean("002", resources.getString(R.string.privacy_license_link), 0, resources.getString(R.string.privacy_url)));
            protocols.add(new UserProtocolBean("003", resources.getString(R.string.child_privacy_license_link), 0, resources.getString(R.string.child_privacy_url)));
        }
        return protocols;
    }

    public JsonObject getProtocolsJson() {
        protocols = loadProtocols();
        return toProtocolJson(protocols);
    }

    /**
     * Produces {"data":[{"pactId":...,"latestVersion":...}]}; a null or empty list gives an empty
     * data array.
     */
    public JsonObject toProtocolJson(List<UserProtocolBean> protocols) {
        JsonObject object = new JsonObject();
        JsonArray array = new JsonArray();
        if (protocols != null && protocols.size() != 0) {
            for (UserProtocolBean protocol : protocols) {
                JsonObject json = new JsonObject();
                json.addProperty("pactId", protocol.pactId);
                json.addProperty("latestVersion", protocol.version);
                array.add(json);
            }
            object.add("data", array);
            return object;
        }
        object.add("data", array);
        return object;
    }

    /**
     * Agreement links use the configured protocol text color and no underline.
     */
    private static abstract class ProtocolSpan extends ClickableSpan {
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(Utils.getAppContext().getResources().getColor(R.color.protocol_text_color));
            ds.setUnderlineText(false);
        }
    }
}
