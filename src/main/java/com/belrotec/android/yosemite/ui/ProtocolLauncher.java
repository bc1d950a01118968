/*
 * Opens web pages in GlobalWebActivity by passing the URL as an intent extra, plus a title for a
 * UserProtocolBean. openProtocol and openPrivacy take their URL from string resources.
 */
package com.belrotec.android.yosemite.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belrotec.android.yosemite.models.beans.UserProtocolBean;
import com.belrotec.android.yosemite.ui.webview.GlobalWebActivity;
import com.belrotec.magicears.R;

public class ProtocolLauncher {
    public static void openProtocol(Activity activty){
        Intent intent =new Intent(activty, GlobalWebActivity.class);
        intent.putExtra("key_web_url", activty.getString(R.string.protocal_url));
        activty.startActivity(intent);
    }

    public static void openPrivacy(Activity activty){
        Intent intent =new Intent(activty, GlobalWebActivity.class);
        intent.putExtra("key_web_url", activty.getString(R.string.privacy_url));
        activty.startActivity(intent);
    }
    public static void openWebBean(Context context, UserProtocolBean bean) {
        Intent intent =new Intent(context, GlobalWebActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("key_web_url", bean.url);
        String title = bean.title;
        if (!TextUtils.isEmpty(title)) {
            // strip the book-title brackets around the title
            title = title.replace("\u300a", "").replace("\u300b", "");
        }
        // An empty or null title is passed through unchanged.
        intent.putExtra("key_web_title", title);
        context.startActivity(intent);
    }
}
