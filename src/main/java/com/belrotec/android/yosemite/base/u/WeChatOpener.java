package com.belrotec.android.yosemite.base.u;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens WeChat through a schema link such as "weixin://".
 */
public class WeChatOpener {

    private WeChatOpener() {
    }

    /**
     * Returns the tip dialog that opens the link, or null when there is nothing to open (no schema
     * or the activity is closing).
     */
    public static ShareTipsDialog openSchema(Activity activity, String schema) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(schema)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schema));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return new ShareTipsDialog(activity, intent);
    }
}
