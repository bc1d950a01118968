/*
 * Shows a post-lesson rating dialog with separate teacher and network star bars, score-dependent
 * tag chips and a comment box, and posts the result to the server. When the view is created, the
 * presenter fetches the tag categories for the lesson's start time and course type. Each later
 * rating change picks the category whose scores include the new value and loads its tags into that
 * bar's adapter. Submitting builds a JSON body from both bars, the comment and each adapter's
 * selected tags; a successful save notifies the listener and dismisses the dialog. The start time,
 * course type and teacher id come from fragment arguments and survive recreation through the saved
 * state.
 */
package com.belrotec.android.yosemite.ui.landdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.belrotec.android.yosemite.base.dialog.PriorityDialog;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.beans.RateTagResult;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.ui.BunnyRatingBar;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import io.reactivex.functions.Consumer;

public class RateDialogFragment extends MvpDialogFragment<RateDialogFragment.RatePresenter> {

    private static final String ARGUMENT_START_TIME = "startTime";
    private static final String ARGUMENT_COURSE_TYPE = "courseType";
    private static final String ARGUMENT_TEACHER_ID = "teacherId";
    private RecyclerView teacherTagsView;
    private RecyclerView networkTagsView;
    private BunnyRatingBar teacherRatingBar;
    private BunnyRatingBar networkRatingBar;
    private TextView teacherScoreView;
    private TextView networkScoreView;
    private EditText commentInput;
    private TextView submitView;
    private String startTime;
    private int courseType;
    private String teacherId;
    private ImageView licenseView;
    /**
     * Labels are indexed by score minus one, so the array needs at least as many entries as the
     * bars' highest score.
     */
    private String[] rateTexts;
    private TagAdapter teacherTagAdapter;
    private TagAdapter networkTagAdapter;
    /**
     * Index of the category currently loaded into each adapter; -1 means none yet, so the first
     * matching score always loads tags.
     */
    private int teacherSelectedIndex = -1, networkSelectedIndex = -1;
    /**
     * Stays null until the tag request succeeds, and until then rating changes leave both tag
     * lists empty.
     */
    private RateTagResult tagResult;
    private RateSuccessListener rateSuccessListener;

    private void notifyRateSuccess() {
        if (rateSuccessListener != null) {
            rateSuccessListener.onRateSuccess();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        teacherTagsView = rootView.findViewById(R.id.rv_rate_teacher_tags);
        networkTagsView = rootView.findViewById(R.id.rv_rate_network_tags);
        teacherRatingBar = rootView.findViewById(R.id.rb_rate_teacher);
        networkRatingBar = rootView.findViewById(R.id.rb_rate_network);
        teacherScoreView = rootView.findViewById(R.id.tv_rate_teacher_score);
        networkScoreView = rootView.findViewById(R.id.tv_rate_network_score);
        commentInput = rootView.findViewById(R.id.et_rate_input);
        submitView = rootView.findViewById(R.id.tv_rate_submit);
        licenseView = rootView.findViewById(R.id.iv_license);
        submitView.setOnClickListener((v) -> {
            String inputKeyword = commentInput.getText().toString();
            // A teacher score of 3 or below needs a comment of at least 10 characters after
            // trimming. For example, score 2 with "  too bad  " trims to 7 characters, so only a
            // toast is shown.
            if (teacherRatingBar.getCurrentScore() <= 3 &&
                    (TextUtils.isEmpty(inputKeyword) || inputKeyword.trim().length() < 10)) {
                ToastUtils.showToast(R.string.rate_comment_too_short);
                return;
            }
            JsonObject params = new JsonObject();
            // The start time must be a numeric string, because it is parsed to a long for the "ts"
            // field.
            params.addProperty("ts", Long.valueOf(startTime));
            params.addProperty("courseType", courseType);
            params.addProperty("teacherScore", teacherRatingBar.getCurrentScore());
            // Only tags still selected in the adapter's current category are sent, and no teacher
            // tags for a teacher score of 3 or below; an unrated network bar sends its current
            // score with no tags.
            params.add("teacherTags", teacherRatingBar.getCurrentScore() <= 3
                    ? new JsonArray() : teacherTagAdapter.getSelectedTagsJson());
            params.addProperty("teacherComment", inputKeyword);
            params.addProperty("networkScore", networkRatingBar.getCurrentScore());
            params.add("networkTags", networkTagAdapter.getSelectedTagsJson());
            presenter.submitRating(params);
        });
        licenseView.setOnClickListener((v) -> {
            // Hides this dialog's content while the license dialog is on top, and shows it again
            // when that dialog is dismissed.
            rootView.setVisibility(View.INVISIBLE);
            BaseDialogFragment licenseDialog = TeacherLicenseDialog.newInstance(teacherId);
            licenseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    rootView.setVisibility(View.VISIBLE);
                }
            });
            licenseDialog.showDialog(PriorityDialog.Timing.IMMEDIATE, getParentFragmentManager(), "");
        });
        rateTexts = getResources().getStringArray(R.array.rate_text);
        teacherRatingBar.setRateChangeListener(rate -> {
            // Submit becomes usable once the teacher bar reports a rating.
            submitView.setEnabled(true);
            // Score 4 shows rateTexts[3]. Scores of 3 or below use the other color and the
            // negative hint, and they hide the teacher tags, matching the submit rule that sends
            // no teacher tags for such scores.
            teacherScoreView.setText(rateTexts[rate - 1]);
            teacherScoreView.setTextColor(Color.parseColor(rate <= 3 ? "#FF7575" : "#ff5dce1e"));
            commentInput.setHint(rate <= 3 ? R.string.rate_input_hint_negative : R.string.rate_input_hint_positive);
            if (rate <= 3) {
                teacherTagsView.setVisibility(View.GONE);
            } else {
                teacherTagsView.setVisibility(View.VISIBLE);
                applyTagsForScore(rate, teacherTagAdapter);
            }
        });
        networkRatingBar.setRateChangeListener(rate -> {
            networkScoreView.setText(rateTexts[rate - 1]);
            networkScoreView.setTextColor(Color.parseColor(rate <= 3 ? "#FF7575" : "#ff5dce1e"));
            // Unlike the teacher bar, the network bar never hides its list; it only reloads tags
            // for the new score.
            applyTagsForScore(rate, networkTagAdapter);
        });
        // Both lists wrap chips into rows with space spread between them, and they need the
        // adapters built in onCreate to exist already.
        setupFlexLayout(teacherTagsView);
        teacherTagsView.setAdapter(teacherTagAdapter);
        setupFlexLayout(networkTagsView);
        networkTagsView.setAdapter(networkTagAdapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments;
        // Arguments give the initial values; a saved state that contains the start-time key then
        // overrides all three.
        if ((arguments = getArguments()) != null) {
            startTime = arguments.getString(ARGUMENT_START_TIME);
            teacherId = arguments.getString(ARGUMENT_TEACHER_ID);
            courseType = arguments.getInt(ARGUMENT_COURSE_TYPE);
        }
        if ((savedInstanceState != null) &&
                savedInstanceState.containsKey(ARGUMENT_START_TIME)) {
            startTime = savedInstanceState.getString(ARGUMENT_START_TIME);
            teacherId = savedInstanceState.getString(ARGUMENT_TEACHER_ID);
            courseType = savedInstanceState.getInt(ARGUMENT_COURSE_TYPE);
        }
        // initViews attaches these adapters and createPresenter reads the fields set above, so
        // both rely on onCreate having run first.
        teacherTagAdapter = new TagAdapter(getContext());
        networkTagAdapter = new TagAdapter(getContext());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARGUMENT_COURSE_TYPE, courseType);
        outState.putString(ARGUMENT_START_TIME, startTime);
        outState.putString(ARGUMENT_TEACHER_ID, teacherId);
    }

    public void setRateSuccessListener(RateSuccessListener listener) {
        rateSuccessListener = listener;
    }

    @NonNull
    @Override
    protected RatePresenter createPresenter() {
        // The presenter keeps its own copies of the start time and course type for the tag
        // request.
        return new RatePresenter(this, startTime, courseType);
    }

    @Override
    public int getTheme() {
        return R.style.AppTheme_BaseDialogFragment_Rate;
    }

    /**
     * Stores the values as arguments so they are restored when the system recreates the fragment.
     */
    public static RateDialogFragment newInstance(String startTime, int courseType, String teacherId) {
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_START_TIME, startTime);
        arguments.putString(ARGUMENT_TEACHER_ID, teacherId);
        arguments.putInt(ARGUMENT_COURSE_TYPE, courseType);
        RateDialogFragment fragment = new RateDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    // Shows the tags of the category whose scores contain the given score,
    // reloading the adapter only when the category changes.
    private void applyTagsForScore(int score, TagAdapter adapter) {
        // Without loaded tag data there is nothing to show, and the stored category index is left
        // untouched.
        if (tagResult == null) {
            return;
        }
        int oldTagIndex;
        RateTagResult.CategoryBean[] category;
        if (adapter == teacherTagAdapter) {
            category = tagResult.teacher.category;
            oldTagIndex = teacherSelectedIndex;
        } else {
            oldTagIndex = networkSelectedIndex;
            category = tagResult.network.category;
        }
        // Example: categories with scores [1,2,3] and [4,5]. Score 5 with index 0 matches at i =
        // 1, reloads the tags and stores 1. A following score-4 change matches i = 1 again, so the
        // tags are not reloaded and the user's selections are kept. The break only ends the inner
        // loop, so a later category that also lists the score replaces the earlier one; a score
        // found in no category leaves both the tags and the index as they were.
        for (int i = 0, categorySize = category.length; i < categorySize; i++) {
            RateTagResult.CategoryBean cat = category[i];
            for (int j = 0, scoreSize = cat.score.length; j < scoreSize; j++) {
                int s = cat.score[j];
                if (score == s) {
                    if (i != oldTagIndex) {
                        adapter.setTags(cat.tags);
                    }
                    oldTagIndex = i;
                    break;
                }
            }
        }
        if (adapter == teacherTagAdapter) {
            teacherSelectedIndex = oldTagIndex;
        } else {
            networkSelectedIndex = oldTagIndex;
        }
    }

    private void setTagResult(RateTagResult result) {
        tagResult = result;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_rate_dialog_content;
    }

    private void setupFlexLayout(RecyclerView view) {
        // Lays chips left to right, wraps them onto new rows and puts equal space between the
        // chips in each row.
        FlexboxLayoutManager manager = new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP);
        manager.setJustifyContent(JustifyContent.SPACE_BETWEEN);
        view.setLayoutManager(manager);
    }

    static class RatePresenter extends MvpDialogFragmentPresenter<RateDialogFragment> {

        private String startTime;
        private int courseType;

        public RatePresenter(RateDialogFragment view, String startTime, int courseType) {
            super(view);
            this.startTime = startTime;
            this.courseType = courseType;
        }

        @Override
        protected void onViewCreated() {
            super.onViewCreated();
            // Tags are requested once, when the presenter learns the view exists.
            fetchTags(startTime, courseType);
        }

        private void submitRating(JsonObject params) {
            Log.i("RateDialogFragment", params.toString());
            subscribe(ApiServices.getBaseItemService().saveStudentEvaluation(params),
                    new Consumer<ApiResponse>() {
                        @Override
                        public void accept(ApiResponse rateResultApiResponse) throws Exception {
                            // A response that is not successful is thrown as a ServerException, so
                            // the listener, dismiss and toast run only after a successful save. A
                            // failure is only printed, which leaves the dialog open for another
                            // try.
                            if (!rateResultApiResponse.isSuccessfull()) {
                                throw new ServerException(rateResultApiResponse);
                            }
                            view.notifyRateSuccess();
                            view.dismiss();
                            ToastUtils.showToast("保存成功");
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
        }

        private void fetchTags(String startTime, int courseType) {
            subscribe(ApiServices.getBaseItemService().getRateTags(startTime, courseType),
                    (result) -> {
                        // A successful result is stored without refreshing lists already on
                        // screen; it takes effect on the next rating change.
                        if (!result.isSuccessfull()) {
                            throw new ServerException(result);
                        }
                        view.setTagResult(result.getResult());
                    }, (error) -> {
                        Log.w("RateDialogFragment", "fetch tags failed, err message is " + error.getMessage());
                    });
        }
    }

    /**
     * Holds tag strings and per-position selection flags, both keyed by position. setTags replaces
     * both together, so selections never carry over to another category.
     */
    static class TagAdapter extends RecyclerView.Adapter<TagViewHolder> implements TagSelectListener {

        private final SparseArray<String> tags;
        private final SparseBooleanArray selections;

        public TagAdapter(Context context) {
            tags = new SparseArray<>();
            selections = new SparseBooleanArray();
        }

        public void setTags(String[] newTags) {
            tags.clear();
            selections.clear();
            for (int i = 0; i < newTags.length; i++) {
                tags.append(i, newTags[i]);
                selections.append(i, false);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

        @NonNull
        @Override
        public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TagViewHolder tagViewHolder = new TagViewHolder(parent);
            tagViewHolder.setTagSelectListener(this);
            return tagViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
            holder.bind(tags.get(position), selections.get(position));
        }

        @Override
        public void onTagSelected(boolean selected, int position) {
            // append overwrites an existing key, so a chip toggled twice keeps its latest state.
            selections.append(position, selected);
        }

        public JsonArray getSelectedTagsJson() {
            JsonArray array = new JsonArray();
            // Walks positions from 0 up to the count and collects the selected tags in display
            // order; an empty tag list gives an empty array.
            for (int i = 0, l = getItemCount(); i < l; i++) {
                if (selections.get(i)) {
                    array.add(tags.get(i));
                }
            }
            return array;
        }
    }

    interface TagSelectListener {
        void onTagSelected(boolean selected, int position);
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {

        private TextView tagView;
        private TagSelectListener tagSelectListener;

        public TagViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rate_tag, parent, false));
            tagView = itemView.findViewById(R.id.tv_tag);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the chip's own selected state first, then reports the new state with
                    // the holder's current adapter position so the adapter stores it at that
                    // index.
                    tagView.setSelected(!tagView.isSelected());
                    if (tagSelectListener != null) {
                        tagSelectListener.onTagSelected(tagView.isSelected(), getAdapterPosition());
                    }
                }
            });
        }

        public void setTagSelectListener(TagSelectListener listener) {
            tagSelectListener = listener;
        }

        public void bind(String s, boolean selected) {
            tagView.setText(s);
            // Restores the stored selection when a recycled holder is rebound; otherwise the chip
            // would keep the state from its previous position.
            tagView.setSelected(selected);
        }
    }

    public interface RateSuccessListener {
        void onRateSuccess();
    }
}
