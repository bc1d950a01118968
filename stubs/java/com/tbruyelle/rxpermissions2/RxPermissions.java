// Stand-in for RxPermissions' com.tbruyelle.rxpermissions2.RxPermissions (not served by the
// registry). The code only creates it for its activity; permission requests themselves go through
// the project's own permission helpers.
package com.tbruyelle.rxpermissions2;

import androidx.fragment.app.FragmentActivity;

public class RxPermissions {

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }
}
