/*
 * Shows the same popup inline as a ConstraintLayout instead of a dialog, using a data-bound copy
 * of the popup_dialog layout. Setters write straight to the bound views and keep no state of their
 * own. A button click hides this view and then calls the listener: the primary callback for either
 * yes button, the secondary for the no button.
 */
package com.belrotec.android.yosemite.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.belrotec.android.yosemite.databinding.PopupDialogBinding;
import com.belrotec.magicears.R;

public class PopupView extends ConstraintLayout implements View.OnClickListener {
    public enum ePopupViewImage {
        ePopupViewBonnySmile,
        ePopupViewBonnyCry
    }

    public enum ePopupViewStyle {
        ePopupViewNone,
        ePopupViewYes,
        ePopupViewYesNo
    }

    private PopupDialogBinding binding;
    private PopupViewListener listener;

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the inflated layout becomes this view's child; every
        // constructor does this before any setter can run.
        binding = DataBindingUtil.inflate(inflater, R.layout.popup_dialog, this, true);

        binding.yesLBtn.setOnClickListener(this);
        binding.yesBtn.setOnClickListener(this);
        binding.noBtn.setOnClickListener(this);
    }

    public PopupView(Context context) {
        super(context);
        initViews(context);
    }

    public PopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PopupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public void setButtonLabels(String leftText, String rightText) {
        binding.yesLBtn.setText(leftText);
        // Both yes buttons get leftText; the style decides which one shows.
        binding.yesBtn.setText(leftText);
        binding.noBtn.setText(rightText);
    }

    public void setTitleAndContent(String title, String content) {
        // An empty title hides the title and its spacer; a null title throws.
        if (title.equals("")) {
            binding.titleText.setVisibility(View.GONE);
            binding.space.setVisibility(View.GONE);
        } else {
            binding.titleText.setVisibility(View.VISIBLE);
            binding.space.setVisibility(View.VISIBLE);
            binding.titleText.setText(title);
        }
        binding.contentText.setText(content);
    }

    @Override
    public void onClick(final View v) {
        // Hiding comes first, so a listener can make the view visible again.
        setVisibility(View.GONE);

        if (v == binding.yesLBtn || v == binding.yesBtn) {
            // Without a listener a click only hides the view.
            if (listener != null) {
                listener.onPrimaryClick();
            }
        } else if (v == binding.noBtn) {
            if (listener != null) {
                listener.onSecondaryClick();
            }
        }
    }

    public void setListener(PopupViewListener listener) {
        this.listener = listener;
    }

    public void setViewImage(ePopupViewImage image) {
        // Any value other than the smile, including null, shows the crying picture.
        if (image == ePopupViewImage.ePopupViewBonnySmile) {
            binding.bonnyImg.setImageResource(R.mipmap.bonny_smile);
        } else {
            binding.bonnyImg.setImageResource(R.mipmap.bonny_cry);
        }
    }

    public void setViewStyle(PopupView.ePopupViewStyle style) {
        // None hides every button, Yes shows only the left yes button, and YesNo shows the yes and
        // no pair; null changes nothing.
        if (style == ePopupViewStyle.ePopupViewNone) {
            binding.yesLBtn.setVisibility(View.GONE);
            binding.yesBtn.setVisibility(View.GONE);
            binding.noBtn.setVisibility(View.GONE);
        } else if (style == ePopupViewStyle.ePopupViewYes) {
            binding.yesLBtn.setVisibility(View.VISIBLE);
            binding.yesBtn.setVisibility(View.GONE);
            binding.noBtn.setVisibility(View.GONE);
        } else if (style == ePopupViewStyle.ePopupViewYesNo) {
            binding.yesLBtn.setVisibility(View.GONE);
            binding.yesBtn.setVisibility(View.VISIBLE);
            binding.noBtn.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Callbacks for the popup's buttons; onPrimaryClick covers both yes buttons.
     */
    public interface PopupViewListener {
        void onSecondaryClick();

        void onPrimaryClick();
    }
}
