/*
 * Hosts the settings alert in its own activity and returns a result to whoever started it.
 * onCreate restores the AppSettingsDialog from the launch intent and shows it with this activity
 * as the listener. The positive button starts the settings page for a result, and onActivityResult
 * copies that result back and finishes. The negative button finishes with RESULT_CANCELED.
 */
package com.belrotec.android.yosemite.base.easypermissions;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.RestrictTo;
import androidx.appcompat.app.AppCompatActivity;

import com.belrotec.android.yosemite.base.BaseApi;
import com.belrotec.android.yosemite.base.CommonAlertDialog;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class AppSettingsDialogHolderActivity extends AppCompatActivity implements DialogInterface.OnClickListener {

    private CommonAlertDialog dialog;
    private int flags;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result of any request, including the settings launch, then closes this
        // activity.
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // User pressed OK, launch app settings
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", getPackageName(), null));

                // Uses the flags restored in onCreate; the result returns under request code 7534,
                // not the dialog's own request code.
                intent.addFlags(flags);

                // Create intent to open Applications Settings
                startActivityForResult(intent, 7534);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // User pressed Cancel, report back to calling Activity/Fragment
                setResult(RESULT_CANCELED);
                finish();
                break;

            default:
                // Throws for any button value other than positive or negative, such as a neutral
                // button.
                throw new IllegalStateException("Unknown button type: " + which);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppSettingsDialog dialog = AppSettingsDialog.fromIntent(getIntent(), this);
        flags = dialog.getFlags();
        this.dialog = dialog.buildDialog(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands the alert built in onCreate to BaseApi.dismissIfShowing when the activity is
        // destroyed.
        BaseApi.dismissIfShowing(dialog);
    }
}
