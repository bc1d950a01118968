package com.belrotec.android.yosemite.utils;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

/**
 * 富文本构建：每个 set 方法作用于最近一次 append 的文字；create 得到结果，并在 with(TextView)
 * 时设置到该 TextView 上。
 */
public final class SpanUtils {

    private final TextView textView;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int lastStart = 0;

    public SpanUtils() {
        this(null);
    }

    private SpanUtils(TextView textView) {
        this.textView = textView;
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(CharSequence text) {
        lastStart = builder.length();
        builder.append(text == null ? "" : text);
        return this;
    }

    public SpanUtils appendLine() {
        return append(System.getProperty("line.separator", "\n"));
    }

    /**
     * Appends size ordinary spaces.
     */
    public SpanUtils appendSpace(int size) {
        StringBuilder spaces = new StringBuilder();
        for (int i = 0; i < size; i++) {
            spaces.append(' ');
        }
        return append(spaces);
    }

    public SpanUtils setForegroundColor(int color) {
        return setSpan(new ForegroundColorSpan(color));
    }

    /**
     * size is in dp.
     */
    public SpanUtils setFontSize(int size) {
        return setSpan(new AbsoluteSizeSpan(size, true));
    }

    public SpanUtils setBold() {
        return setSpan(new StyleSpan(Typeface.BOLD));
    }

    public SpanUtils setClickSpan(ClickableSpan clickSpan) {
        if (textView != null && textView.getMovementMethod() == null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return setSpan(clickSpan);
    }

    private SpanUtils setSpan(Object span) {
        if (builder.length() > lastStart) {
            builder.setSpan(span, lastStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableStringBuilder create() {
        if (textView != null) {
            textView.setText(builder);
        }
        return builder;
    }
}
