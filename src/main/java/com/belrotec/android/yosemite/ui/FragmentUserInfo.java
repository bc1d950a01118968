/*
 * Profile page that fills the icon, name, gender and birthday from the UserManager singleton each
 * time it starts and whenever the user changes. Tapping the icon or info row pushes the edit
 * fragment through MainActivity, and the protocol and privacy buttons go through ProtocolLauncher.
 * A logout pops the page. Listeners registered in onCreateView are removed in onDestroyView.
 */
package com.belrotec.android.yosemite.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotec.android.yosemite.base.BaseFragment;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.ui.EditUserInfo.FragmentEditUserInfo;
import com.belrotec.android.yosemite.utils.AppUtils;
import com.belrotec.magicears.R;

public class FragmentUserInfo extends BaseFragment implements UserManager.UserChangeListener, View.OnClickListener, UserManager.LoginStateListener {
    private View backButton;
    private View userIconView;
    private ImageView iconView;
    private View userInfoView;
    private TextView nameView;
    private TextView genderView;
    private TextView birthdayView;

    private Button versionButton;
    private Button protocolButton;
    private Button privacyButton;

    /**
     * Reads every field from UserManager at call time, so the views from onCreateView must already
     * be assigned; onStart and onUserChanged are its callers.
     */
    private void refreshUserInfo() {
        iconView.setImageResource(UserManager.getInstance().getIconResId());
        nameView.setText(UserManager.getInstance().getUserName());
        genderView.setText(UserManager.getInstance().getGenderText());
        birthdayView.setText(UserManager.getInstance().getBirthday());
    }

    /**
     * Only a logout acts here, and it pops the page off the back stack; a change to logged-in is
     * ignored.
     */
    @Override
    public void onLoginStateChanged(boolean isLoggedIn) {
        if (!isLoggedIn) {
            popBackStack();
        }
    }

    @Override
    public void onUserChanged() {
        refreshUserInfo();
    }

    /**
     * A new edit fragment is created on each tap and handed to the host activity, which the cast
     * requires to be a MainActivity.
     */
    public void openEditUserInfo() {
        FragmentEditUserInfo fragment = new FragmentEditUserInfo();
        ((MainActivity)activity).addFragment(fragment);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            popBackStack();
        } else if (v == userIconView || v == userInfoView) {
            openEditUserInfo();
        } else if (v == protocolButton) {
            // The protocol and privacy pages are opened with the activity, so a tap while activity
            // is null does nothing.
            if (null != activity) {
                ProtocolLauncher.openProtocol(activity);
            }
        } else if (v == privacyButton) {
            if (null != activity) {
                ProtocolLauncher.openPrivacy(activity);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_userinfo, container, false);

        backButton = contentView.findViewById(R.id.backBtn);
        userIconView = contentView.findViewById(R.id.userIconView);
        iconView = (ImageView)contentView.findViewById(R.id.icon);
        userInfoView = contentView.findViewById(R.id.userInfoView);
        nameView = (TextView)contentView.findViewById(R.id.name);
        genderView = (TextView)contentView.findViewById(R.id.gender);
        birthdayView = (TextView)contentView.findViewById(R.id.birthday);

        backButton.setOnClickListener(this);
        userIconView.setOnClickListener(this);
        userInfoView.setOnClickListener(this);

        // version, protocol & privacy
        versionButton = (Button)contentView.findViewById(R.id.btnVersion);
        protocolButton = (Button)contentView.findViewById(R.id.btnProtocal);
        privacyButton = (Button)contentView.findViewById(R.id.btnPrivacy);
        // The label is the version string resource followed by the version name and the version
        // code in full-width parentheses; name 2.1.0 with code 35 gives the resource text plus
        // "2.1.0（35）".
        versionButton.setText(activity.getString(R.string.version) + AppUtils.getAppVersionName()
                + "（" + String.valueOf(AppUtils.getAppVersionCode()) + "）");
        protocolButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);

        // Both registrations are added once per view creation and paired with removals in
        // onDestroyView.
        UserManager.getInstance().addLoginListener(this);
        UserManager.getInstance().addUserListener(this);

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UserManager.getInstance().removeUserListener(this);
        UserManager.getInstance().removeLoginListener(this);

    }

    @Override
    public void onStart() {
        super.onStart();
        refreshUserInfo();
    }
}
