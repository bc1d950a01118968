/*
 * Shows a message popup with a mascot image, an optional title, a text body with an optional left
 * icon and a button row set by style. Setters store their values in fields and also push them to
 * the views when those exist, while onCreate applies whatever was stored before the views were
 * built. A button click dismisses the dialog and then calls the yes or no listener, and the dialog
 * registers itself for cancel and dismiss to forward those events to their own listeners. On
 * layout, the body's height is clamped to between 60 and 200 pixels, and taller text scrolls.
 */
package com.belrotec.android.yosemite.base;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrotec.magicears.R;

public class PopupDialog extends BaseDialog implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    /**
     * These defaults are applied by onCreate unless a setter replaces them first; both yes texts
     * start equal.
     */
    private ePopupDialogImage image = ePopupDialogImage.ePopupDialogBonnySmile;
    private ePopupDialogStyle style = ePopupDialogStyle.ePopupDialogYesNo;
    private String title = "提示";
    private CharSequence content = "消息";
    private String yesLeftText = "确定";
    private String yesText = "确定";
    private String noText = "取消";
    /**
     * Only stored and read back through getPriorityValue.
     */
    private int priority = 0;


    public void setImage(PopupDialog.ePopupDialogImage image) {
        this.image = image;

        if (bonnyImage != null) {
            // Any image other than the smile, including null, shows the crying picture; before
            // onCreate only the field changes.
            if (image == ePopupDialogImage.ePopupDialogBonnySmile) {
                bonnyImage.setImageResource(R.mipmap.bonny_smile);
            } else {
                bonnyImage.setImageResource(R.mipmap.bonny_cry);
            }
        }
    }

    private void updateButtonTexts() {
        // Buttons are null until onCreate, so earlier calls only keep the stored texts.
        if (yesLeftButton != null) {
            yesLeftButton.setText(yesLeftText);
        }
        if (yesButton != null) {
            yesButton.setText(yesText);
        }
        if (noButton != null) {
            noButton.setText(noText);
        }
    }

    /**
     * Clicks still dismiss the dialog afterwards; they just no longer call anyone.
     */
    public void clearListeners() {
        this.yesListener = null;
        this.noListener = null;
        this.cancelListener = null;
        this.dismissListener = null;
    }

    public int getPriorityValue() {
        return this.priority;
    }

    public enum ePopupDialogImage {
        ePopupDialogBonnySmile,
        ePopupDialogBonnyCry
    }

    public enum ePopupDialogStyle {
        ePopupDialogNone,
        ePopupDialogYes,
        ePopupDialogYesNo
    }

    /**
     * yesListener serves both yes buttons and noListener the no button; the cancel and dismiss
     * listeners follow the Dialog events of the same names.
     */
    private DialogReceiver yesListener;
    private DialogAction noListener;
    private DialogCallback cancelListener;
    private DialogHandler dismissListener;

    private ImageView bonnyImage;
    private TextView titleText;
    private View spaceView;
    private TextView contentText;
    private Button yesLeftButton;
    private Button yesButton;
    private Button noButton;

    public PopupDialog(Context context) {
        super(context);
    }

    public void onCancel(DialogInterface dialogInterface) {
        // A cancel also dismisses the dialog, so the dismiss listener runs as well.
        if (cancelListener != null) cancelListener.onDialog(this);
    }

    @Override
    public void onClick(final View v) {
        // Dismissal comes first for every button, and the listener then receives this dialog.
        dismiss();

        if (v == yesLeftButton || v == yesButton) {
            if (yesListener != null) {
                yesListener.onDialog(this);
            }
        } else if (v == noButton) {
            if (noListener != null) {
                noListener.onDialog(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dialog.onCreate runs inside setContentLayout.
        View content = setContentLayout(savedInstanceState, R.layout.popup_dialog_landscape);
        getWindow().setBackgroundDrawableResource(R.color.color_alpha);

        bonnyImage = (ImageView) content.findViewById(R.id.bonnyImg);
        titleText = (TextView) content.findViewById(R.id.titleText);
        spaceView = content.findViewById(R.id.space);
        contentText = (TextView) content.findViewById(R.id.contentText);
        yesLeftButton = (Button) content.findViewById(R.id.yesLBtn);
        yesButton = (Button) content.findViewById(R.id.yesBtn);
        noButton = (Button) content.findViewById(R.id.noBtn);

        yesLeftButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        // The dialog is its own cancel and dismiss listener; a later setOnCancelListener or
        // setOnDismissListener call would replace it and silence the listeners set through this
        // class.
        setOnCancelListener(this);
        setOnDismissListener(this);
        if (image == ePopupDialogImage.ePopupDialogBonnySmile) {
            bonnyImage.setImageResource(R.mipmap.bonny_smile);
        } else {
            bonnyImage.setImageResource(R.mipmap.bonny_cry);
        }

        // Yes shows only the left yes button; YesNo shows the yes and no pair; None hides all
        // three.
        if (style == ePopupDialogStyle.ePopupDialogNone) {
            yesLeftButton.setVisibility(View.GONE);
            yesButton.setVisibility(View.GONE);
            noButton.setVisibility(View.GONE);
        } else if (style == ePopupDialogStyle.ePopupDialogYes) {
            yesLeftButton.setVisibility(View.VISIBLE);
            yesButton.setVisibility(View.GONE);
            noButton.setVisibility(View.GONE);
        } else if (style == ePopupDialogStyle.ePopupDialogYesNo) {
            yesLeftButton.setVisibility(View.GONE);
            yesButton.setVisibility(View.VISIBLE);
            noButton.setVisibility(View.VISIBLE);
        }
        // An empty title hides both the title and its spacer; a null title throws here.
        if (title.equals("")) {
            titleText.setVisibility(View.GONE);
            spaceView.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            spaceView.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
        contentText.setText(this.content);
        // The height clamp in onGlobalLayout runs on the next layout pass.
        contentText.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // An explicit Drawable wins; the resource id is loaded only when no Drawable is set and
        // the id is non-zero. A null icon leaves the body with no left drawable.
        if (icon == null && iconResId != 0) {
            icon = this.getContext().getResources().getDrawable(iconResId);
        }
        contentText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        updateButtonTexts();
    }

    public void onDismiss(DialogInterface dialogInterface) {
        if (dismissListener != null) dismissListener.onDialog(this);
    }

    @Override
    public void onGlobalLayout() {
        int textHeight = contentText.getHeight();
        Log.i(" ", "onGlobalLayout: textview的高度是 ： " + textHeight);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentText.getLayoutParams();
        // Heights are in pixels: a 40 px body grows to 60, a 350 px body is cut to 200 and made
        // scrollable, and anything from 60 to 200 is left alone.
        if (textHeight < 60) {
            Log.i(" ", "onGlobalLayout: 高度太小  重新设置");
            layoutParams.height = 60;
            contentText.setLayoutParams(layoutParams);
        } else if (textHeight > 200) {
            Log.i(" ", "onGlobalLayout: 高度太大  重新设置");
            layoutParams.height = 200;
            contentText.setLayoutParams(layoutParams);
            contentText.setMovementMethod(ScrollingMovementMethod.getInstance());   // 让textview可以滚动
        }

        ViewTreeObserver vto = contentText.getViewTreeObserver();
        // The listener is removed after one pass, so the clamp runs once per registration from
        // onCreate or setContent.
        vto.removeOnGlobalLayoutListener(this);
    }

    public void setCancelListener(DialogCallback listener) {
        cancelListener = listener;
    }

    public void setDismissListener(DialogHandler listener) {
        dismissListener = listener;
    }

    public void setNoListener(DialogAction listener) {
        noListener = listener;
    }

    public void setYesListener(DialogReceiver listener) {
        yesListener = listener;
    }

    private int iconResId = 0;
    private Drawable icon = null;

    public void setIcon(Drawable draw) {
        // Stored for onCreate and applied at once if the body view already exists.
        icon = draw;
        if (contentText != null) {
            contentText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
    }

    public void setStyle(ePopupDialogStyle style) {
        this.style = style;
        // The views are touched only once all three buttons exist; before that, onCreate applies
        // the stored style.
        if (yesLeftButton != null && yesButton != null && noButton != null) {
            if (style == ePopupDialogStyle.ePopupDialogNone) {
                yesLeftButton.setVisibility(View.GONE);
                yesButton.setVisibility(View.GONE);
                noButton.setVisibility(View.GONE);
            } else if (style == ePopupDialogStyle.ePopupDialogYes) {
                yesLeftButton.setVisibility(View.VISIBLE);
                yesButton.setVisibility(View.GONE);
                noButton.setVisibility(View.GONE);
            } else if (style == ePopupDialogStyle.ePopupDialogYesNo) {
                yesLeftButton.setVisibility(View.GONE);
                yesButton.setVisibility(View.VISIBLE);
                noButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setContent(String title, CharSequence content) {
        this.title = title;
        this.content = content;

        if (titleText != null && spaceView != null) {
            // Same rules as onCreate: an empty title hides the title and spacer, and a null title
            // throws once the views exist.
            if (title.equals("")) {
                titleText.setVisibility(View.GONE);
                spaceView.setVisibility(View.GONE);
            } else {
                titleText.setVisibility(View.VISIBLE);
                spaceView.setVisibility(View.VISIBLE);
                titleText.setText(this.title);
            }
        }
        if (contentText != null) {
            contentText.setText(this.content);
            // The new text is measured afresh: back to wrap_content, then clamped on the next layout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentText.getLayoutParams();
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            contentText.setLayoutParams(layoutParams);
            contentText.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void setButtonTexts(String leftText, String rightText) {
        this.yesLeftText = leftText;
        // leftText goes to both yes buttons, of which each style shows at most one; rightText goes
        // to the no button.
        this.yesText = leftText;
        this.noText = rightText;
        updateButtonTexts();
    }

    public void setPriority(int priority) {
        // Does not change getPriority, which stays 100.
        this.priority = priority;
    }
}
