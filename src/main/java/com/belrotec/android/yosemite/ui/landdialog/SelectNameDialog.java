/*
 * Lets the user pick or type an English name, choosing between boy and girl suggestions, and saves
 * it to the user profile. When the view is created, the presenter downloads all male and female
 * name groups, flattens them into two lists and shows up to six shuffled names for the current
 * gender. The grid adapter appends a hidden spacer and a shuffle cell after the names. Tapping a
 * name writes it into the input, and the input's text watcher keeps the save button, the
 * presenter's name and the grid highlight in step. Switching gender or shuffling replaces the grid
 * and clears the input; saving sends the typed name to the server and dismisses the dialog on
 * success.
 */
package com.belrotec.android.yosemite.ui.landdialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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

import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.ApiResult;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.NameListBean;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicears.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.functions.Consumer;

public class SelectNameDialog extends MvpDialogFragment<SelectNameDialog.SelectNamePresenter> {

    private EditText nameInput;
    private TextView saveNameView;
    private TextView boyView;
    private TextView girlView;
    private ImageView boyAngleView;
    private ImageView girlAngleView;
    private GridView gridView;

    /**
     * Starts at 1 to match the boy view marked selected in initViews; the presenter keeps its own
     * copy, which onGenderClick updates.
     */
    private int gender = 1;
    private NameAdapter nameAdapter;

    @Override
    protected void onViewReady() {
        super.onViewReady();
        // The adapter calls back into the presenter for the shuffle cell. Picking a name fills the
        // input, which in turn fires the text watcher below.
        nameAdapter = new NameAdapter(presenter);
        nameAdapter.setNameSelectListener(new NameSelectListener() {
            @Override
            public void onNameSelected(String name) {
                nameInput.setText(name);
            }
        });
        gridView.setAdapter(nameAdapter);
    }

    @Override
    protected void initViews() {
        super.initViews();
        nameInput = rootView.findViewById(R.id.et_input_student_name);
        saveNameView = rootView.findViewById(R.id.tv_save_name);
        boyView = rootView.findViewById(R.id.iv_name_boy);
        boyAngleView = rootView.findViewById(R.id.angle_boy);
        girlView = rootView.findViewById(R.id.iv_name_girl);
        girlAngleView = rootView.findViewById(R.id.angle_girl);
        gridView = rootView.findViewById(R.id.rv_select_name);
        boyView.setSelected(true);
        boyView.setOnClickListener(this::onGenderClick);
        girlView.setOnClickListener(this::onGenderClick);
        // Save stays disabled until the input holds text.
        saveNameView.setEnabled(false);
        saveNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.saveName();
                // Disabled after a tap so the button cannot start a second request; only the next
                // non-empty text change enables it again.
                saveNameView.setEnabled(false);
            }
        });

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String englishName = s.toString();
                // Runs for typing, for a picked name and for showNames clearing the input, so the
                // presenter's name tracks the field text.
                saveNameView.setEnabled(!TextUtils.isEmpty(englishName));
                presenter.setEnglishName(englishName);
                // A name picked from the grid keeps its highlight, because the field then equals
                // it; any edit away from it drops the highlight.
                if (!TextUtils.equals(englishName, nameAdapter.getSelectedName())) {
                    nameAdapter.clearSelection();
                }
            }
        });
    }

    public void setNameConfirmListener(NameConfirmListener listener) {

    }

    @NonNull
    @Override
    protected SelectNamePresenter createPresenter() {
        return new SelectNamePresenter(this);
    }

    // gender: 1 = boy, 0 = girl
    public void onGenderClick(View v) {
        if (v == boyView) {
            // Clicking the gender already chosen returns early, so the current suggestions and the
            // input are not reset.
            if (gender == 1) {
                return;
            }
            gender = 1;
        } else if (v == girlView) {
            if (gender == 0) {
                return;
            }
            gender = 0;
        }

        boyView.setSelected(gender == 1);
        girlView.setSelected(gender == 0);
        boyAngleView.setVisibility(gender == 1 ? View.VISIBLE : View.INVISIBLE);
        girlAngleView.setVisibility(gender == 0 ? View.VISIBLE : View.INVISIBLE);
        // The presenter swaps the grid to the other gender's names, and this also clears the input
        // through showNames.
        presenter.setGender(gender);
    }

    private void showNames(List<String> names) {
        // Clearing the input first disables save and empties the presenter's name through the text
        // watcher, before the new names appear.
        nameInput.setText("");
        nameAdapter.setNames(names);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_select_name;
    }

    interface NameSelectListener {
        void onNameSelected(String name);
    }

    static class NameItemViewHolder {

        TextView nameView;
        ImageView shuffleView;
        LinearLayout nameContainer;
        private final View itemView;

        public NameItemViewHolder(@NonNull ViewGroup parent) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_name, null, false);
            nameView = itemView.findViewById(R.id.tv_name);
            shuffleView = itemView.findViewById(R.id.iv_shuffle);
            nameContainer = itemView.findViewById(R.id.ll_name);
        }

        public View getItemView() {
            return itemView;
        }

        public void bind(String name, boolean selected) {
            // The empty spacer entry hides its cell; the shuffle entry has text and stays visible.
            itemView.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
            nameView.setText(name);
            nameView.setSelected(selected);
            nameContainer.setSelected(selected);
        }
    }

    static class NameAdapter extends BaseAdapter {

        private NameSelectListener nameSelectListener;
        private final ArrayList<String> items;
        private int selectedPosition = -1;
        private final SelectNamePresenter presenter;

        public NameAdapter(SelectNamePresenter presenter) {
            this.presenter = presenter;
            items = new ArrayList<>();
        }

        public void clearSelection() {
            selectedPosition = -1;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View result = convertView;
            NameItemViewHolder viewHolder;
            // Rows are reused through the view tag. The click listener is set again on every call
            // so it captures the position now bound.
            if (convertView == null) {
                viewHolder = new NameItemViewHolder(parent);
                result = viewHolder.getItemView();
                result.setTag(viewHolder);
            } else {
                viewHolder = (NameItemViewHolder) convertView.getTag();
            }
            result.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectPosition(position);
                }
            });
            viewHolder.bind(items.get(position), selectedPosition == position);
            // Only the last cell, the shuffle entry, shows the shuffle icon.
            viewHolder.shuffleView.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
            return result;
        }

        // Appends an empty spacer cell and the shuffle button as the last item.
        public void setNames(List<String> names) {
            // Example: six names give eight items, with names at 0 to 5, the spacer at 6 and the
            // shuffle entry at 7. For null names the list is emptied without a redraw.
            selectedPosition = -1;
            items.clear();
            if (names != null) {
                items.addAll(names);
                items.add("");
                items.add("换一换");
                notifyDataSetChanged();
            }
        }

        private void selectPosition(int position) {
            // The last position reshuffles instead of selecting, and tapping the name that is
            // already selected does nothing.
            if (position == getCount() - 1) {
                presenter.shuffleNames();
            } else if (selectedPosition != position) {
                selectedPosition = position;
                notifyDataSetChanged();
                if (null != nameSelectListener) {
                    nameSelectListener.onNameSelected(selectedPosition < 0 ? "" : items.get(position));
                }
            }
        }

        /**
         * Returns "" when nothing is selected.
         */
        public String getSelectedName() {
            if (items != null && items.size() >= selectedPosition && selectedPosition != -1) {
                return items.get(selectedPosition);
            }
            return "";
        }

        public void setNameSelectListener(NameSelectListener listener) {
            nameSelectListener = listener;
        }
    }

    static class SelectNamePresenter extends MvpDialogFragmentPresenter<SelectNameDialog> {

        /**
         * Full flattened lists, filled by loadNameList and shuffled in place.
         */
        private final ArrayList<String> maleNames;
        private final ArrayList<String> femaleNames;
        /**
         * Cached first-six views of the full lists, kept per gender so that switching back shows a
         * set without reshuffling. Because they are subList views, they follow any later in-place
         * shuffle of the backing list.
         */
        private List<String> shuffledMaleNames;
        private List<String> shuffledFemaleNames;
        private int gender = 1;
        private String englishName = "";

        public SelectNamePresenter(SelectNameDialog dialog) {
            super(dialog);
            maleNames = new ArrayList<>();
            femaleNames = new ArrayList<>();
        }

        private void loadNameList() {
            subscribe(ApiServices.getBaseItemService().getNickNameList(), new Consumer<ApiResponse<NameListBean>>() {
                        @Override
                        public void accept(ApiResponse<NameListBean> nameListBeanApiResponse) throws Exception {
                            if (!nameListBeanApiResponse.isSuccessfull()) {
                                throw new ServerException(nameListBeanApiResponse);
                            }
                            NameListBean nameListBean = nameListBeanApiResponse.getResult();
                            // Each gender holds groups of names, and all groups are appended into
                            // one list.
                            for (int i = 0; i < nameListBean.getMan().size(); i++) {
                                maleNames.addAll(nameListBean.getMan().get(i).getNick_name_list());
                            }
                            for (int i = 0; i < nameListBean.getWoman().size(); i++) {
                                femaleNames.addAll(nameListBean.getWoman().get(i).getNick_name_list());
                            }
                            // The caches are reset so that the first display is freshly shuffled
                            // for the current gender.
                            shuffledMaleNames = null;
                            shuffledFemaleNames = null;
                            view.showNames(getShuffledNames(gender));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ToastUtils.showToast("获取名字列表失败，请重试");
                            throwable.printStackTrace();
                        }
                    }
            );
        }

        @Override
        protected void onViewCreated() {
            super.onViewCreated();
            loadNameList();
        }

        public void setGender(int gender) {
            this.gender = gender;
            // Uses the cached set when it exists, and otherwise shuffles once to fill it. A gender
            // other than 0 or 1 is stored but changes nothing on screen.
            if (gender == 0) {
                if (shuffledFemaleNames == null) {
                    getShuffledNames(0);
                }
                view.showNames(shuffledFemaleNames);
            } else if (gender == 1) {
                if (shuffledMaleNames == null) {
                    getShuffledNames(1);
                }
                view.showNames(shuffledMaleNames);
            }
        }

        public void shuffleNames() {
            List<String> names = getShuffledNames(gender);
            view.showNames(names);
        }

        public void saveName() {
            view.showLoading("正在保存");
            // The request sends the typed name together with the birthday and gender already
            // stored in UserManager, not the gender chosen in this dialog.
            subscribe(ApiServices.getBaseItemService().updateUserInfo(englishName, UserManager.getInstance().getBirthday(), UserManager.getInstance().getGender()),
                    new Consumer<ApiResponse<ApiResult>>() {
                        @Override
                        public void accept(ApiResponse<ApiResult> result) throws Exception {
                            if (!result.isSuccessfull()) {
                                throw new ServerException(result);
                            }
                            Log.d("belrotec", "editUserInfoCall onSuccess ");
                            // On success the local copy is updated with the same name and the
                            // stored gender before the dialog closes.
                            UserManager.getInstance().updateNameAndGender(englishName, UserManager.getInstance().getGender());
                            view.hideLoading();
                            view.dismiss();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On failure the loading indicator is removed and the dialog stays
                            // open, while save stays disabled until the text changes.
                            view.hideLoading();
                            ToastUtils.showToast("保存英文名失败，请重试");
                            throwable.printStackTrace();
                        }
                    });
        }

        public void setEnglishName(String englishName) {
            this.englishName = englishName;
        }

        // Shuffles the names of the given gender and keeps the first six (at most).
        public List<String> getShuffledNames(int gender) {
            // Example: ten female names are shuffled and the first six returned; with four names,
            // all four are returned. The result is a view into the backing list, and any other
            // gender value returns null.
            List<String> names = null;
            if (gender == 0) {
                Collections.shuffle(femaleNames);
                names = femaleNames.subList(0, Math.min(6, femaleNames.size()));
                shuffledFemaleNames = names;
            } else if (gender == 1) {
                Collections.shuffle(maleNames);
                names = maleNames.subList(0, Math.min(6, maleNames.size()));
                shuffledMaleNames = names;
            }
            return names;
        }
    }


    public interface NameConfirmListener {

    }
}
