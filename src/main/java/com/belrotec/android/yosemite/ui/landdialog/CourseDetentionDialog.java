/*
 * Confirmation dialog with a text body and cancel and confirm buttons that report through
 * CourseDetentionCallback. Body text can be set before or after the view exists: setContent stores
 * it, and once onCreate has bound the view it also writes it straight to the TextView. The minute
 * and lesson counts are only stored for callers to read back; the dialog never shows them.
 */
package com.belrotec.android.yosemite.ui.landdialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrotec.android.yosemite.base.BaseDialog;
import com.belrotec.android.yosemite.utils.StringUtils;
import com.belrotec.magicears.R;

public class CourseDetentionDialog extends BaseDialog {

    private String content;

    private int lessonMinutes;
    private int lessonCount;

    public int getLessonMinutes() {
        return lessonMinutes;
    }

    /**
     * 获取顺延的课程数量
     */
    public int getLessonCount() {
        return lessonCount;
    }

    private TextView contentView;

    private CourseDetentionCallback callback;

    public CourseDetentionDialog(Context con) {
        super(con);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View v = setContentLayout(savedInstanceState, R.layout.dialog_ai_course_detention);
        contentView = v.findViewById(R.id.tv_detention_content);
        // Applies text that was set before onCreate; an empty or null value keeps the layout's
        // default text.
        if (!StringUtils.isEmpty(content)){
            contentView.setText(content);
        }
        Button btnCancel = v.findViewById(R.id.btn_cancel);
        Button btnConfirm = v.findViewById(R.id.btn_confirm);

        // Both buttons dismiss before calling back, and with a null callback a tap just closes the
        // dialog.
        btnCancel.setOnClickListener(view -> {
            dismiss();
            if (callback != null){
                callback.cancel();
            }
        });

        btnConfirm.setOnClickListener(view -> {
            dismiss();
            if (callback != null){
                callback.onConfirm();
            }
        });
    }

    /**
     * 设置延误分钟数
     * @param lessonMinutes 分钟数
     */
    public void setLessonMinutes(int lessonMinutes) {
        this.lessonMinutes = lessonMinutes;
    }

    /**
     * 设置延误的课程数量
     */
    public void setLessonCount(int lessonCount){
        this.lessonCount = lessonCount;
    }

    public void setContent(String content) {
        this.content = content;
        // contentView is null until onCreate runs; in that case the stored value is applied there
        // instead.
        if (null != contentView){
            contentView.setText(content);
        }
    }

    public void setCallback(CourseDetentionCallback callback) {
        this.callback = callback;
    }

    public interface CourseDetentionCallback {
        void onConfirm();//确定的方法
        void cancel();
    }

}
