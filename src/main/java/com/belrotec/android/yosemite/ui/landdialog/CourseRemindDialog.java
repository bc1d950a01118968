/*
 * Reminder dialog that shows a course name as its title and a course time line. It has confirm and
 * close icons; each one dismisses the dialog and then notifies CourseRemindCallback through a
 * different method. All data comes in through the constructor and is drawn once in onCreate.
 */
package com.belrotec.android.yosemite.ui.landdialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotec.android.yosemite.base.BaseDialog;
import com.belrotec.android.yosemite.utils.StringUtils;
import com.belrotec.magicears.R;

public class CourseRemindDialog extends BaseDialog {

    private final CourseRemindCallback callback;
    private final String courseName;
    private String courseContent;

    @Override
    public int getPriority() {
        return 208;
    }

    public CourseRemindDialog(Context con, String courseName, String courseTime, CourseRemindCallback callback) {
        super(con);
        this.courseName = courseName;
        this.courseContent = courseTime;
        this.callback = callback;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = setContentLayout(savedInstanceState, R.layout.dialog_ai_course_remind);
        TextView tvTitle = view.findViewById(R.id.tv_dialog_ai_course_remind_title);
        TextView tvContent = view.findViewById(R.id.tv_dialog_ai_course_remind_content);
        ImageView btnConfirm = view.findViewById(R.id.btn_confirm);
        ImageView ivClose = view.findViewById(R.id.iv_close);

        // An empty name keeps the layout's default title.
        if (!StringUtils.isEmpty(courseName)) {
            tvTitle.setText(courseName);
        }

        if (!StringUtils.isEmpty(courseContent)){
            // A fixed three-character prefix is prepended, and the span starts at index 3, so only
            // the time part is red. For example, a time of 10:00 gives an eight-character string
            // with red from index 3 to 8.
            courseContent = "课程:" + courseContent;
            SpannableString spannableString = new SpannableString(courseContent);
            int endIndex = courseContent.length();
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 3, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(spannableString);
        }

        btnConfirm.setOnClickListener(view1 -> {
            dismiss();
            if (callback != null) {
                callback.onConfirm();
            }
        });
        // Close calls close() rather than onConfirm(), so the caller can tell the two exits apart.
        ivClose.setOnClickListener(view12 -> {
            dismiss();
            if (callback != null) {
                callback.close();
            }
        });
    }

    public interface CourseRemindCallback {
        void onConfirm();

        void close();
    }
}
