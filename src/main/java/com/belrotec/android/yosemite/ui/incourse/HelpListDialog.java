/*
 * Shows a full-screen dialog with a list of help issues and sends the chosen one to the web page.
 * Tapping an item opens one of two views: a confirm view with a fixed prompt and the issue's
 * description (operation 0), or a text input (any other operation). currentIndex remembers the
 * tapped item for the later submit. The done or sure button builds a title/detail map and passes
 * it to WebJsBridge.callJsWithMap under the name HelpSeeking. Every button press, and any touch
 * reaching the dialog while no sub-view is open, goes through resetAndDismiss, which puts the list
 * back in view for the next showing.
 */
package com.belrotec.android.yosemite.ui.incourse;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrotec.android.yosemite.base.BaseDialog;
import com.belrotec.android.yosemite.models.HelpIssues;
import com.belrotec.android.yosemite.utils.ScreenUtils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpListDialog extends BaseDialog implements View.OnClickListener {

    private RecyclerView listView;
    private ConstraintLayout helpListLayout;
    private RelativeLayout sendHelpView;
    private TextView titleTextView;
    private ImageButton doneButton;
    private RelativeLayout sendHelpInputView;
    private EditText helpEditText;
    private ImageButton inputCancelButton;
    private ImageButton inputSureButton;
    private ImageView listViewBackground;

    private List<HelpIssues> helpIssues;
    private Context context;
    /**
     * Index of the last tapped item; it starts at 0 and is checked against the list size again
     * before submit.
     */
    private int currentIndex;
    private IncourseHelpListAdapter helpListAdapter;
    private WebJsBridge callback;
    /**
     * True while the confirm or input view is open; onTouchEvent uses it to keep such a touch from
     * closing the dialog.
     */
    private boolean inputShowing;

    public HelpListDialog(final Context context, final List<HelpIssues> helpIssues, final WebJsBridge callback) {
        super(context);
        this.context = context;
        this.helpIssues = helpIssues;
        this.callback = callback;
        this.inputShowing = false;
    }

    @Override
    protected boolean isFullscreen() {
        return true;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final View view = setContentLayout(savedInstanceState, R.layout.incourse_helplistview);
        listViewBackground = view.findViewById(R.id.listViewBackground);
        listView = (RecyclerView) view.findViewById(R.id.listView);

        sendHelpView = view.findViewById(R.id.sendHelpView);
        titleTextView = view.findViewById(R.id.titleTextView);
        doneButton = view.findViewById(R.id.doneButton);
        sendHelpInputView = view.findViewById(R.id.sendHelpInputView);
        helpEditText = view.findViewById(R.id.helpText);
        inputCancelButton = view.findViewById(R.id.inputCancleButton);
        inputSureButton = view.findViewById(R.id.inputSureButton);
        helpListLayout = view.findViewById(R.id.helpListLayut);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(linearLayoutManager);
        helpListAdapter = new IncourseHelpListAdapter(context, helpIssues);
        listView.setAdapter(helpListAdapter);
        helpListAdapter.setOnItemClickListener(new IncourseHelpListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // The index is stored before the range check, so onClick repeats the check before
                // submitting.
                currentIndex = pos;
                if (pos >= helpIssues.size()) {
                    Log.i("help Exception", "exception index out of bounds : current index :" + currentIndex + " data size : " + helpIssues.size());
                    return;
                }
                // Operation 0 issues carry their own text and only need confirming; any other
                // value asks the user to type the detail.
                if (helpIssues.get(pos).getOperation() == 0) {
                    showSendHelpView(pos);
                } else {
                    showInputView();
                }
            }
        });
        // Sizes the list to its rows at 30 dp per issue, converted to pixels by density. With 4
        // issues at density 2 the list is 240 px tall, and its background is 240 + 14 + 14 = 268
        // px because it adds the 7 dp top and bottom margins around the list.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(helpListLayout);
        int listViewAjustedHeight = (int) (helpIssues.size() * 30 * ScreenUtils.getDensity());
        // The panel is pushed in by the half-gap that ScreenSizeUtils reports between the screen
        // and its layout area, plus a fixed 45 dp from the top and 40 dp from the end.
        int topOffset = (int) ((45 + ScreenSizeUtils.getWidthOffset()) * ScreenUtils.getDensity());
        int rightOffset = (int) ((40 + ScreenSizeUtils.getHeightOffset()) * ScreenUtils.getDensity());
        int listViewAjustedTopMargin = (int) (7 * ScreenUtils.getDensity());
        int listViewAjustedBottomMargin = (int) (7 * ScreenUtils.getDensity());
        constraintSet.constrainHeight(R.id.listView, listViewAjustedHeight);
        constraintSet.setMargin(R.id.listView, ConstraintSet.TOP, topOffset + listViewAjustedTopMargin);
        constraintSet.setMargin(R.id.listView, ConstraintSet.END, rightOffset);
        constraintSet.constrainHeight(R.id.listViewBackground, listViewAjustedHeight + listViewAjustedTopMargin + listViewAjustedBottomMargin);
        constraintSet.setMargin(R.id.listViewBackground, ConstraintSet.TOP, topOffset);
        constraintSet.setMargin(R.id.listViewBackground, ConstraintSet.END, rightOffset);
        constraintSet.applyTo(helpListLayout);

        doneButton.setOnClickListener(this);
        inputSureButton.setOnClickListener(this);
        inputCancelButton.setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(@NonNull final MotionEvent event) {
        // Touches close the dialog only while the list is shown; once a sub-view is open, only its
        // buttons close it.
        if (!inputShowing) {
            resetAndDismiss();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(final View v) {
        // Done and sure submit; any other click, such as the cancel button, only closes the
        // dialog.
        boolean submit = v.getId() == R.id.doneButton | v.getId() == R.id.inputSureButton;
        if (submit) {
            if (currentIndex < helpIssues.size()) {
                submitHelp();
            } else {
                Log.i("help Exception", "exception index out of bounds : current index :" + currentIndex + " data size : " + helpIssues.size());
            }
        }
        resetAndDismiss();
    }

    /**
     * Restores the list and clears the typed text before dismissing, so the next showing starts
     * from the list rather than the last sub-view.
     */
    private void resetAndDismiss() {
        listView.setVisibility(View.VISIBLE);
        listViewBackground.setVisibility(View.VISIBLE);
        sendHelpView.setVisibility(View.INVISIBLE);
        sendHelpInputView.setVisibility(View.INVISIBLE);
        helpEditText.setText("");
        helpListAdapter.notifyDataSetChanged();
        inputShowing = false;
        dismiss();
    }

    private void showSendHelpView(int pos) {
        inputShowing = true;
        listView.setVisibility(View.INVISIBLE);
        listViewBackground.setVisibility(View.INVISIBLE);
        sendHelpView.setVisibility(View.VISIBLE);
        HelpIssues helpIssues = this.helpIssues.get(pos);

        String title = String.format("%s\n%s", "向管理员求助以下问题", helpIssues.getDesc());
        titleTextView.setText(title);
    }

    private void showInputView() {
        // While FLAG_NOT_FOCUSABLE is set the window cannot take focus, so the EditText could not
        // receive typing; clearing it lets the keyboard reach the input.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        inputShowing = true;
        listView.setVisibility(View.INVISIBLE);
        listViewBackground.setVisibility(View.INVISIBLE);
        sendHelpInputView.setVisibility(View.VISIBLE);
    }

    private void submitHelp() {
        HelpIssues helpIssue = helpIssues.get(currentIndex);
        // Operation 0 sends the issue's stored description as the detail; otherwise the detail is
        // whatever text is in the input, which may be empty.
        String content = helpIssue.getOperation() == 0 ? helpIssue.getDesc() : helpEditText.getText().toString();
        Map<String, String> map = new HashMap<>();
        map.put("title", helpIssue.getTitle());
        map.put("detail", content);
        callback.callJsWithMap(true, "HelpSeeking", map);
    }
}
