package com.belrotec.android.yosemite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrotec.android.yosemite.AppTest;
import com.belrotec.android.yosemite.HostApplication;
import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.base.ProtocolUpdateDialog;
import com.belrotec.android.yosemite.base.dialog.PriorityDialogManager;
import com.belrotec.android.yosemite.magicears.BonnyDialog;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.MainCardListBean;
import com.belrotec.android.yosemite.ui.aicourse.AIChooseActivity;
import com.belrotec.android.yosemite.ui.landdialog.AboutDialog;
import com.belrotec.android.yosemite.ui.landdialog.CounterDialog;
import com.belrotec.android.yosemite.ui.landdialog.EyeProtectDialog;
import com.belrotec.android.yosemite.ui.landdialog.EyesDialog;
import com.belrotec.android.yosemite.ui.landdialog.HelpDialog;
import com.belrotec.android.yosemite.ui.landdialog.UserAssetsDialog;
import com.belrotec.android.yosemite.ui.webview.GlobalWebFragment;
import com.belrotec.android.yosemite.ui.webview.LandWebActivity;
import com.belrotec.android.yosemite.ui.webview.RatingTestActivity;
import com.belrotec.android.yosemite.ui.webview.WdWebViewActivity;
import com.belrotec.magicears.R;
import com.google.gson.JsonPrimitive;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

public class LandMainTest extends AppTest {
    private ActivityController<LandMainActivity> controller;
    private LandMainActivity main;

    /** Opens the home screen as Lily. */
    private void openMain() {
        openMain("13800000001", "abc12345", "Lily");
    }

    /** Logs the user in and opens the home screen until it shows the name and the AI entrance. */
    private void openMain(String phone, String password, String name) {
        launchMain(phone, password);
        until("the home screen", () -> texts(main.findViewById(R.id.tv_student_name)).contains(name)
                && main.findViewById(R.id.ll_ai_class).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.iv_wd_math).getVisibility() == View.VISIBLE);
    }

    /** Logs the user in, as in a new app process, and starts the home screen. */
    private void launchMain(String phone, String password) {
        // Frames come with the clock, so the cards' endless animations don't spin in one instant.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // The device plays any sound or video it is given (half a second long).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        newProcess();
        logIn(phone, password);
        controller = Robolectric.buildActivity(LandMainActivity.class).setup();
        main = controller.get();
    }

    /** Clears what a new app process would not hold: the dialog queue and the event bus of earlier screens. */
    private static void newProcess() {
        try {
            java.lang.reflect.Field queue = PriorityDialogManager.class.getDeclaredField("instance");
            queue.setAccessible(true);
            queue.set(null, null);
            java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void closeMain() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Like waitFor, with the main looper's clock moving on, so delayed posts come due; the home screen's chain of calls may take 30 s on a busy machine. */
    private static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            advance(100);
            pause(20);
        }
    }

    private Intent nextStarted() {
        Intent[] next = new Intent[1];
        until("the next activity", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Lets real time pass, for the app's I/O threads and the click throttle. */
    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Solves the counter's product the way a parent would, from the two numerals it shows. */
    private static void solve(Dialog counter, int offset) {
        String numerals = "壹贰叁肆伍陆柒捌玖";
        int a = numerals.indexOf(((TextView) counter.findViewById(R.id.tv_num1)).getText().toString()) + 1;
        int b = numerals.indexOf(((TextView) counter.findViewById(R.id.tv_num2)).getText().toString()) + 1;
        int[] keys = {R.id.iv_num_0, R.id.iv_num_1, R.id.iv_num_2, R.id.iv_num_3, R.id.iv_num_4,
                R.id.iv_num_5, R.id.iv_num_6, R.id.iv_num_7, R.id.iv_num_8, R.id.iv_num_9};
        for (char digit : String.valueOf(a * b + offset).toCharArray()) {
            counter.findViewById(keys[digit - '0']).performClick();
        }
        counter.findViewById(R.id.iv_num_submit).performClick();
    }

    /** Scrolls to the task card and down its list to the task with this title, and taps it. */
    private void tapTask(String title) {
        int card = -1;
        for (int i = 0; i < main.mainCardList.size(); i++) {
            if (main.mainCardList.get(i).typeOut == 2) {
                card = i;
            }
        }
        int position = card;
        main.recyclerView.scrollToPosition(position);
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        until("the task card", () -> (holder[0] = main.recyclerView.findViewHolderForAdapterPosition(position)) != null);
        RecyclerView tasks = holder[0].itemView.findViewById(R.id.item_task_rview);
        tasks.scrollToPosition(0); // a reload may start the list further down (TaskCardProvider)
        View[] row = new View[1];
        until("the task " + title, () -> {
            for (int i = 0; i < tasks.getChildCount(); i++) {
                if (texts(tasks.getChildAt(i)).contains(title)) {
                    row[0] = tasks.getChildAt(i);
                    return true;
                }
            }
            tasks.scrollBy(0, 50);
            return false;
        });
        row[0].findViewById(R.id.rl_click).performClick();
    }

    /** The guide video the home screen shows, or null. */
    private GuideVideoDialog guideVideo() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof GuideVideoDialog && ((GuideVideoDialog) f).getDialog() != null) {
                return (GuideVideoDialog) f;
            }
        }
        return null;
    }

    /** Home shows the server's cards; a preview task starts the study session, a lesson without preview shows the server's reason; the guide video pops up for a user who hasn't seen it, and it and the AI entrance open. */
    @Test
    public void homeShowsCardsAndStartsStudySession() {
        openMain();
        answerDialogsUntil("the guide video popup", () -> guideVideo() != null);
        // The device gives the player its surface; the video plays to its end, the server keeps that Lily has seen it, and the reloaded cards drop the guide.
        TextureView video = guideVideo().getDialog().findViewById(R.id.video_player);
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        until("the video played", () -> guideVideo() == null);
        until("the video seen", () -> HostApplication.server.state("users").getAsJsonArray().get(0)
                .getAsJsonObject().getAsJsonArray("labels").contains(new JsonPrimitive(8)));
        until("the cards without the guide", () -> main.mainCardList.size() > 3 && main.mainCardList.stream().noneMatch(c -> c.typeOut == 4));
        StringBuilder topics = new StringBuilder();
        for (MainCardListBean card : main.mainCardList) {
            topics.append(card.topic).append(';');
        }
        assertTrue(topics.toString(), topics.toString().contains("At the Zoo;My Pets;Colours;"));

        tapTask("预习 My House");
        until("the reason", () -> "这节课没有预习内容".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());

        tapTask("预习 My Family");
        Intent outline = nextStarted();
        assertEquals(LandOutlineActivity.class.getName(), outline.getComponent().getClassName());
        assertEquals("c1001", outline.getStringExtra("courseId"));

        main.findViewById(R.id.ll_class_guide).performClick();
        until("the guide video", () -> main.getSupportFragmentManager().findFragmentByTag("guideVideo") instanceof GuideVideoDialog);
        assertEquals(HostApplication.server.url() + "/files/guide.mp4",
                main.getSupportFragmentManager().findFragmentByTag("guideVideo").getArguments().getString("videoUrl"));
        main.findViewById(R.id.ll_ai_class).performClick();
        assertEquals(AIChooseActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Leaving home before its cards arrive: the late cards throw nothing, and home shows them again on return. */
    @Test
    public void cardsThatArriveAfterLeavingHomeThrowNothing() {
        launchMain("13800000001", "abc12345");
        controller.pause();
        until("the cards", () -> main.mainCardList.size() > 3);
        controller.resume();
        until("the cards on screen", () -> main.recyclerView.getAdapter().getItemCount() > 3);
    }

    /** Help, about, the record page and the math banner open from the toolbox; refresh reloads the cards. */
    @Test
    public void toolboxOpensItsPages() {
        openMain();
        main.findViewById(R.id.ll_help).performClick();
        Dialog help = latestDialog();
        assertTrue(help instanceof HelpDialog);
        help.findViewById(R.id.tv_unregister).performClick();
        assertTrue(((TextView) help.findViewById(R.id.tv_help_content)).getText().toString().contains("注销账号"));

        main.findViewById(R.id.ll_about).performClick();
        assertTrue(latestDialog() instanceof AboutDialog);
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("版本号：1.0"));

        main.findViewById(R.id.ll_record).performClick();
        until("the record page", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof GlobalWebFragment && f.isResumed()) {
                    return true;
                }
            }
            return false;
        });

        main.findViewById(R.id.iv_wd_math).performClick();
        Intent math = nextStarted();
        assertEquals(HostApplication.server.url() + "/pages/math.html?from=banner", math.getStringExtra("key_web_url"));
        assertTrue(start(math) instanceof WdWebViewActivity);

        advance(600);
        RecyclerView.Adapter<?> before = main.recyclerView.getAdapter();
        main.findViewById(R.id.ll_refresh).performClick();
        until("the cards again", () -> main.recyclerView.getAdapter() != before && main.recyclerView.getAdapter().getItemCount() > 3);
    }

    /** The reservation switch holds only after the right product; then "get a class" asks it too before the booking page. */
    @Test
    public void reservationAndGetAClassPassTheCounter() throws Exception {
        openMain();
        main.findViewById(R.id.ll_perview_setting).performClick();
        ((Switch) latestDialog().findViewById(R.id.switch_reservation)).setChecked(true);
        Dialog counter = latestDialog();
        assertTrue(counter instanceof CounterDialog);
        solve(counter, 1);
        assertEquals("", ((TextView) counter.findViewById(R.id.edt_num)).getText().toString());
        assertFalse(UserManager.isReservation());
        solve(counter, 0);
        assertTrue(UserManager.isReservation());

        main.findViewById(R.id.ll_get_class).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        solve(latestDialog(), 0);
        Intent booking = nextStarted();
        assertEquals(HostApplication.server.url() + "/pages/books.html?o=h", booking.getStringExtra("landGetClass"));
        assertTrue(start(booking) instanceof LandWebActivity);
        assertEquals(200, ((HttpURLConnection) new URL(booking.getStringExtra("landGetClass")).openConnection()).getResponseCode());
    }

    /** Eye protection first asks for the overlay permission; with it the switch saves the mode and lays the filter over the screen. */
    @Test
    public void eyeProtectionNeedsOverlayThenToggles() {
        openMain();
        main.findViewById(R.id.ll_eyes).performClick();
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("请开启相应权限，才可以开启护眼模式"));

        ShadowSettings.setCanDrawOverlays(true);
        pause(150);
        main.findViewById(R.id.ll_eyes).performClick();
        Dialog eyes = latestDialog();
        assertTrue(eyes instanceof EyesDialog);
        ((Switch) eyes.findViewById(R.id.switch_eyes)).setChecked(true);
        assertTrue(UserManager.isEyesProduct());
        assertTrue(EyeProtectDialog.getInstance(RuntimeEnvironment.getApplication()).isShowing());
        ((Switch) eyes.findViewById(R.id.switch_eyes)).setChecked(false);
        assertFalse(EyeProtectDialog.getInstance(RuntimeEnvironment.getApplication()).isShowing());
    }

    /** The device test page that shows this tip, once the pager has laid it out. */
    private static View page(View pager, String tip) {
        View[] page = new View[1];
        until("the page " + tip, () -> {
            for (int i = 0; i < ((ViewGroup) pager).getChildCount(); i++) {
                if (texts(((ViewGroup) pager).getChildAt(i)).contains(tip)) {
                    page[0] = ((ViewGroup) pager).getChildAt(i);
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    /** With the permissions granted the device test runs camera, speaker and microphone, and congratulates when all pass. */
    @Test
    public void deviceTestPassesWithPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BaseActivity.REQUIRED_PERMISSIONS);
        openMain();
        main.findViewById(R.id.ll_device).performClick();
        until("the device test", () -> main.getSupportFragmentManager().findFragmentByTag("deviceTest") != null);
        View content = ((DeviceTestDialog) main.getSupportFragmentManager().findFragmentByTag("deviceTest")).getDialog().getWindow().getDecorView();
        View pager = content.findViewById(R.id.vp_device_test);

        page(pager, "请对准摄像头，能否看清自己？").findViewById(R.id.btn_available).performClick();
        View speaker = page(pager, "能否听见声音？");
        until("the sound played", () -> speaker.findViewById(R.id.btn_available).isEnabled());
        speaker.findViewById(R.id.btn_available).performClick();

        View mic = page(pager, "长按说话，松手后能否听到声音？");
        View button = mic.findViewById(R.id.iv_device_test_mic);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 0, 0, 0));
        until("the recording played back", () -> mic.findViewById(R.id.btn_available).isEnabled());
        mic.findViewById(R.id.btn_available).performClick();
        assertEquals("恭喜，检测已完成", ShadowToast.getTextOfLatestToast());
    }

    /** Without the permissions the device test asks for them; a permanent denial offers the app settings. */
    @Test
    public void deniedPermissionsOfferTheSettings() {
        openMain();
        main.findViewById(R.id.ll_device).performClick();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("deviceTest"));
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        shadowOf(main).getNextStartedActivity(); // the system's permission request
        main.onRequestPermissionsResult(25, asked, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(texts(latestDialog().getWindow().getDecorView()).toString().contains(main.getString(R.string.permission_camera)));
        latestDialog().findViewById(R.id.iv_alert_confirm).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
    }

    /** The assets dialog shows the account, level and remaining classes; its rank entry opens the rating test with the login token (Mia's data names no rank page of her own). */
    @Test
    public void assetsDialogShowsAccountAndOpensRatingTest() {
        openMain("13800000003", "mia12345", "Mia");
        main.findViewById(R.id.rl_asssets).performClick();
        UserAssetsDialog[] dialog = new UserAssetsDialog[1];
        until("the assets", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof UserAssetsDialog && f.getView() != null) {
                    dialog[0] = (UserAssetsDialog) f;
                }
            }
            return dialog[0] != null && texts(dialog[0].getView().findViewById(R.id.tv_main_remain)).contains("12");
        });
        assertEquals("L2-S1", ((TextView) dialog[0].getView().findViewById(R.id.tv_level)).getText().toString());
        assertEquals("Mia", ((TextView) dialog[0].getView().findViewById(R.id.tv_name)).getText().toString());

        dialog[0].getView().findViewById(R.id.tv_rank).performClick();
        Activity rating = start(nextStarted());
        assertTrue(rating instanceof RatingTestActivity);
        assertEquals(HostApplication.server.url() + "/pages/rank.html?token=" + UserManager.getInstance().getPassToken(),
                shadowOf((android.webkit.WebView) rating.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** Answers what the home screen puts up in front until the condition holds: closes class reminders and the guide video, agrees to updated protocols. */
    private void answerDialogsUntil(String what, BooleanSupplier condition) {
        until(what, () -> {
            if (condition.getAsBoolean()) {
                return true;
            }
            Fragment reminder = main.getSupportFragmentManager().findFragmentByTag(LandMainActivity.class.getName());
            if (reminder != null && ((androidx.fragment.app.DialogFragment) reminder).getDialog() != null) {
                ((androidx.fragment.app.DialogFragment) reminder).getDialog().findViewById(R.id.iv_close).performClick();
            }
            if (guideVideo() != null) {
                guideVideo().getDialog().findViewById(R.id.iv_guide_video_close).performClick();
            }
            if (latestDialog() instanceof ProtocolUpdateDialog && latestDialog().isShowing()) {
                latestDialog().findViewById(R.id.yesBtn).performClick();
            }
            return false;
        });
    }

    /** Once the math popup was shown, a start checks for an update; accepting downloads the package and asks leave to install it. */
    @Test
    public void updateCheckDownloadsAndInstalls() {
        openMain();
        BooleanSupplier offer = () -> latestDialog() != null && latestDialog().isShowing()
                && texts(latestDialog().getWindow().getDecorView()).contains("检测到有新版本可以更新啦～");
        answerDialogsUntil("the math popup", () -> offer.getAsBoolean() || latestDialog() instanceof BonnyDialog && latestDialog().isShowing());
        if (latestDialog() instanceof BonnyDialog) {
            latestDialog().findViewById(R.id.iv_wd_close).performClick();
            until("the popup recorded", () -> HostApplication.server.state("users").getAsJsonArray().get(0)
                    .getAsJsonObject().getAsJsonArray("labels").contains(new JsonPrimitive(6)));
            closeMain();
            newProcess();
            controller = Robolectric.buildActivity(LandMainActivity.class).setup();
            main = controller.get();
        }
        answerDialogsUntil("the update offer", offer);
        latestDialog().findViewById(R.id.iv_alert_confirm).performClick();
        Intent install = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, install.getAction());
        assertEquals("package:com.belrotec.magicears", install.getDataString());
    }
}
