/*
 * Shows one of three tip messages with a matching picture, chosen by the number passed to showTip,
 * and records a matching login event through LoginRecord. onCreate looks up the views, and it must
 * have run before showTip fills them, which is why showTip shows the dialog first. The close
 * button only dismisses. The book button dismisses and then calls logVolumeLevels on the base
 * dialog's activity, cast to MainActivity.
 */
package com.belrotec.android.yosemite.magicears;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotec.android.yosemite.base.BaseDialog;
import com.belrotec.android.yosemite.ui.MainActivity;
import com.belrotec.android.yosemite.ui.login.LoginRecord;
import com.belrotec.magicears.R;

public class BookTipsDialog extends BaseDialog implements View.OnClickListener {
    private TextView bookText;
    private ImageView bookImage;
    private Button bookButton;
    private ImageView closeButton;

    public BookTipsDialog(Context context) {
        super(context, R.style.AppTheme_DimDialog);
    }

    public void showTip(int tipType) {
        // The first show() runs onCreate, so the view fields are set before they are written
        // below.
        show();
        // The values 0, 1 and 2 each pick a text, an image and a record call; any other value
        // leaves the views as they are and records nothing.
        if (tipType == 0) {
            bookText.setText(R.string.book_new);
            bookImage.setImageResource(R.mipmap.book_new);
            LoginRecord.recordNewUserReceiveCourse();
        } else if (tipType == 1) {
            bookText.setText(R.string.book_old_register);
            bookImage.setImageResource(R.mipmap.book_old_register);
            LoginRecord.recordOldUserNewPath();
        } else if (tipType == 2) {
            bookText.setText(R.string.book_old_login);
            bookImage.setImageResource(R.mipmap.book_old_login);
            LoginRecord.recordOldUserExistAccount();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentLayout from the base dialog returns the inflated layout that the lookups below
        // search.
        View contentLayout = setContentLayout(savedInstanceState, R.layout.book_tips_dialog);
        bookImage = contentLayout.findViewById(R.id.bookImg);
        bookText = contentLayout.findViewById(R.id.bookText);
        bookButton = contentLayout.findViewById(R.id.bookBtn);
        closeButton = contentLayout.findViewById(R.id.closeBtn);
        bookButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            dismiss();
        } else if (v == bookButton) {
            // The cast throws ClassCastException if the dialog's activity is not a MainActivity.
            dismiss();
            ((MainActivity) activity).logVolumeLevels();
        }
    }
}
