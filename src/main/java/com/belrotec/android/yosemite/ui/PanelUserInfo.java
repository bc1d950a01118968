/*
 * Shows the user panel as either a logged-out block or a logged-in block with avatar, gender,
 * name, student number and trophy count. It listens to UserManager login and user-change events
 * while its view exists. Login changes clear the fields and switch which block is visible, user
 * changes refill the fields from UserManager, and onStart refills them each time the fragment
 * starts. Taps on the logged-out block open LoginActivity, and taps on the logged-in fields open
 * the user-info page through the hosting MainActivity.
 */
package com.belrotec.android.yosemite.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belrotec.android.yosemite.base.BaseFragment;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.magicears.R;

public class PanelUserInfo extends BaseFragment
        implements UserManager.LoginStateListener,
        UserManager.UserChangeListener, View.OnClickListener {


    private ConstraintLayout unLoginInfo;
    private ImageView defaultIcon;
    private TextView defaultName;

    private ConstraintLayout loginInfo;
    private ImageView avatarIcon;
    private ImageView genderIcon;
    private ImageView editIcon;
    private TextView nameText;
    private TextView userIdText;

    private View trophyView;
    private TextView trophyText;

    private void updateLoginVisibility() {
        // Fields are cleared first so that a change of login state does not leave the previous
        // user's data visible; resource id 0 removes the image.
        avatarIcon.setImageResource(0);
        genderIcon.setImageResource(0);
        nameText.setText("");
        // The student number label prefix stays even while the number itself is cleared.
        userIdText.setText("学号：");
        trophyText.setText("");
        if (!UserManager.getInstance().isLoggedIn()) {
            unLoginInfo.setVisibility(View.VISIBLE);
            loginInfo.setVisibility(View.GONE);
        } else {
            unLoginInfo.setVisibility(View.GONE);
            loginInfo.setVisibility(View.VISIBLE);
        }
    }

    private void bindUserInfo() {
        avatarIcon.setImageResource(UserManager.getInstance().getIconResId());
        genderIcon.setImageResource(UserManager.getInstance().getGenderIcon());
        nameText.setText(UserManager.getInstance().getUserName());
        userIdText.setText("学号：" + UserManager.getInstance().getStudentId() );
        trophyText.setText(String.valueOf(UserManager.getInstance().getTrophyNumber()));
    }

    @Override
    public void onLoginStateChanged(boolean isLogin) {
        updateLoginVisibility();
    }

    @Override
    public void onUserChanged() {
        bindUserInfo();
    }

    @Override
    public void onClick(View view) {
        // Both branches cast the inherited activity to MainActivity, so this panel expects
        // MainActivity as its host.
        if (view == defaultIcon || view == defaultName) {
            ((MainActivity)activity).openLoginActivity();
        } else if (view == avatarIcon || view == genderIcon || view == editIcon || view == nameText || view == userIdText) {
            // Logged-in fields open the user-info page only while a user is still logged in.
            if (UserManager.getInstance().isLoggedIn()) {
                ((MainActivity)activity).openUserInfo();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.panel_userinfo, container, false);

        unLoginInfo = v.findViewById(R.id.unlogininfo);
        defaultIcon = v.findViewById(R.id.defIcon);
        defaultName = v.findViewById(R.id.defName);

        loginInfo = v.findViewById(R.id.logininfo);
        avatarIcon = v.findViewById(R.id.icon);
        genderIcon = v.findViewById(R.id.gender);
        editIcon = v.findViewById(R.id.edit);
        nameText = v.findViewById(R.id.name);
        userIdText = v.findViewById(R.id.userId);

        defaultIcon.setOnClickListener(this);
        defaultName.setOnClickListener(this);
        avatarIcon.setOnClickListener(this);
        genderIcon.setOnClickListener(this);
        editIcon.setOnClickListener(this);
        nameText.setOnClickListener(this);
        userIdText.setOnClickListener(this);

        trophyView = v.findViewById(R.id.trophyView);
        trophyView.setOnClickListener(this);
        trophyText = v.findViewById(R.id.trophyText);
        // The trophy view starts hidden, although bindUserInfo still fills in trophyText.
        trophyView.setVisibility(View.GONE);

        // Listeners are registered here and removed in onDestroyView, which ties the callbacks to
        // the lifetime of the views they update.
        UserManager.getInstance().addLoginListener(this);
        UserManager.getInstance().addUserListener(this);
        // No login event arrives for the current state, so the visibility is set here once.
        updateLoginVisibility();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UserManager.getInstance().removeLoginListener(this);
        UserManager.getInstance().removeUserListener(this);

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onCreateView, so the views exist when the fields are filled from
        // UserManager.
        bindUserInfo();
    }

}
