/*
 * Shows a dialog that cannot be cancelled, with an image and a message, and closes it itself one
 * second after showing. showImageMessage stores both values. If onCreate has already created the
 * views, it writes the values into them straight away. Otherwise onCreate applies the stored
 * values during the first show.
 */
package com.belrotec.android.yosemite.magicears;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.belrotec.android.yosemite.base.BaseDialog;
import com.belrotec.magicears.R;

public class ImageTitleDialog extends BaseDialog {

    private ImageView imageView;
    private TextView textView;

    private String message;

    public ImageTitleDialog(Context context) {
        super(context);
    }

    // Closes the dialog one second after it is shown.
    private void dismissDelayed() {
        // new Handler() binds to the calling thread's looper, so showImageMessage has to run on a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageTitleDialog.super.dismiss();
            }
        }, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(savedInstanceState, R.layout.dialog_image_title);
        // Back presses and outside taps are ignored, which leaves the timer to close the dialog.
        setCancelable(false);

        imageView = findViewById(R.id.imageview);
        textView = findViewById(R.id.textview);

        imageView.setImageResource(imageRes);
        textView.setText(message);
    }

    @DrawableRes
    private int imageRes;

    public void showImageMessage(@DrawableRes int imageRes, String message) {
        this.imageRes = imageRes;
        this.message = message;
        // imageView stays null until the first show has run onCreate; until then onCreate applies
        // the stored values instead.
        if (imageView != null) {
            imageView.setImageResource(imageRes);
            textView.setText(message);
        }
        super.show();
        dismissDelayed();
    }
}
