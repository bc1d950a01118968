/*
 * Drives the my-classes screen as a logged-in user and checks the ordered topics its adapter holds
 * after each step: paging with load-more, refreshing, choosing "all" in the month popup, choosing
 * a level with all its stages, clearing the level and searching by topic. The helper topics turns
 * the adapter's items into a list of strings, so each check compares content and order in one
 * equality. The steps share one activity and one adapter, so each step starts from the list the
 * step before left. A reset is proven by a list that held eight items going back to exactly the
 * four of the first page.
 */
package com.belrotec.android.yosemite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belrotec.android.yosemite.AppTest;
import com.belrotec.android.yosemite.models.beans.MyClassListBean;
import com.belrotec.android.yosemite.ui.adapter.MyClassAdapter;
import com.belrotec.magicears.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LandMyClassTest extends AppTest {

    /**
     * Walks getData() in adapter order, so an empty adapter gives an empty list and a reordered
     * page fails the equality checks below.
     */
    private static List<String> topics(MyClassAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (MyClassListBean.ListDTO item : adapter.getData()) {
            out.add(item.topic);
        }
        return out;
    }

    /**
     * My classes: the first page, the next page on load-more, again after a refresh, the month
     * popup closed without a change, each "all" choice after a load-more starting again from page
     * 1, a level with all its stages, then a topic search from page 1.
     */
    @Test
    public void pagesFiltersAndSearchesMyClasses() {
        logIn("13800000001", "abc12345");
        LandMyClassActivity activity = Robolectric.buildActivity(LandMyClassActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_class_recycleView);
        MyClassAdapter adapter = (MyClassAdapter) list.getAdapter();
        // Every return to page 1 below is compared with this exact list, so a page-two item left
        // behind or a changed order fails.
        List<String> firstPage = List.of("Shapes", "Space Trip II", "Colours", "My Pets");
        waitFor("the first page", () -> adapter.getData().size() == 4);
        assertEquals(firstPage, topics(adapter));

        // Triggers the adapter's load-more module directly; page two adds four items, so the size
        // goes from 4 to 8 and index 4 is page two's first topic.
        adapter.getLoadMoreModule().loadMoreToLoading();
        waitFor("the second page", () -> adapter.getData().size() == 8);
        assertEquals("At the Zoo", adapter.getData().get(4).topic);
        activity.findViewById(R.id.iv_refresh).performClick();
        // Waits on equality, not size, because a refresh that appended instead of replacing would
        // never equal the four-item list.
        waitFor("the first page again", () -> topics(adapter).equals(firstPage));
        adapter.getLoadMoreModule().loadMoreToLoading();
        waitFor("the second page again", () -> adapter.getData().size() == 8);
        assertEquals("At the Zoo", adapter.getData().get(4).topic);

        activity.findViewById(R.id.ll_all_time).performClick();
        // The popup is first dismissed with no choice, then opened again for the "all" date
        // choice.
        shadowOf(activity.getApplication()).getLatestPopupWindow().dismiss();
        activity.findViewById(R.id.ll_all_time).performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_date_all).performClick();
        advance(20);
        // The list held eight items from load-more, so equality with firstPage shows the choice
        // reloaded from page 1.
        waitFor("all dates from the first page", () -> topics(adapter).equals(firstPage));

        activity.findViewById(R.id.ll_all_level).performClick();
        View popup = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        // The levels and then their stages fill the popup only after loading, hence the waits
        // before each tap.
        waitFor("the levels", () -> withText(popup, "Level 2") != null);
        withText(popup, "Level 2").performClick();
        waitFor("the stages", () -> withText(popup, "全部") != null);
        withText(popup, "全部").performClick();
        advance(20);
        waitFor("the level's first page", () -> adapter.getData().size() == 4);
        adapter.getLoadMoreModule().loadMoreToLoading();
        waitFor("the level's classes of all stages", () -> adapter.getData().size() == 8);
        // Level 2 across all stages spans two pages of four; "Hello!" is a topic this level filter
        // leaves out.
        assertFalse(topics(adapter).contains("Hello!"));

        activity.findViewById(R.id.ll_all_level).performClick();
        // Clicks the view found when the level popup was first opened.
        popup.findViewById(R.id.tv_select_level_all).performClick();
        advance(20);
        waitFor("all levels from the first page", () -> topics(adapter).equals(firstPage));

        activity.findViewById(R.id.iv_search).performClick();
        ((EditText) activity.findViewById(R.id.edt_search)).setText("space");
        activity.findViewById(R.id.iv_search_submit).performClick();
        waitFor("the search result", () -> topics(adapter).equals(List.of("Space Trip II", "Space Trip")));
    }
}
