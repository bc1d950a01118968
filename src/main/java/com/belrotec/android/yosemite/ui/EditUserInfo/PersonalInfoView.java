/*
 * Header view for the edit screen with a back button, a title and two gender choices, each made of
 * an image button and a text button. It inflates its own layout and highlights the stored gender
 * on creation. On a gender click it re-highlights, resets the title and reports TYPE_MAN or
 * TYPE_WOMAN to the GenderListener. The host turns the choices on and off with setButtonEnable.
 */
package com.belrotec.android.yosemite.ui.EditUserInfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.magicears.R;

public class PersonalInfoView extends RelativeLayout implements View.OnClickListener {

    /**
     * Public so the host can attach its own back handler.
     */
    public View backButton;
    private TextView titleText;
    private ImageButton manButton;
    private ImageButton womanButton;
    private Button manNameButton;
    private Button womanNameButton;
    /**
     * Listener codes, distinct from the 1/0 gender values used by setUpButton and the host.
     */
    public static final int TYPE_MAN=2;
    public static final int TYPE_WOMAN=3;
    private GenderListener genderListener;

    public PersonalInfoView(Context context) {
        super(context);
        initViews(context);
    }

    public PersonalInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PersonalInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaches the inflated layout to this RelativeLayout, so the child views can be found
        // with findViewById on this view.
        inflater.inflate(R.layout.personalinfolayout, this, true);
        backButton = findViewById(R.id.backBtn);
        titleText = (TextView)findViewById(R.id.nameText);
        manButton = (ImageButton)findViewById(R.id.manButton);
        womanButton = (ImageButton)findViewById(R.id.womanButton);
        manNameButton = (Button)findViewById(R.id.manNameButton);
        womanNameButton = (Button)findViewById(R.id.womanNameButton);

        manButton.setOnClickListener(this);
        manNameButton.setOnClickListener(this);
        womanButton.setOnClickListener(this);
        womanNameButton.setOnClickListener(this);
        setUpButton(UserManager.getInstance().getGender());
    }

    public void setTitle(String title){
        titleText.setText(title);
    }

    /**
     * Gender 0 highlights the woman choice in yellow and grays the man choice; any other value,
     * including -1, highlights man.
     */
    private void setUpButton(int gender){
       if(gender==0){
           womanButton.setBackgroundResource(R.drawable.iconcircleyellow);
           womanNameButton.setTextColor(getResources().getColor(R.color.color_btn_enable));
           manButton.setBackgroundResource(R.drawable.iconcirclegray);
           manNameButton.setTextColor(getResources().getColor(R.color.color_gray));
       }else{
           manButton.setBackgroundResource(R.drawable.iconcircleyellow);
           manNameButton.setTextColor(getResources().getColor(R.color.color_btn_enable));
           womanButton.setBackgroundResource(R.drawable.iconcirclegray);
           womanNameButton.setTextColor(getResources().getColor(R.color.color_gray));
       }

    }

    @Override
    public void onClick(View v) {
        // The image button and the text button of each gender share one branch, so either tap has
        // the same effect.
        switch (v.getId()){
            case R.id.manButton:
            case R.id.manNameButton:
                setUpButton(1);
                // Resets the title because a name chosen in the previous list no longer applies.
                titleText.setText(R.string.edit_userinfo_title);
                // genderListener is called without a null check, so it must be set before the
                // buttons can be clicked.
                genderListener.onGenderChosen(TYPE_MAN);
                break;
            case R.id.womanButton:
            case R.id.womanNameButton:
                setUpButton(0);
                titleText.setText(R.string.edit_userinfo_title);
                genderListener.onGenderChosen(TYPE_WOMAN);
                break;
            default:
                break;
        }

    }
    /**
     * Applies to both buttons of both genders at once.
     */
    public void setButtonEnable(boolean enable) {
        womanButton.setEnabled(enable);
        womanNameButton.setEnabled(enable);
        manButton.setEnabled(enable);
        manNameButton.setEnabled(enable);
    }

    public void setChooseGenderListener(GenderListener listener) {
        this.genderListener = listener;
    };

    public interface GenderListener {
        void onGenderChosen(int type);
    }
}
