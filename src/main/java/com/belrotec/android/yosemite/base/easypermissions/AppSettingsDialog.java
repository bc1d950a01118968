/*
 * Shows an alert offering to open this app's system settings page, and launches that page for a
 * result from the Activity or Fragment host. The Builder resolves string resources and defaults
 * into fixed texts, a request code and intent flags. Only these values go into a Parcel, so after
 * unparcelling, fromIntent must attach a host through setHost before buildDialog or the click
 * listener can use the context. show builds the alert with the internal listener for both buttons,
 * while AppSettingsDialogHolderActivity passes itself as the listener.
 */
package com.belrotec.android.yosemite.base.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.fragment.app.Fragment;

import com.belrotec.android.yosemite.base.CommonAlertDialog;
import com.belrotec.android.yosemite.base.dialog.PriorityDialog;

public class AppSettingsDialog implements Parcelable {

    /**
     * Shared by both buttons: only the positive one opens the settings page for the context's
     * package with the stored flags, and any click then dismisses a non-null dialog.
     */
    private final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // User pressed OK, launch app settings
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", context.getPackageName(), null));

                intent.addFlags(flags);

                startSettingsIntent(intent);
            }

            // Dismiss regardless of click type
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };
    private final String title;
    private final String message;
    private final String positiveButton;
    private final String negativeButton;
    @StyleRes
    private final int themeResId;
    private final int requestCode;
    private final int flags;

    /**
     * Rebuilds an instance through the Parcel constructor; host and context stay null until
     * setHost is called.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static final Parcelable.Creator<AppSettingsDialog> CREATOR =
            new Parcelable.Creator<AppSettingsDialog>() {
                @Override
                public AppSettingsDialog createFromParcel(Parcel source) {
                    return new AppSettingsDialog(source);
                }

                @Override
                public AppSettingsDialog[] newArray(int size) {
                    return new AppSettingsDialog[size];
                }
            };

    public static class Builder {
        private final Object host;
        private final Context context;

        private String title;
        private String rationale;
        private String positiveButton;
        private String negativeButton;
        @StyleRes
        private int themeResId = -1;
        /**
         * The Builder has no setter for requestCode or newTaskFlag, so build turns -1 into 16061
         * and false into flags of 0.
         */
        private int requestCode = -1;
        private boolean newTaskFlag = false;

        public Builder(@NonNull Activity activity) {
            host = activity;
            context = activity;
        }

        public Builder(@NonNull Fragment fragment) {
            host = fragment;
            // Fragment.getContext returns null when the fragment is not attached, and the resource
            // setters below read strings through this context.
            context = fragment.getContext();
        }

        @NonNull
        public Builder setTitle(@Nullable String title) {
            this.title = title;
            return this;
        }

        @NonNull
        public Builder setPositiveButton(@StringRes int positiveButton) {
            this.positiveButton = context.getString(positiveButton);
            return this;
        }

        @NonNull
        public Builder setRationale(@StringRes int rationale) {
            this.rationale = context.getString(rationale);
            return this;
        }

        @NonNull
        public Builder setNegativeButton(@StringRes int negativeButton) {
            this.negativeButton = context.getString(negativeButton);
            return this;
        }

        @NonNull
        public AppSettingsDialog build() {
            // Empty or unset button texts fall back to the platform OK and Cancel strings; a
            // requestCode of 0 or below becomes 16061.
            positiveButton = TextUtils.isEmpty(positiveButton) ? context.getString(android.R.string.ok) : positiveButton;
            negativeButton = TextUtils.isEmpty(negativeButton) ? context.getString(android.R.string.cancel) : negativeButton;
            requestCode = requestCode <= 0 ? 16061 : requestCode;
            int flags = newTaskFlag ? Intent.FLAG_ACTIVITY_NEW_TASK : 0;

            return new AppSettingsDialog(
                    host,
                    themeResId,
                    title,
                    rationale,
                    positiveButton,
                    negativeButton,
                    requestCode,
                    flags);
        }
    }

    public void show() {
        buildDialog(clickListener, clickListener);
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(themeResId);
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(positiveButton);
        dest.writeString(negativeButton);
        dest.writeInt(requestCode);
        dest.writeInt(this.flags);
    }

    private AppSettingsDialog(Parcel in) {
        themeResId = in.readInt();
        title = in.readString();
        message = in.readString();
        positiveButton = in.readString();
        negativeButton = in.readString();
        requestCode = in.readInt();
        flags = in.readInt();
    }

    /**
     * Reads the instance stored under the extra_app_settings key and binds it to the activity,
     * which gives it a context again.
     */
    static AppSettingsDialog fromIntent(Intent intent, Activity activity) {
        AppSettingsDialog dialog = intent.getParcelableExtra("extra_app_settings");
        dialog.setHost(activity);
        return dialog;
    }

    private Object host;
    private Context context;

    /**
     * Accepts only Activity or Fragment hosts, throwing IllegalStateException otherwise, and
     * derives the context from the host.
     */
    private void setHost(Object host) {
        this.host = host;
        if (this.host instanceof Activity) {
            context = (Context) host;
        } else if (this.host instanceof Fragment) {
            context = ((Fragment) host).getContext();
        } else {
            throw new IllegalStateException("Unknown object: " + host);
        }
    }

    /**
     * Launches with the stored requestCode so the host's onActivityResult can recognise the return
     * from settings; other host types launch nothing.
     */
    private void startSettingsIntent(Intent intent) {
        if (host instanceof Activity) {
            ((Activity) host).startActivityForResult(intent, requestCode);
        } else if (host instanceof Fragment) {
            ((Fragment) host).startActivityForResult(intent, requestCode);
        }
    }

    private AppSettingsDialog(@NonNull Object host, @StyleRes int themeResId, @Nullable String title, @Nullable String message,
                              @Nullable String positiveButton, @Nullable String negativeButton, int requestCode, int flags) {

        // setHost runs first, so an unsupported host type fails before any field is assigned.
        setHost(host);

        this.themeResId = themeResId;
        this.title = title;
        this.message = message;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.requestCode = requestCode;
        this.flags = flags;
    }

    /**
     * Builds the alert through CommonAlertDialog, shows it at once with
     * PriorityDialog.Timing.IMMEDIATE, and returns it so callers can dismiss it later.
     */
    CommonAlertDialog buildDialog(DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        CommonAlertDialog.Builder dialogBuilder = new CommonAlertDialog.Builder(context);
        dialogBuilder.setTitle(message);
        dialogBuilder.setMessage(title);
        dialogBuilder.setPositiveButton(positiveListener);
        dialogBuilder.setNegativeButton(negativeListener);
        dialogBuilder.setType(208);
        return dialogBuilder.show(PriorityDialog.Timing.IMMEDIATE);
    }

    /**
     * Read by the holder activity, which launches the settings page itself and needs the same
     * flags.
     */
    int getFlags() {
        return flags;
    }


    @Override
    public int describeContents() {
        return 0;
    }
}
