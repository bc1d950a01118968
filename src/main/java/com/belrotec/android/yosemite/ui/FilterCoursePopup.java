/*
 * Builds one popup window and reuses it in two modes: mode 1 shows a level list and a stage list,
 * and mode 2 shows a year stepper and a 12-month grid. Callers load levels through setLevelData
 * and open the popup with showLevelPopup or showDatePopup. These store the current choice and the
 * mode; showAt then creates the window on first use, refreshes the views from the stored choice,
 * and measures and places it under the anchor. Taps edit the selected fields, a final tap
 * dismisses after a short delay, and the dismiss listener reports the choice to the listener for
 * that mode. Sentinels: level -1 means all levels, stage -2 means no stage, stage -1 is the
 * appended all-stages entry, and year -1 with month -1 means all dates.
 */
package com.belrotec.android.yosemite.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrotec.android.yosemite.models.beans.SelectLevelBean;
import com.belrotec.android.yosemite.models.beans.SelectLevelBean.SelectStageBean;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class FilterCoursePopup {
    public interface LevelStageListener {
        void onLevelStageSelected(int level, int  stage);
        void onDismissed();
    }
    public interface DateSelectListener {
        void onDateSelected( int year, int month);
    }
    /**
     * Background of the level/stage frame; showAt moves its tip horizontally so that it points at
     * the anchor's centre.
     */
    private final TriangleDrawable arrowBackground = new TriangleDrawable();

    /**
     * Working choice that taps edit while the popup is open; level -1 with stage -2 means all
     * levels with no stage picked.
     */
    private int selectedLevel = -1;
    private int selectedStage = -2;
    private int selectedYear;
    private int selectedMonth;

    /**
     * Captured once when the object is built and used as the upper bound of the year stepper.
     */
    private final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Last values handed to a listener; only year and month are compared on dismiss, so an
     * unchanged date closes without a date callback.
     */
    private int appliedLevel;
    private int appliedStage;
    private int appliedYear;
    private int appliedMonth;

    private LevelStageListener levelStageListener;
    private DateSelectListener dateSelectListener;
    /**
     * 1 for the level/stage popup and 2 for the date popup; the show methods set it before showAt
     * reads it.
     */
    private int mode;

    {
        // Defaults to this year with no month picked; month values are 0-based grid positions.
        selectedYear = currentYear;
        selectedMonth = -1;
        appliedYear = currentYear;
        appliedMonth = -1;
    }

    public void setDateSelectListener(DateSelectListener listener) {
        dateSelectListener = listener;
    }

    public void setLevelStageSelectListener(LevelStageListener listener) {
        this.levelStageListener = listener;
    }

    private PopupWindow popupWindow;
    private View contentView;

    private TextView allLevelsText;
    private RecyclerView levelList;
    private RecyclerView stageList;
    private Group levelGroup;
    private Group dateGroup;
    private ImageView datePrevButton;
    private ImageView dateNextButton;
    private TextView dateText;

    private void createPopup(View anchor) {
        Context context = anchor.getContext();
        // Inflating into a fresh FrameLayout root attaches the layout to it, so contentView is
        // that wrapper and the layout's own parameters are kept.
        contentView = LayoutInflater.from(context)
                .inflate(R.layout.popup_select_level, new FrameLayout(context));

        this.bindViews();

        popupWindow = new PopupWindow(context);
        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
        // The background is transparent, so only the layout's own drawn frame is visible; clipping
        // is turned off so the popup may extend past the screen edges.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setClippingEnabled(false);
        try {
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Focus is reset here because showAt enables it only after showing. Mode 1
                    // reports on every dismiss, even when nothing changed. Example for mode 2:
                    // stepping back a year and tapping grid position 3 changes the date, so
                    // onDateSelected gets that year and 3; tapping outside with the date unchanged
                    // falls through to onDismissed.
                    popupWindow.setFocusable(false);
                    if (mode == 1 && levelStageListener != null) {
                        levelStageListener.onLevelStageSelected(selectedLevel, selectedStage);
                        appliedLevel = selectedLevel;
                        appliedStage = selectedStage;
                    } else if (mode == 2 && dateSelectListener != null &&
                            (selectedYear != appliedYear || selectedMonth != appliedMonth)) {
                        dateSelectListener.onDateSelected(selectedYear, selectedMonth);
                        appliedYear = selectedYear;
                        appliedMonth = selectedMonth;
                    } else if (levelStageListener != null) {
                        levelStageListener.onDismissed();
                    }
                }
            });
        } catch (NullPointerException e) {
            e.getStackTrace();
        }
    }

    /**
     * Must run after refreshSelection, because the group that is visible changes the measured size
     * that showAt copies into the window width and height.
     */
    private void measurePopup(View anchor) {
        if ( anchor.getContext() instanceof Activity) {
            final Activity activity = (Activity) anchor.getContext();
            View decorView = activity.getWindow().getDecorView();
            // Content is measured no wider and no taller than the decor view. Without an Activity
            // context no measure runs and the last measured size is
            // kept.
            contentView.measure(
                    View.MeasureSpec.makeMeasureSpec(decorView.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(decorView.getHeight(), View.MeasureSpec.AT_MOST));
        }
    }

    private void bindViews() {
        allLevelsText = contentView.findViewById(R.id.tv_select_level_all);
        levelList = contentView.findViewById(R.id.rv_levels);
        stageList = contentView.findViewById(R.id.rv_stages);
        levelGroup = contentView.findViewById(R.id.group_level);
        dateGroup = contentView.findViewById(R.id.group_date);
        View frame = contentView.findViewById(R.id.cl_select_level_stage);
        frame.setBackground(arrowBackground);
        setupList(levelList);
        setupList(stageList);
        levelList.setAdapter(levelAdapter);
        stageList.setAdapter(stageAdapter);

        // Picking a level clears the stage to -2 and loads that level's stages; the popup stays
        // open until a stage or the all-levels text is tapped.
        levelAdapter.setSelectChangedListener(bean -> {
            allLevelsText.setSelected(false);
            selectedLevel = bean.level;
            selectedStage = -2;
            stageAdapter.setItems(bean.stages);
            stageAdapter.setSelectedValue(selectedStage);
        });
        // Tapping a stage, including the appended all-stages entry with -1, completes the choice
        // and closes the popup, which then reports both level and stage.
        stageAdapter.setSelectChangedListener(bean -> {
            allLevelsText.setSelected(false);
            selectedStage = bean.stage;
            dismissPopupDelayed();
        });
        // Resets to the all-levels sentinels, empties the stage list and closes.
        allLevelsText.setOnClickListener(v-> {
            selectedLevel = -1;
            selectedStage = -2;
            levelAdapter.setSelectedValue(selectedLevel);
            stageAdapter.setSelectedValue(selectedStage);
            stageAdapter.setItems(null);
            allLevelsText.setSelected(true);
            dismissPopupDelayed();
        });


        GridView monthGrid = contentView.findViewById(R.id.gv_date);
        datePrevButton = contentView.findViewById(R.id.iv_date_pre);
        dateNextButton = contentView.findViewById(R.id.iv_date_next);
        dateText = contentView.findViewById(R.id.tv_date);

        // Year -1 with month -1 stands for all dates; showDatePopup turns a year of 0 or below
        // back into the current year the next time it opens.
        contentView.findViewById(R.id.tv_date_all).setOnClickListener(v -> {
            selectedYear = -1;
            selectedMonth = -1;
            monthAdapter.notifyDataSetChanged();
            dismissPopupDelayed();

        });
        monthGrid.setOnItemClickListener((parent,  view,  position, id)-> {
            selectedMonth = position;
            monthAdapter.notifyDataSetChanged();
            dismissPopupDelayed();
        });
        monthGrid.setAdapter(monthAdapter);

        // The stepper arrows change only the year and leave the popup open; the new year is
        // reported on dismiss if it differs from the applied one.
        datePrevButton.setOnClickListener(v-> {
            selectedYear--;
            updateDateViews();
        });
        dateNextButton.setOnClickListener(v-> {
            selectedYear++;
            updateDateViews();
        });
    }

    /**
     * Clamps the year to the range 2016 to currentYear and hides and disables any arrow that would
     * leave that range; at 2016, for example, the previous arrow is invisible.
     */
    private void updateDateViews() {
        if (selectedYear > currentYear) selectedYear = currentYear;
        if (selectedYear < 2016) selectedYear = 2016;
        datePrevButton.setEnabled(selectedYear > 2016);
        datePrevButton.setVisibility(selectedYear > 2016 ? View.VISIBLE : View.INVISIBLE);
        dateNextButton.setEnabled(selectedYear < currentYear);
        dateNextButton.setVisibility(selectedYear < currentYear ? View.VISIBLE : View.INVISIBLE);
        dateText.setText(String.format(Locale.getDefault(), "%d", selectedYear));
    }


    private void dismissPopupDelayed() {
        // Posted on the content view, so the dismiss runs 20 ms later, after the current tap
        // handling has returned.
        contentView.postDelayed(() -> popupWindow.dismiss(), 20);
    }

    /**
     * In mode 1 it highlights the stored level and stage and reloads the stage list by finding the
     * stored level in the level data; if that level is not found, the stage list keeps its
     * previous items. In mode 2 it switches to the date group and redraws the year and the months.
     */
    private void refreshSelection() {
        if (mode == 1) {
            levelGroup.setVisibility(View.VISIBLE);
            dateGroup.setVisibility(View.GONE);

            levelAdapter.setSelectedValue(selectedLevel);
            stageAdapter.setSelectedValue(selectedStage);
            ArrayList<SelectLevelBean> data = levelAdapter.getData();

            // 选定等级后，也应该更新阶段选择列表。
            if (selectedLevel == -1 || data == null) {
                if (selectedLevel == -1) {
                    stageAdapter.setItems(null);
                }
            } else {
                int count = data.size();
                for (int i = 0; i < count; i++) {
                    if (selectedLevel == data.get(i).level) {
                        stageAdapter.setItems(data.get(i).stages);
                        stageAdapter.setSelectedValue(selectedStage);
                        break;
                    }
                }
            }

            // The all-levels text is highlighted only for the exact pair of level -1 and stage -2.
            allLevelsText.setSelected(selectedLevel == -1 && selectedStage == -2);
        } else {
            levelGroup.setVisibility(View.GONE);
            dateGroup.setVisibility(View.VISIBLE);
            dateText.setText(String.format(Locale.getDefault(), "%d", selectedYear));
            updateDateViews();
            monthAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null list is logged and ignored, so the previous data stays. The extra entry is appended
     * to the caller's own stage lists in place, and checking the last entry keeps a repeated call
     * with the same lists from adding it twice. Empty or null stage lists get no entry.
     */
    public void setLevelData(ArrayList<SelectLevelBean> list) {
        if (list == null) {
            Log.w("FilterCoursePopup", "data for select level stage is null");
            return;
        }

        // 给每个等级的阶段列表末尾补一个"全部"选项（stage 为 -1）。
        for (int index = 0; index < list.size(); index++) {
            ArrayList<SelectStageBean> stages = list.get(index).stages;
            if (stages != null && stages.size() != 0) {

                if (stages.get(stages.size() - 1).stage != -1) {
                    SelectStageBean bean = new SelectStageBean();
                    bean.stage = -1;
                    bean.name = "全部";
                    stages.add(bean);
                }
            }
        }

        levelAdapter.setItems(list);
    }


    /**
     * Each list gets a vertical linear layout, with a decor_tags divider between rows.
     */
    private void setupList(RecyclerView list) {
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        Context context = list.getContext();
        DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(context.getResources().getDrawable(R.drawable.decor_tags));
        list.addItemDecoration(decoration);
    }

    /**
     * Opens the level/stage view right-aligned under the anchor and shifted 60 px to the left.
     */
    public void showLevelPopup(View anchor, int level, int stage, LevelStageListener listener) {
        this.selectedLevel = level;
        this.selectedStage = stage;
        this.levelStageListener = listener;
        this.mode = 1;
        showAt(anchor, -1 * (60), 0, 2);
    }

    /**
     * A year of 0 or less, such as the -1 all-dates value, opens at the current year; the month is
     * kept as given.
     */
    public void showDatePopup(View anchor, int year, int month, DateSelectListener listener) {
        this.selectedYear = year > 0 ? year : currentYear;
        this.selectedMonth = month;
        this.dateSelectListener = listener;
        this.mode = 2;
        showAt(anchor, 0, 0, 2);
    }

    // gravity: 1 aligns the popup to the anchor's left edge, 2 to its right edge
    public void showAt(View anchor, int xOff, int yOff, int gravity) {
        if (popupWindow == null) {
            createPopup(anchor);
        }

        refreshSelection();
        measurePopup(anchor);
        popupWindow.setWidth(contentView.getMeasuredWidth());
        popupWindow.setHeight(contentView.getMeasuredHeight());

        // The popup is shown without focus first. The block below copies the activity's fullscreen
        // and hidden-navigation flags onto the popup's content, and only then makes the popup
        // focusable and updates it, so the popup window requests the same hidden bars as the
        // activity.
        popupWindow.setFocusable(false);
        if (gravity == 1) {
            PopupWindowCompat.showAsDropDown(popupWindow, anchor, xOff, yOff, Gravity.LEFT);
            arrowBackground.setTipX(anchor.getWidth() / 2 - xOff);
        } else if (gravity == 2) {
            PopupWindowCompat.showAsDropDown(popupWindow, anchor, anchor.getWidth() - contentView.getMeasuredWidth() + xOff, yOff, Gravity.BOTTOM);
            arrowBackground.setTipX(contentView.getMeasuredWidth() - (anchor.getWidth() / 2) - xOff);
        }
        if (!popupWindow.isFocusable() && anchor.getContext() instanceof Activity) {
            final Activity activity = (Activity) anchor.getContext();
            int currentUiFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
            int flags;
            // Uses immersive sticky on KitKat and later, and layout stable before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }
            if ((currentUiFlags & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN) {
                flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            if ((currentUiFlags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
                flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            popupWindow.getContentView().setSystemUiVisibility(flags);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
        }
    }

    /**
     * Level rows are keyed by level number, so both the highlight and the change check compare
     * levels.
     */
    private final SelectAdapter<SelectLevelBean> levelAdapter = new SelectAdapter<SelectLevelBean>() {
        @Override
        protected int getKey(SelectLevelBean item) {
            return item.level;
        }
        @Override
        protected String getLabel(SelectLevelBean item) {
            return item.name;
        }
    };

    private final SelectAdapter<SelectStageBean>stageAdapter = new SelectAdapter<SelectStageBean>() {
        @Override
        protected int getKey(SelectStageBean item) {
            return item.stage;
        }
        @Override
        protected String getLabel(SelectStageBean item) {
            return item.name;
        }
    };

    /**
     * Fixed at 12 cells: positions 0 to 11 are labelled 1 to 12, and the cell equal to
     * selectedMonth is highlighted, with none highlighted when it is -1.
     */
    BaseAdapter monthAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return 12;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View view;
            if (convertView == null) {
                final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                view = layoutInflater.inflate(R.layout.item_select_month, parent, false);
            } else {
                view = convertView;
            }
            TextView textView = view.findViewById(R.id.tv_month_item);
            textView.setText(String.format(Locale.getDefault(), "%d", position + 1));
            textView.setSelected(position == selectedMonth);
            return view;
        }
    };

    interface SelectChangeListener<T> {
        void onSelected(T bean);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        TextView label;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            this.label = (TextView) itemView;
        }
    }

    /**
     * Single-choice list adapter: each row's int key from getKey is compared with selectedValue,
     * which starts at -1 and marks the highlighted row.
     */
    abstract static class SelectAdapter<T> extends RecyclerView.Adapter<ItemHolder> {
        protected abstract int getKey(T item);
        protected abstract String getLabel(T item);
        private SelectChangeListener<T> listener;
        private int selectedValue = -1;
        private final ArrayList<T> items = new ArrayList<>();

        public ArrayList<T> getData() {
            return this.items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setSelectChangedListener(SelectChangeListener<T> l) {
            this.listener = l;
        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View view = inflater.inflate(R.layout.item_select_level_stage, parent, false);
            final ItemHolder holder = new ItemHolder(view);
            // A tap acts only when it picks a different key, so tapping the highlighted row again
            // neither calls the listener nor closes the popup; all rows then rebind to move the
            // highlight.
            view.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                T item = items.get(position);
                if (selectedValue != getKey(item)) {
                    selectedValue = getKey(item);
                    if (listener != null) {
                        listener.onSelected(item);
                    }
                    notifyDataSetChanged();
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            holder.label.setText(getLabel(items.get(position)));
            holder.label.setSelected(getKey(items.get(position)) == selectedValue);
        }

        /**
         * Copies the given list into the adapter's own list; null leaves it empty.
         */
        public void setItems(List<T> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        /**
         * Changes only the highlight; the listener is not called.
         */
        public void setSelectedValue(int level) {
            selectedValue = level;
            notifyDataSetChanged();
        }
    }
}
