/*
 * Stand-in for the phone carrier's one-key sign-in (a sign-in service, not rebuilt here). It is
 * available when the device reports its phone number (TelephonyManager's line-1 number), and its
 * token is that number, which the backend stand-in's straight login looks up. No crypto.
 */
package onekey;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class OneKeyLogin {

    public static boolean isAvailable(Context context) {
        return !TextUtils.isEmpty(number(context));
    }

    /** The token for this device's number, on the main thread; an error when there is no number. */
    public static Single<String> getToken(Context context) {
        return Single.fromCallable(() -> {
            String number = number(context);
            if (TextUtils.isEmpty(number)) {
                throw new IllegalStateException("无法获取本机号码，请使用其他方式登录");
            }
            return number;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static String number(Context context) {
        try {
            return ((TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }
}
