/*
 * Tells the user a classroom failed to open and offers two buttons. Each button dismisses the
 * dialog, then calls onQuit or onEnter on the optional listener. The message may be set before
 * creation or updated afterwards.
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

public class OpenClassroomFailDialog extends BaseDialog {

    private ClassroomFailListener listener;
    private TextView messageView;
    private String message;

    public interface ClassroomFailListener {

        void onQuit();

        void onEnter();
    }

    public OpenClassroomFailDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view    = setContentLayout(savedInstanceState, R.layout.dialog_open_classroom_fail);
        messageView = (TextView) view.findViewById(R.id.tv_detention_content);
        // A message stored before creation is applied here; an empty one keeps the layout's
        // default text.
        if (!StringUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        Button    btn_submit    = (Button) view.findViewById(R.id.btn_quit);
        Button    btn_cancel    = (Button) view.findViewById(R.id.btn_enter);
        // The btn_quit view is held as btn_submit and leads to onQuit. The btn_enter view, held as
        // btn_cancel, leads to onEnter. Both dismiss first and skip the callback when no listener
        // is set.
        btn_submit.setOnClickListener(v -> {
            dismiss();
            if ( listener != null) listener.onQuit();
        });
        btn_cancel.setOnClickListener(v -> {
            dismiss();
            if ( listener != null) listener.onEnter();
        });
    }

    /**
     * Stores the text for onCreate and, if the view already exists, shows it at once.
     */
    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setListener( ClassroomFailListener listener) {
        this.listener = listener;
    }
}
