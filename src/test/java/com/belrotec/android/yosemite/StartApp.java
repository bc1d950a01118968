package com.belrotec.android.yosemite;

import android.app.Activity;

import com.belrotec.android.yosemite.ui.SplashActivty;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (README): the host launches the launcher SplashActivty against the backend
 * stand-in and follows the app until it leaves the splash, then prints where it arrived.
 * Not part of the test run (its name has no Test); run with -Dtest=StartApp.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        System.out.println("backend stand-in: " + HostApplication.server.url());
        Activity splash = Robolectric.buildActivity(SplashActivty.class).setup().get();
        System.out.println("launched: " + splash.getClass().getSimpleName());
        advance(3000);
        Activity arrived = followNextActivity();
        System.out.println("arrived at: " + arrived.getClass().getName());
        System.out.println("it shows: " + texts(arrived.getWindow().getDecorView()));
    }
}
