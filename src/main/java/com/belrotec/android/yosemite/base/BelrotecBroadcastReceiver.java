/*
 * Forwards each received broadcast that carries an action to the listener given at construction,
 * passing the action string and the intent.
 */
package com.belrotec.android.yosemite.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands every broadcast it is registered for to the listener with its action.
 */
public class BelrotecBroadcastReceiver extends BroadcastReceiver {

    public interface OnReceiveListener {
        void onReceive(String action, Intent intent);
    }

    private final OnReceiveListener listener;

    public BelrotecBroadcastReceiver(OnReceiveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener, a null intent or an intent with no action drops the broadcast without a
        // call.
        if (listener != null && intent != null && intent.getAction() != null) {
            listener.onReceive(intent.getAction(), intent);
        }
    }
}
