package com.belrotec.android.yosemite.ui;

import static org.junit.Assert.assertEquals;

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

    private static List<String> topics(MyClassAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (MyClassListBean.ListDTO item : adapter.getData()) {
            out.add(item.topic);
        }
        return out;
    }

    /** My classes: the first page, the next page on load-more, then a topic search from page 1. */
    @Test
    public void pagesAndSearchesMyClasses() {
        logIn("13800000001", "abc12345");
        LandMyClassActivity activity = Robolectric.buildActivity(LandMyClassActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_class_recycleView);
        MyClassAdapter adapter = (MyClassAdapter) list.getAdapter();
        waitFor("the first page", () -> adapter.getData().size() == 4);
        assertEquals(List.of("Shapes", "Space Trip II", "Colours", "My Pets"), topics(adapter));

        adapter.getLoadMoreModule().loadMoreToLoading();
        waitFor("the second page", () -> adapter.getData().size() == 8);
        assertEquals("At the Zoo", adapter.getData().get(4).topic);

        activity.findViewById(R.id.iv_search).performClick();
        ((EditText) activity.findViewById(R.id.edt_search)).setText("space");
        activity.findViewById(R.id.iv_search_submit).performClick();
        waitFor("the search result", () -> adapter.getData().size() == 2);
        assertEquals(List.of("Space Trip II", "Space Trip"), topics(adapter));
    }
}
