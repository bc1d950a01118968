/*
 * Runtime permission helper for an Activity or a support Fragment host. request first reports at
 * once when everything is already granted; otherwise it asks the system directly or, when the
 * platform says a rationale is due for any permission, shows a CommonAlertDialog whose buttons
 * lead to the system request or to an immediate denial. The system's answer reaches the callbacks
 * only after the host passes its onRequestPermissionsResult arguments to the static
 * onRequestPermissionsResult here, which splits them into granted and denied lists.
 */
package com.belrotec.android.yosemite.base.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.belrotec.android.yosemite.base.CommonAlertDialog;
import com.belrotec.android.yosemite.base.dialog.PriorityDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions for an Activity or a Fragment host. A request whose permissions were denied
 * before first shows the rationale; the outcome comes back through PermissionCallbacks once the
 * host forwards onRequestPermissionsResult.
 */
public class EasyPermissions {

    /**
     * Hosts implement this to get results; it extends the platform result callback, so the same
     * object receives the raw result it must forward.
     */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, @NonNull List<String> perms);

        void onPermissionsDenied(int requestCode, @NonNull List<String> perms);
    }

    /**
     * Optional for hosts; tells which rationale button was pressed, before the system request or
     * the denial callback.
     */
    public interface RationaleCallbacks {
        void onRationaleAccepted(int requestCode);

        void onRationaleDenied(int requestCode);
    }

    private EasyPermissions() {
    }

    /**
     * True when every permission is granted (always true below Android 6.0).
     */
    public static boolean hasPermissions(@NonNull Context context, @NonNull String... perms) {
        // Below API 23 permissions are granted at install time, so the check is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // An empty perms array passes this loop and yields true.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(@NonNull Activity host, @NonNull String rationale, int requestCode, @NonNull String... perms) {
        request(host, host, rationale, requestCode, perms);
    }

    public static void requestPermissions(@NonNull Fragment host, @NonNull String rationale, int requestCode, @NonNull String... perms) {
        request(host, host.requireContext(), rationale, requestCode, perms);
    }

    /**
     * host is used for the rationale check, the system request and the callbacks; context only for
     * the grant check and the dialog.
     */
    private static void request(final Object host, Context context, String rationale, final int requestCode, final String... perms) {
        // Everything granted already: report it at once, as the system would.
        if (hasPermissions(context, perms)) {
            // An all-granted result array lets the host get onPermissionsGranted through the same
            // path as a real system answer.
            int[] results = new int[perms.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(requestCode, perms, results, host);
            return;
        }
        // With no rationale due for any permission, the system prompt is shown without a dialog.
        if (!shouldShowRationale(host, perms)) {
            directRequest(host, requestCode, perms);
            return;
        }
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(context);
        builder.setMessage(rationale);
        builder.setPositiveButton((dialog, which) -> {
            dialog.dismiss();
            if (host instanceof RationaleCallbacks) {
                ((RationaleCallbacks) host).onRationaleAccepted(requestCode);
            }
            // After the user accepts, the system prompt follows and its result returns through the
            // host as usual.
            directRequest(host, requestCode, perms);
        });
        builder.setNegativeButton((DialogInterface dialog, int which) -> {
            dialog.dismiss();
            if (host instanceof RationaleCallbacks) {
                ((RationaleCallbacks) host).onRationaleDenied(requestCode);
            }
            // Declining the rationale reports every requested permission as denied, including any
            // already granted, and the system is never asked.
            if (host instanceof PermissionCallbacks) {
                ((PermissionCallbacks) host).onPermissionsDenied(requestCode, Arrays.asList(perms));
            }
        });
        builder.show(PriorityDialog.Timing.IMMEDIATE);
    }

    /**
     * For a host that is neither an Activity nor a Fragment nothing is requested and no callback
     * follows.
     */
    private static void directRequest(Object host, int requestCode, String... perms) {
        if (host instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) host, perms, requestCode);
        } else if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(perms, requestCode);
        }
    }

    /**
     * True as soon as one permission wants a rationale, so a single such permission sends the
     * whole request through the dialog.
     */
    private static boolean shouldShowRationale(Object host, String... perms) {
        for (String perm : perms) {
            if (shouldShowRationale(host, perm)) {
                return true;
            }
        }
        return false;
    }

    private static boolean shouldShowRationale(Object host, String perm) {
        if (host instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) host, perm);
        } else if (host instanceof Fragment) {
            return ((Fragment) host).shouldShowRequestPermissionRationale(perm);
        }
        return false;
    }

    /**
     * Splits the result into granted and denied and calls each receiver that implements
     * PermissionCallbacks: granted first, then denied, each only when its list is not empty.
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                  @NonNull int[] grantResults, @NonNull Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grantResults entry, e.g. the third of three names when
            // only two results arrived, counts as denied.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Receivers that do not implement PermissionCallbacks are skipped; each one that does
        // receives the same two list objects.
        for (Object receiver : receivers) {
            if (!(receiver instanceof PermissionCallbacks)) {
                continue;
            }
            if (!granted.isEmpty()) {
                ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
            }
        }
    }

    /**
     * True when the system prompt will no longer appear for one of the denied permissions ("never
     * ask again").
     */
    public static boolean somePermissionPermanentlyDenied(@NonNull Activity host, @NonNull List<String> deniedPerms) {
        return somePermanentlyDenied(host, host, deniedPerms);
    }

    public static boolean somePermissionPermanentlyDenied(@NonNull Fragment host, @NonNull List<String> deniedPerms) {
        return somePermanentlyDenied(host, host.requireContext(), deniedPerms);
    }

    private static boolean somePermanentlyDenied(Object host, Context context, List<String> deniedPerms) {
        for (String perm : deniedPerms) {
            // A permission still not granted for which the platform no longer suggests a rationale
            // counts as permanently denied. The platform also gives no rationale for a permission
            // never requested, so pass only permissions from a denial just received.
            if (!hasPermissions(context, perm) && !shouldShowRationale(host, perm)) {
                return true;
            }
        }
        return false;
    }
}
