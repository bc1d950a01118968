package com.belrotec.android.yosemite.ui.EditUserInfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical index bar beside the name list. It draws the index titles top to bottom; touching one
 * scrolls the list to that title's header and selects it. The selected index is counted from 1,
 * so 1 is the first title. Header positions come from the list adapter's SectionIndexer: the
 * title at getSections()[s] starts at getPositionForSection(s + 1), and a title it does not list
 * is the first one, at the top of the list.
 */
public class RecyclerViewSidebar extends View {
    private static final int NORMAL_COLOR = Color.parseColor("#FF666666");
    private static final int SELECTED_COLOR = Color.parseColor("#FFFF8A00");

    private String[] indexList = new String[0];
    private int selectedIndex = 1;
    private RecyclerView recyclerView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecyclerViewSidebar(Context context) {
        this(context, null);
    }

    public RecyclerViewSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setIndexList(String[] indexList) {
        this.indexList = indexList == null ? new String[0] : indexList;
        this.selectedIndex = 1;
        invalidate();
    }

    /**
     * @param index 1 for the first title, 2 for the second, ...
     */
    public void setSelectedIndex(int index) {
        if (index != selectedIndex) {
            selectedIndex = index;
            invalidate();
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indexList.length == 0) {
            return;
        }
        float itemHeight = (float) getHeight() / indexList.length;
        paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < indexList.length; i++) {
            if (indexList[i] == null) {
                continue;
            }
            paint.setColor(i + 1 == selectedIndex ? SELECTED_COLOR : NORMAL_COLOR);
            float baseline = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(indexList[i], getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexList.length == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int i = (int) (event.getY() / getHeight() * indexList.length);
                i = Math.max(0, Math.min(indexList.length - 1, i));
                setSelectedIndex(i + 1);
                scrollToIndex(indexList[i]);
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Scrolls the list so that the header of the given title is at the top.
     */
    private void scrollToIndex(String title) {
        if (recyclerView == null || !(recyclerView.getAdapter() instanceof SectionIndexer)
                || recyclerView.getAdapter().getItemCount() == 0) {
            return;
        }
        SectionIndexer indexer = (SectionIndexer) recyclerView.getAdapter();
        Object[] sections = indexer.getSections();
        int position = 0;
        for (int s = 0; s < sections.length; s++) {
            if (sections[s].equals(title)) {
                position = indexer.getPositionForSection(s + 1);
                break;
            }
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }
}
