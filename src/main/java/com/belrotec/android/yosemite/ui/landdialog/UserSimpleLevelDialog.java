/*
 * Dialog fragment that collects a nickname, birthday and English level, then posts them to the
 * server through its presenter. When the view is created, the presenter loads the level list and
 * the nickname pools. Levels appear in one grid, and up to six suggested names appear in another
 * on a name panel that swaps with the main info panel. The submit button turns on only when
 * nickName, birthdaySelected and selectedLevel are all set. Gender is held in both the dialog and
 * the presenter, and onGenderClick keeps the two in step.
 */
package com.belrotec.android.yosemite.ui.landdialog;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.google.gson.JsonObject;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.NameListBean;
import com.belrotec.android.yosemite.models.beans.SimpleLevelBean;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.trace.TraceHelper;
import com.belrotec.android.yosemite.utils.SpanUtils;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.reactivex.functions.Consumer;

public class UserSimpleLevelDialog extends MvpDialogFragment<UserSimpleLevelDialog.UserInfoPresenter> implements DialogInterface.OnKeyListener {

    /**
     * Holds the views of one name cell; position is rewritten on every getView so the shared click
     * listener reads the cell's current position.
     */
    static class NameItemHolder {
        TextView nameText;
        ImageView shuffleIcon;
        LinearLayout nameContainer;
        int position;

        private final View root;

        public NameItemHolder(@NonNull ViewGroup parent) {
            root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_name,
                    null, false);
            nameText = root.findViewById(R.id.tv_name);
            shuffleIcon = root.findViewById(R.id.iv_shuffle);
            nameContainer = root.findViewById(R.id.ll_name);
        }

        public View getRootView() {
            return root;
        }

        public void bind(String name, boolean isSelected) {
            // An empty name hides the whole cell, which is how the blank entry appended by
            // setNames stays invisible.
            root.setVisibility(TextUtils.isEmpty(name)?View.GONE:View.VISIBLE);
            nameText.setText(name);
            nameText.setSelected(isSelected);
            nameContainer.setSelected(isSelected);
        }
    }

    interface NameSelectListener {
        void onNameSelected(String name);
    }

    /**
     * The list holds the picked names followed by a blank entry and the shuffle label;
     * selectedPosition -1 means no name is chosen.
     */
    static class NameAdapter extends BaseAdapter {

        private final ArrayList<String> names;
        private int selectedPosition = -1;
        private NameSelectListener selectListener;

        private final UserInfoPresenter presenter;

        public NameAdapter(UserInfoPresenter presenter) {
            this.presenter = presenter;
            names = new ArrayList<>();
        }

        private void onItemClick(int position) {
            // the last item is the shuffle button
            if (position == getCount() - 1) {
                // Asks the presenter for a fresh draw; the result comes back through showNames and
                // setNames, which also resets the selection.
                presenter.refreshNames(genderIndex);
                return;
            }

            // Tapping the already selected cell does nothing, so the listener is not fired twice.
            // For six names the count is 8: position 7 is shuffle and position 6 is the hidden
            // blank.
            if (selectedPosition == position) return;

            selectedPosition = position;
            notifyDataSetChanged();
            if (selectListener != null) {
                // The dialog's listener puts this name into the edit box, which in turn updates
                // pendingName.
                selectListener.onNameSelected(selectedPosition < 0 ? "" : names.get(position));
            }
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NameItemHolder holder;
            View nameItemView;

            if (convertView == null) {
                holder = new NameItemHolder(parent);
                nameItemView = holder.getRootView();
                nameItemView.setTag(holder);

                // The listener is attached only when a cell is created; it reads the position from
                // the tag at click time, so recycled cells report the right item.
                nameItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(((NameItemHolder) v.getTag()).position);
                    }
                });
            } else {
                nameItemView = convertView;
                holder = (NameItemHolder)nameItemView.getTag();
            }

            holder.position = position;
            holder.bind(names.get(position), selectedPosition == position);
            holder.shuffleIcon.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);

            return nameItemView;
        }

        public void setNameSelectListener(NameSelectListener listener) {
            this.selectListener = listener;
        }

        public void setNames(List<String> list) {
            // Selection is reset because positions refer to the old list. With a null list the
            // names are cleared and no extra entries are added.
            selectedPosition = -1;
            names.clear();
            if (list != null) {
                names.addAll(list);
                names.add("");
                names.add("换一换");
                notifyDataSetChanged();
            }
        }

        /**
         * Passed to refreshNames on shuffle; the dialog updates it in onGenderClick.
         */
        private int genderIndex = 0;
        public void setGender(int genderIndex) {
            this.genderIndex = genderIndex;
        }
    }

    interface LevelSelectListener {
        void onLevelSelected(int level);
    }

    /**
     * Selection is tracked by position, but the listener is given the bean's code, not the
     * position.
     */
    static class LevelAdapter extends BaseAdapter {

        private final ArrayList<SimpleLevelBean> levels = new ArrayList<>();
        private int selectedPosition = -1;
        private LevelSelectListener listener;


        @Override
        public int getCount() {
            return levels.size();
        }

        @Override
        public Object getItem(int i) {
            return levels.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LevelItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_simple_level,
                        parent, false);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = ((LevelItemHolder) v.getTag()).position;
                        // Re-tapping the selected level is a no-op.
                        if (position != selectedPosition) {
                            selectedPosition = position;
                            notifyDataSetChanged();
                            if (listener != null) {
                                listener.onLevelSelected(levels.get(selectedPosition).code);
                            }
                        }
                    }
                });

                holder = new LevelItemHolder();
                holder.levelText = convertView.findViewById(R.id.tv_level);
                convertView.setTag(holder);
            } else {
                holder = (LevelItemHolder)convertView.getTag();
            }

            holder.position = position;
            holder.levelText.setText(levels.get(position).desc);
            holder.levelText.setSelected(position == selectedPosition);

            return convertView;
        }

        public void setLevelSelectListener(LevelSelectListener listener) {
            this.listener = listener;
                }

        public void setLevels(ArrayList<SimpleLevelBean> list) {
            levels.clear();
            if (list != null) {
                levels.addAll(list);
                notifyDataSetChanged();
            }
        }
    }

    static class LevelItemHolder {
        TextView levelText;
        int position;
    }

    private GridView nameGrid;

    private GridView levelGrid;
    /**
     * Holds the code of the chosen level bean, -1 until one is picked; it is sent as
     * proficiencyType.
     */
    private int selectedLevel = -1;
    private final LevelAdapter levelAdapter = new LevelAdapter();

    /**
     * 1 for the boy tab and 0 for the girl tab, the same mapping the presenter uses; it starts on
     * the boy tab.
     */
    private int gender = 1;
    private String nickName;
    /**
     * Mirrors the edit box text; it becomes nickName only when save is tapped.
     */
    private String pendingName;

    private NameAdapter nameAdapter;

    private TextView boyTab;
    private TextView girlTab;

    private ImageView boyAngle;
    private ImageView girlAngle;

    private ConstraintLayout nameSelectLayout;
    private ConstraintLayout infoLayout;

    private TextView birthdayText;
    /**
     * Holds the birthday; its millisecond value is what gets submitted.
     */
    private final Calendar calendar = Calendar.getInstance();
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private TextView nameText;
    private EditText nameEditText;
    private TextView saveNameButton;

    private TextView titleText;

    private TextView submitButton;
    /**
     * Set once a stored birthday parses or a date is picked; it is never cleared.
     */
    private boolean birthdaySelected;

    private void bindViews() {
        birthdayText = rootView.findViewById(R.id.tv_birthday_value);

        nameText = rootView.findViewById(R.id.tv_name_value);
        titleText = rootView.findViewById(R.id.tv_user_info_title);
        nameGrid = rootView.findViewById(R.id.rv_select_name);

        infoLayout = rootView.findViewById(R.id.cl_user_info);
        nameSelectLayout = rootView.findViewById(R.id.cl_select_name);

        boyTab = rootView.findViewById(R.id.iv_name_boy);
        boyAngle = rootView.findViewById(R.id.angle_boy);

        girlTab = rootView.findViewById(R.id.iv_name_girl);
        girlAngle = rootView.findViewById(R.id.angle_girl);

        levelGrid = rootView.findViewById(R.id.gv_simple_levels);
        Group selectNameGroup = rootView.findViewById(R.id.group_name);

        nameEditText = rootView.findViewById(R.id.et_input_student_name);
        saveNameButton = rootView.findViewById(R.id.tv_save_name);

        submitButton = rootView.findViewById(R.id.tv_submit);
    }

    private void updateSubmitEnabled() {
        // Enabled only when the nickname is non-empty, a birthday is set and a level is chosen; it
        // is called after each of these can change.
        submitButton.setEnabled(!(TextUtils.isEmpty(nickName) || !birthdaySelected || selectedLevel == -1));
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();

    }

    @Override
    protected void initViews() {
        super.initViews();
        bindViews();

        levelAdapter.setLevelSelectListener(new LevelSelectListener() {
            @Override
            public void onLevelSelected(int level) {
                selectedLevel = level;
                updateSubmitEnabled();
            }
        });
        levelGrid.setAdapter(levelAdapter);
        
        // Matches the initial gender of 1.
        boyTab.setSelected(true);
        boyTab.setOnClickListener(this::onGenderClick);
        girlTab.setOnClickListener(this::onGenderClick);

        saveNameButton.setEnabled(false);
        saveNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits the pending name, returns to the info panel and clears pendingName so
                // the next edit starts fresh.
                nickName = pendingName;
                nameSelectLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.VISIBLE);

                pendingName = "";
                nameText.setText(nickName);
                saveNameButton.setEnabled(false);

                updateSubmitEnabled();
            }
        });

        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This also fires on setText from the name grid and from showNames, so picking a
                // name enables save and a new draw disables it.
                pendingName = editable.toString();
                saveNameButton.setEnabled(!TextUtils.isEmpty(pendingName));
            }
        });

        // The name is prefilled from UserManager, so submit can turn on without visiting the name
        // panel.
        nickName = UserManager.getInstance().getUserName();

        boolean hasNickName = !TextUtils.isEmpty(nickName);

        // True when there is no name or the name contains a fixed substring; then the generic
        // title is formatted with an empty argument, and otherwise a greeting is built around the
        // name.
        boolean hasMeetNickName = !hasNickName || nickName.contains("魔力");
        nameText.setText(nickName);

        if (hasMeetNickName) {
            titleText.setText(String.format(getResources().getString(R.string.user_info_title), ""));
        } else {
            SpanUtils utils = SpanUtils.with(titleText);
            utils.append("hi~");
            utils.append(nickName);
            utils.setForegroundColor(Color.parseColor("#E45C26"));

            utils.append("宝贝，欢迎来到魔力课堂！");
            utils.create();
        }

        // Created here rather than as a field because it needs the presenter.
        nameAdapter = new NameAdapter(presenter);
        nameAdapter.setGender(gender);

        nameAdapter.setNameSelectListener(new NameSelectListener() {
            @Override
            public void onNameSelected(String name) {
                nameEditText.setText(name);
            }
        });
        nameGrid.setAdapter(nameAdapter);
        // Tapping the name swaps the info panel for the name panel; save or back swaps them back.
        nameText.setOnClickListener(view -> {
            infoLayout.setVisibility(View.GONE);
            nameSelectLayout.setVisibility(View.VISIBLE);
        });

        // 生日默认选项
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        // The 08:00 time holds only when no birthday is stored or a date is picked; a parsed
        // yyyy-MM-dd date is midnight, and setTime replaces the whole time.
        calendar.set(Calendar.MINUTE, 0);
        String birthday = UserManager.getInstance().getBirthday();

        if (!TextUtils.isEmpty(birthday)) {
            try {
                Date date = dateFormat.parse(birthday);
                calendar.setTime(date);
                birthdaySelected = true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        birthdayText.setText(birthdaySelected ? dateFormat.format(calendar.getTime()) : "请选择");
        birthdayText.setOnClickListener(view -> {
            // The picker opens on the stored or chosen date; otherwise it opens on 1 December,
            // five years before the calendar's current year.
            DatePickerDialog dialog = new DatePickerDialog(getContext(),
                    (picker, year, month, day) -> {
                        birthdaySelected = true;
                        // The picker month is zero-based like Calendar's, so it is stored as is;
                        // hour and minute are kept from before.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, day);

                        birthdayText.setText(dateFormat.format(calendar.getTime()));
                        updateSubmitEnabled();
                    }, birthdaySelected ? calendar.get(Calendar.YEAR) : calendar.get(Calendar.YEAR) - 5,
                    birthdaySelected ? calendar.get(Calendar.MONTH) : Calendar.DECEMBER,
                    birthdaySelected ? calendar.get(Calendar.DAY_OF_MONTH) : 1);

            dialog.show();
        });


        submitButton.setOnClickListener(view -> {
            // Sends the committed nickName, not pendingName; the gender for the local update is
            // taken from the presenter's own field.
            presenter.submitUserInfo(calendar.getTimeInMillis(), nickName, selectedLevel);
        });

        updateSubmitEnabled();

        TraceHelper.getInstance().showEnglishPageView("定级弹窗");

    }

    /**
     * Tapping the active tab returns early, so the shown names are not redrawn. Otherwise the tab
     * states are updated, the presenter shows that gender's names, and the adapter learns the
     * gender for shuffle.
     */
    public void onGenderClick(View v) {
        if (v == boyTab) {
            if (gender == 1) return;
            gender = 1;
        } else if (v == girlTab) {
            if (gender == 0) return;
            gender = 0;
        }

        boyTab.setSelected(gender == 1);
        girlTab.setSelected(gender == 0);

        boyAngle.setVisibility(gender == 1?View.VISIBLE:View.INVISIBLE);
        girlAngle.setVisibility(gender == 0?View.VISIBLE:View.INVISIBLE);

        presenter.onGenderChanged(gender);
        nameAdapter.setGender(gender);
    }

    @Override
    protected boolean onBackPressed() {
        // While the name panel is open, back returns to the info panel and consumes the event
        // instead of closing.
        if (nameSelectLayout.getVisibility() == View.VISIBLE) {
            nameSelectLayout.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
            return true;
        }

        dismiss();
        return super.onBackPressed();
    }

    @Override
    @NonNull
    protected UserInfoPresenter createPresenter() {
        return new UserInfoPresenter(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_user_info_dialog_content;
    }

    @Override
    protected void onCloseClicked(View v) {
        // Goes through back handling, so close first leaves the name panel before dismissing.
        onBackPressed();
    }

    @Override
    public int getPriority() {
        return 204;
    }

    private void showLevels(ArrayList<SimpleLevelBean> levels) {
        levelAdapter.setLevels(levels);
    }

    private void showNames(List<String> names) {
        // Clearing the edit box also clears pendingName through the watcher and disables save.
        pendingName = "";
        nameEditText.setText("");
        nameAdapter.setNames(names);
    }

    /**
     * The pools are filled from the nickname response; boyNames and girlNames cache the last draw
     * per gender, so switching tabs back shows the same names until a shuffle or reload.
     */
    static class UserInfoPresenter extends MvpDialogFragmentPresenter<UserSimpleLevelDialog> {

        private List<String> boyNames;
        private List<String> girlNames;
        private final ArrayList<String> boyNameSource = new ArrayList<>();
        private final ArrayList<String> girlNameSource = new ArrayList<>();

        @Override
        protected void onViewCreated() {
            super.onViewCreated();

            // Both requests are started here, one after the other, when the view is created.
            loadSimpleLevels();
            loadNames();
        }

        public UserInfoPresenter(UserSimpleLevelDialog view) {
            super(view);
        }

        /**
         * Mirrors the dialog's gender; loadNames draws for it, and submit stores it locally.
         */
        private int gender = 1;

        /**
         * Draws anew and replaces the cached list for that gender.
         */
        public void refreshNames(int gender) {
            List<String> names = pickNames(gender);
            view.showNames(names);
        }

        /**
         * Merges the name lists of every group into one pool per gender, then shows names for the
         * current tab. A failed response throws ServerException and a toast is shown.
         */
        public void loadNames() {
            subscribe(ApiServices.getBaseItemService().getNickNameList(),
                new Consumer<ApiResponse<NameListBean>>() {
                    @Override
                    public void accept(ApiResponse<NameListBean> apiResponse) throws Exception {
                        if (apiResponse.isSuccessfull()) {
                            NameListBean rootBean = apiResponse.getResult();
                            // Every group's list is appended to a single pool per gender.
                            for (int i = 0; i < rootBean.getMan().size(); i++) {
                                boyNameSource.addAll(rootBean.getMan().get(i).getNick_name_list());
                            }

                            for (int i = 0; i < rootBean.getWoman().size(); i++) {
                                girlNameSource.addAll(rootBean.getWoman().get(i).getNick_name_list());
                            }

                            // Names drawn from an empty pool before the response are drawn again.
                            boyNames = null;
                            girlNames = null;
                            view.showNames(pickNames(gender));
                        } else {
                            throw new ServerException(apiResponse);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showToast("获取名字列表失败，请重试");
                        throwable.printStackTrace();
                    }
                });

        }

        public void loadSimpleLevels() {
            subscribe(ApiServices.getBaseItemService().getAbilityLevels(),
                new Consumer<ApiResponse<ArrayList<SimpleLevelBean>>>() {
                    @Override
                    public void accept(ApiResponse<ArrayList<SimpleLevelBean>> listApiResponse)
                        throws Exception {
                        // A failed response is thrown as ServerException; the second consumer
                        // shows a toast for errors it receives.
                        if (listApiResponse.isSuccessfull()) {
                            view.showLevels(listApiResponse.getResult());
                        } else {
                            throw new ServerException(listApiResponse);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showToast("获取英语水平失败，请重试");
                        throwable.printStackTrace();
                    }
                });
        }

        /**
         * For example, the first switch to the girl tab finds girlNames null, so pickNames(0)
         * fills the cache and that list is shown. Any value other than 0 or 1 is stored but shows
         * nothing.
         */
        public void onGenderChanged(int genderIndex) {
            gender = genderIndex;
            if (genderIndex == 0) {

                if (girlNames == null) {
                    pickNames(0);
                }
                view.showNames(girlNames);
            } else if (genderIndex == 1) {
                if (boyNames == null) {
                    pickNames(1);
                }
                view.showNames(boyNames);
            }
        }

        public void submitUserInfo(long birthday, String nickName, int level) {
            JsonObject object = new JsonObject();
            // The birthday is sent as epoch milliseconds and the level as its code.
            object.addProperty("birthDate", birthday);
            object.addProperty("nickName", nickName);
            object.addProperty("proficiencyType", level);

            subscribe(ApiServices.getBaseItemService().updateVipInfo(object),
                    new Consumer<ApiResponse>() {
                @Override
                public void accept(ApiResponse apiResponse) throws Exception {
                    Log.i("UserInfoDialog", apiResponse.toString());
                    if (apiResponse.isSuccessfull()) {
                        // 更新昵称和性别
                        UserManager.getInstance().updateNameAndGender(nickName,
                                gender);
                        // The dialog closes only on success; on failure a toast is shown and the
                        // dialog stays open for another try.
                        view.dismiss();
                    } else {
                        ToastUtils.showToast("提交失败，请重试");
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ToastUtils.showToast("提交失败，请重试");
                    throwable.printStackTrace();
                }
            });
        }

        /**
         * Shuffles the whole pool and takes up to the first six. The result is a copy, so a later
         * shuffle of that pool does not change the stored list. Any gender other than 0 or 1
         * gives null.
         */
        public List<String> pickNames(int genderIndex) {
            List<String> names = null;
            if (genderIndex == 0) { // 女孩
                Collections.shuffle(girlNameSource);
                // For example, a pool of 4 names yields all 4 in shuffled order, and a pool of 20
                // yields 6.
                names = new ArrayList<>(girlNameSource.subList(0, Math.min(6, girlNameSource.size())));
                girlNames = names;
            } else if (genderIndex == 1) {
                Collections.shuffle(boyNameSource);
                names = new ArrayList<>(boyNameSource.subList(0, Math.min(6, boyNameSource.size())));
                boyNames = names;
            }

            return names;
        }
    }
}
