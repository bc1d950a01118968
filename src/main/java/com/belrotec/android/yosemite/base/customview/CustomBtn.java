/*
 * Inflates a fixed layout into this RelativeLayout and copies three styled attributes (text, color
 * and size) onto its inner TextView once, at construction; after that only the text can be read or
 * changed.
 */
package com.belrotec.android.yosemite.base.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrotec.magicears.R;

public class CustomBtn extends RelativeLayout {
    private final String text;
    private final float textSize;
    private final int textColor;

    private final TextView textView;

    public CustomBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_color_btn, this, true);
        textView = findViewById(R.id.tv_text);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.BunnyBtnAttr);
        text = typedArray.getString(0);
        // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX; a
        // missing attribute gives 0 for the size and 0, a fully transparent color, for the color.
        textSize = typedArray.getDimension(2, 0);
        textColor = typedArray.getColor(1, 0);
        typedArray.recycle();
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
    }

    /**
     * Reads from the TextView rather than the final text field, so the result reflects later
     * setText calls.
     */
    public String getText() {
        return textView.getText().toString();
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }
}
