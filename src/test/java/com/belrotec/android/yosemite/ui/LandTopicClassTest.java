/*
 * Starts from the home screen's topic reminder and browses the topic-class screen. tapCard brings
 * a card on screen and taps its right button, and shown finds the dialog fragment a tap opens.
 * Each card tap checks one outcome: no lessons gives the plain dialog, lessons open the my-classes
 * screen with two lessons, and a bookable topic in the second category gives the QR-code dialog.
 * The test also checks the category menu, the explanation page loaded from the test server, and
 * the menu's folded width.
 */
package com.belrotec.android.yosemite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrotec.android.yosemite.AppTest;
import com.belrotec.android.yosemite.HostApplication;
import com.belrotec.android.yosemite.ui.adapter.MyClassAdapter;
import com.belrotec.android.yosemite.ui.landdialog.QRCodeDialog;
import com.belrotec.android.yosemite.ui.landdialog.TopicNomalDialog;
import com.belrotec.android.yosemite.ui.landdialog.TopicWebDialog;
import com.belrotec.magicears.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LandTopicClassTest extends AppTest {

    /** Taps the button of the n-th topic card, as the user does after the list is laid out. */
    private static void tapCard(RecyclerView list, int position) {
        list.scrollToPosition(position);
        advance(600); // past the fast-click guard and through a layout frame
        // findViewHolderForAdapterPosition gives null for a row that is not laid out; the scroll
        // and the frame above make this row present.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_right).performClick();
    }

    /**
     * Polls the activity's fragments until one is an instance of the type; when several match, the
     * last in list order is kept, and type.cast returns it typed.
     */
    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        Fragment[] found = new Fragment[1];
        waitFor(type.getSimpleName(), () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f)) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /**
     * Topic classes: the home screen's reminder, then the categories; a topic with lessons opens
     * them, a bookable one shows the QR code, one with nothing to open the plain dialog; the
     * category menu folds.
     */
    @Test
    public void browsesTopicsAndOpensTheirLessons() {
        logIn("13800000001", "abc12345");
        LandMainActivity main = Robolectric.buildActivity(LandMainActivity.class).setup().get();
        TextView buddy = main.findViewById(R.id.tv_buddy_text);
        // The home screen's reminder names the next topic lesson; it is waited for so home has
        // loaded before the topic screen opens.
        waitFor("the topic reminder", () -> buddy.getText().toString().contains("Space Trip II"));

        // Moves the clock past the fast-click guard, as tapCard does, so the click is not dropped.
        advance(600);
        main.findViewById(R.id.ll_topic_class).performClick();
        LandTopicClassActivity topics = (LandTopicClassActivity) followNextActivity();
        RecyclerView menu = topics.findViewById(R.id.menu_recycleView);
        RecyclerView classes = topics.findViewById(R.id.my_class_recycleView);
        // More than one item in the class list shows the categories have loaded.
        waitFor("the categories", () -> classes.getAdapter().getItemCount() > 1);
        advance(100);
        // The menu holds exactly these two categories, in this order.
        assertEquals(List.of("自然科学", "节日文化"), texts(menu));
        assertTrue(texts(classes).contains("太空之旅"));

        advance(600);
        // The tips entry opens a web dialog, which should load the test server's topic explanation
        // page.
        topics.findViewById(R.id.ll_topic_tips).performClick();
        TopicWebDialog explanation = shown(topics, TopicWebDialog.class);
        assertEquals(HostApplication.server.url() + "/pages/topic.html",
                shadowOf((WebView) explanation.getView().findViewById(R.id.web)).getLastLoadedUrl());
        explanation.dismissAllowingStateLoss();

        // Card 1 is an ended topic with no lessons, so the plain dialog opens instead of a screen.
        tapCard(classes, 1);
        TopicNomalDialog none = shown(topics, TopicNomalDialog.class);
        assertTrue(texts(none.getView()).contains("您还没有这个专题的课程"));
        assertTrue(texts(classes.findViewHolderForAdapterPosition(1).itemView).containsAll(List.of("海洋世界", "已结束")));
        // Leaves the dialog by its right button before the next card is tapped.
        none.getView().findViewById(R.id.btn_right).performClick();

        // Card 0 has lessons, so its tap starts the my-classes screen listing that topic's two
        // lessons.
        tapCard(classes, 0);
        LandMyClassActivity lessons = (LandMyClassActivity) followNextActivity();
        MyClassAdapter lessonList = (MyClassAdapter) ((RecyclerView) lessons.findViewById(R.id.my_class_recycleView)).getAdapter();
        waitFor("the topic's lessons", () -> lessonList.getData().size() == 2);
        assertEquals("Space Trip II", lessonList.getData().get(0).topic);

        // Choosing the second menu row swaps the class list to that category's cards.
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor("the second category", () -> texts(classes).contains("中国节日"));
        // The first card of the second category can be booked, so its tap shows the QR-code dialog
        // instead of a lesson list.
        tapCard(classes, 0);
        QRCodeDialog qr = shown(topics, QRCodeDialog.class);
        assertTrue(texts(qr.getView()).contains("扫码添加老师，预约专题课"));

        topics.findViewById(R.id.iv_menu_btn).performClick(); // the menu folds (expanding sets the same params)
        advance(100);
        // Folded, the menu's width is the dp_25 dimension in pixels.
        assertEquals(topics.getResources().getDimensionPixelSize(R.dimen.dp_25), topics.findViewById(R.id.ll_menu).getWidth());
    }
}
