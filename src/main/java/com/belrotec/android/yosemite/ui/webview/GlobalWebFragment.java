package com.belrotec.android.yosemite.ui.webview;

import android.os.Bundle;
import android.view.View;

import com.belrotec.magicears.R;

/**
 * A web page pushed over a landscape screen with a back-stack entry. It is FragmentWebView (JS
 * bridge, login cookies, failure view), with the back bar leaving the page once there is no web
 * history left.
 */
public class GlobalWebFragment extends FragmentWebView {

    public static GlobalWebFragment newInstance(String url, String title) {
        GlobalWebFragment fragment = new GlobalWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_web_url", url);
        bundle.putString("key_web_title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean hasSlideAnimation() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ProgressWebView webView = view.findViewById(R.id.webView);
        view.findViewById(R.id.backBtn).setOnClickListener(v -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                popBackStack();
            }
        });
    }
}
