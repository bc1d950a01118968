/*
 * Hosts CheckLicenseFragment in an activity and passes it the picUrl intent extra.
 */
package com.belrotec.android.yosemite.ui;

import android.os.Bundle;

import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.magicears.R;

public class CheckTeacherCertificateActivity extends BaseActivity {

    private String picUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_teacher_certificate);

        picUrl = getIntent().getStringExtra("picUrl");
        CheckLicenseFragment fragment = CheckLicenseFragment.newInstance(picUrl);

        // On recreation the fragment manager restores the fragment added earlier, so a new one is
        // added only on first creation and the one built above is then discarded.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment)
                    .commitAllowingStateLoss();
        }
    }
}
