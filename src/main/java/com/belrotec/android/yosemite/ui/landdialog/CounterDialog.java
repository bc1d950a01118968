/*
 * Gates an action behind a small multiplication quiz. onCreate shows two random Chinese numerals
 * and keeps their digit values; a keypad edits the answer text, and submit compares that text with
 * the product. A correct answer dismisses the dialog and calls onSuccess. In the settings-driven
 * mode it also first stores the reservation flag. A wrong answer shakes the input area and clears
 * it. The close icon dismisses the dialog and calls onClose.
 */
package com.belrotec.android.yosemite.ui.landdialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrotec.android.yosemite.base.BaseDialog;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.utils.ChineseNumeralUtils;
import com.belrotec.magicears.R;

public class CounterDialog extends BaseDialog implements View.OnClickListener {
    private CounterListener listener;
    /**
     * The reservation value to store on success, passed in by the two-argument constructor; it
     * stays false with the context-only constructor.
     */
    private boolean fromSettings = false;
    /**
     * 0 from the two-argument constructor, which makes a correct answer persist the reservation. 1
     * from the context-only constructor, which only notifies the listener. -1 is never seen after
     * construction.
     */
    private int mode = -1;
    private TextView display;
    private RelativeLayout shakeTarget;
    private int firstNumber;
    private int secondNumber;

    public CounterDialog(Context context, boolean fromSettings) {
        super(context);
        this.fromSettings = fromSettings;
        mode = 0;
    }

    public CounterDialog(Context context) {
        super(context);
        mode = 1;
    }

    public void setListener(CounterListener listener) {
        this.listener = listener;
    }

    /**
     * Reloaded from the display at the start of every onClick, so the TextView is the real store
     * of the typed answer.
     */
    String inputText;

    /**
     * A lone "0" is replaced rather than extended, so no answer keeps a leading zero. Typing 0
     * then 2 gives "2", not "02", which lets it match the product's decimal string.
     */
    private void appendDigit(String digit) {
        if (inputText.equals("0")) {
            inputText = "";
            display.setText(inputText);
        }
        inputText += digit;
        display.setText(inputText);
    }

    /**
     * Moves the input area from -20 to +20 px in 20 ms, reversing five more times, for roughly 120
     * ms of shaking.
     */
    public void shake() {
        Animation mAnimation = new TranslateAnimation(-20, 20, 0, 0);
        mAnimation.setDuration(20);
        mAnimation.setRepeatCount(5);
        mAnimation.setRepeatMode(Animation.REVERSE);
        shakeTarget.startAnimation(mAnimation );
    }

    @Override
    public void onClick(View v) {
        inputText = display.getText().toString();
        switch (v.getId()) {
            case R.id.iv_num_0:
                appendDigit("0");
                break;
            case R.id.iv_num_1:
                appendDigit("1");
                break;
            case R.id.iv_num_2:
                appendDigit("2");
                break;
            case R.id.iv_num_3:
                appendDigit("3");
                break;
            case R.id.iv_num_4:
                appendDigit("4");
                break;
            case R.id.iv_num_5:
                appendDigit("5");
                break;
            case R.id.iv_num_6:
                appendDigit("6");
                break;
            case R.id.iv_num_7:
                appendDigit("7");
                break;
            case R.id.iv_num_8:
                appendDigit("8");
                break;
            case R.id.iv_num_9:
                appendDigit("9");
                break;
            case R.id.iv_num_delete:
                // Deleting on empty input does nothing; otherwise the last character is dropped.
                if (!TextUtils.isEmpty(inputText)) {
                    inputText = inputText.substring(0, inputText.length() - 1);
                    display.setText(inputText);
                }
                break;
            case R.id.iv_num_submit:
                // The product is compared as a decimal string, so it must match exactly. For first
                // 3 and second 7, only "21" passes.
                if (inputText.equals(firstNumber * secondNumber +"")) {
                    if (mode == 0) {
                        // Only mode 0 writes the flag, using the value chosen when the dialog was
                        // built.
                        UserManager.setReservation(fromSettings);
                    }
                    // The dialog is dismissed before onSuccess runs; the listener is optional.
                    dismiss();
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    // A wrong answer gives no callback: the user shakes off and retries with an
                    // empty field.
                    shake();
                    display.setText("");
                }
                break;
            case R.id.iv_close:
                dismiss();
                if (listener != null) {
                    listener.onClose();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = setContentLayout(savedInstanceState, R.layout.dialog_counter);
        ImageView iv_0 = (ImageView) view.findViewById(R.id.iv_num_0);
        ImageView iv_1 = (ImageView) view.findViewById(R.id.iv_num_1);
        ImageView iv_2 = (ImageView) view.findViewById(R.id.iv_num_2);
        ImageView iv_3 = (ImageView) view.findViewById(R.id.iv_num_3);
        ImageView iv_4 = (ImageView) view.findViewById(R.id.iv_num_4);
        ImageView iv_5 = (ImageView) view.findViewById(R.id.iv_num_5);
        ImageView iv_6 = (ImageView) view.findViewById(R.id.iv_num_6);
        ImageView iv_7 = (ImageView) view.findViewById(R.id.iv_num_7);
        ImageView iv_8 = (ImageView) view.findViewById(R.id.iv_num_8);
        ImageView iv_9 = (ImageView) view.findViewById(R.id.iv_num_9);
        ImageView btn_delete = (ImageView) view.findViewById(R.id.iv_num_delete);
        ImageView btn_submit = (ImageView) view.findViewById(R.id.iv_num_submit);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        shakeTarget = (RelativeLayout) view.findViewById(R.id.rl_view);
        display = (TextView) view.findViewById(R.id.edt_num);
        TextView first = (TextView) view.findViewById(R.id.tv_num1);
        TextView second = (TextView) view.findViewById(R.id.tv_num2);
        String firstChineseNumeral = ChineseNumeralUtils.getRandomChineseNumeral();
        first.setText(firstChineseNumeral);
        // lastDigit is read straight after each getRandomChineseNumeral call, so each number
        // matches the numeral just shown; the second call comes only after the first value is
        // saved.
        firstNumber = ChineseNumeralUtils.lastDigit;
        String secondChineseNumeral= ChineseNumeralUtils.getRandomChineseNumeral();
        second.setText(secondChineseNumeral);
        secondNumber = ChineseNumeralUtils.lastDigit;

        iv_0.setOnClickListener(this);
        iv_1.setOnClickListener(this);
        iv_2.setOnClickListener(this);
        iv_3.setOnClickListener(this);
        iv_4.setOnClickListener(this);
        iv_5.setOnClickListener(this);
        iv_6.setOnClickListener(this);
        iv_7.setOnClickListener(this);
        iv_8.setOnClickListener(this);
        iv_9.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        btn_delete.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

    }


    /**
     * onSuccess follows only a correct submit, and onClose only the close icon; a wrong answer
     * calls neither.
     */
    public interface CounterListener {
        void onSuccess();

        void onClose();
    }
}
