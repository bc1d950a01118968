/*
 * Opens CheckTeacherCertificateActivity with a certificate image address on the test server and
 * checks that its fragment in fl_container shows the licence image. It then opens the teacher
 * licence dialog for teacher "501" on the same activity, waits for the dialog fragment tagged
 * guideVideo to show the teacher's name, and taps its full-screen control, which must add a
 * CheckLicenseFragment under the tag detail.
 */
package com.belrotec.android.yosemite.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.belrotec.android.yosemite.AppTest;
import com.belrotec.android.yosemite.HostApplication;
import com.belrotec.android.yosemite.utils.CourseLauncher;
import com.belrotec.magicears.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TeacherCertificateTest extends AppTest {

    /** Teacher certificate: the page shows the certificate; the dialog shows the teacher and opens it full screen. */
    @Test
    public void certificatePageAndLicenseDialog() {
        logIn("13800000001", "abc12345");
        // The image path carries the same id, 501, that the dialog is later opened with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckTeacherCertificateActivity.class)
                .putExtra("picUrl", HostApplication.server.url() + "/files/certificate-501.png");
        // start comes from AppTest and returns the activity the intent opened.
        AppCompatActivity page = (AppCompatActivity) start(intent);
        Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // isShown is true only when the image and all of its ancestors are visible.
        assertTrue(shown.getView().findViewById(R.id.iv_license).isShown());

        CourseLauncher.showTeacherLicenseDialog(page, "501");
        Fragment[] dialog = new Fragment[1];
        waitFor("the teacher's name", () -> {
            // The dialog fragment is looked up by its tag on every poll; its view is null until
            // the fragment has created it.
            dialog[0] = page.getSupportFragmentManager().findFragmentByTag("guideVideo");
            return dialog[0] != null && dialog[0].getView() != null && texts(dialog[0].getView()).contains("Ms. Anna");
        });
        dialog[0].getView().findViewById(R.id.iv_license_full_screen).performClick();
        // Passes only once the fragment under the tag detail is a CheckLicenseFragment, not merely
        // any fragment.
        waitFor("the full-screen certificate", () -> page.getSupportFragmentManager().findFragmentByTag("detail") instanceof CheckLicenseFragment);
    }
}
