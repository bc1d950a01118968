package com.belrotec.android.yosemite.ui.webview;

import android.os.Bundle;

/**
 * Full-screen web page of the landscape screens (getting a class, booking). The page comes in the
 * "landGetClass" extra; everything else, the JS bridge included, is GlobalWebActivity's.
 */
public class LandWebActivity extends GlobalWebActivity {

    @Override
    protected boolean isFullscreenEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // GlobalWebActivity reads the page, and the cookie domain, from "key_web_url".
        getIntent().putExtra("key_web_url", getIntent().getStringExtra("landGetClass"));
        super.onCreate(savedInstanceState);
    }
}
