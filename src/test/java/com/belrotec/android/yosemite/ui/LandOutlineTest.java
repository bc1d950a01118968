/*
 * Follows a finished class from the my-classes list to its course outline and on to review. It
 * logs in, grants recording, camera and storage, narrows the list by searching "family" to one
 * item and taps that item's left button. On the outline it checks the two-line title, the left
 * list's goal and item count, and the right list's words paired with their meanings. Then it waits
 * for the review group and opens review from its count.
 */
package com.belrotec.android.yosemite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrotec.android.yosemite.AppTest;
import com.belrotec.android.yosemite.ui.adapter.MyClassAdapter;
import com.belrotec.android.yosemite.ui.preview.MEReviewActivity;
import com.belrotec.magicears.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LandOutlineTest extends AppTest {

    /** Course outline: opened from a finished class's card, it shows the lesson's words and sentences, then opens review. */
    @Test
    public void showsTheOutlineOfAFinishedClass() {
        logIn("13800000001", "abc12345");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LandMyClassActivity classes = Robolectric.buildActivity(LandMyClassActivity.class).setup().get();
        RecyclerView list = classes.findViewById(R.id.my_class_recycleView);
        MyClassAdapter adapter = (MyClassAdapter) list.getAdapter();
        waitFor("the first page", () -> adapter.getData().size() == 4);
        classes.findViewById(R.id.iv_search).performClick();
        ((EditText) classes.findViewById(R.id.edt_search)).setText("family");
        classes.findViewById(R.id.iv_search_submit).performClick();
        // The search leaves exactly one class, My Family, so position 0 below is that class.
        waitFor("My Family", () -> adapter.getData().size() == 1);
        // Moves the clock past the fast-click guard and through a layout frame, so the view holder
        // at position 0 exists when it is asked for.
        advance(600);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_left).performClick();

        LandOutlineActivity outline = (LandOutlineActivity) followNextActivity();
        TextView title = outline.findViewById(R.id.tv_title);
        // The outline's title holds the English topic, a line break, then the Chinese name.
        waitFor("the outline", () -> title.getText().toString().equals("My Family\n我的家人"));
        advance(100);
        RecyclerView words = outline.findViewById(R.id.left_recyview);
        assertTrue(texts(words).contains("学会介绍家人"));
        assertEquals(4, words.getAdapter().getItemCount()); // the goal, two words, the sentence outline
        // Each word comes before its meaning, in server order.
        assertEquals(List.of("mother", "妈妈", "father", "爸爸"), texts(outline.findViewById(R.id.right_recyview)));
        View review = outline.findViewById(R.id.ll_review);
        // The review group becomes visible only after loading, so it is waited for before it is
        // tapped.
        waitFor("the review group", () -> review.getVisibility() == View.VISIBLE);

        outline.findViewById(R.id.tv_review_num).performClick();
        assertTrue(followNextActivity() instanceof MEReviewActivity);
    }
}
