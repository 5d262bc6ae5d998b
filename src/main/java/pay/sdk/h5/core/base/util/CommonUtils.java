/*
 * Static helpers for the H5 bridge: thin delegations to DisplayUtils and DialogUtilsKt, plus
 * direct Android queries. Each direct query catches every exception and returns a neutral value,
 * false or an empty string. Callers therefore get an answer even when a system service or
 * permission is missing.
 */
package pay.sdk.h5.core.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.Gravity;
import android.widget.Toast;

import app.ui.animation.DisplayUtils;
import cashier.util.DialogUtilsKt;

/**
 * H5 桥用到的设备、应用与提示方法
 */
public class CommonUtils {
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws when the package is not found, and the catch turns that into
            // false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** 网络类型：wifi、mobile，无网络为空串 */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetwork needs API 23. With no active network the capabilities are null,
            // which gives ""; a missing network-state permission throws, which also gives "".
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (caps == null) {
                return "";
            }
            // Every non-wifi transport counts as "mobile", so an ethernet-only device also reports
            // "mobile".
            return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? "wifi" : "mobile";
        } catch (Exception e) {
            return "";
        }
    }

    public static int getScreenWidth(Activity activity) {
        return DisplayUtils.getScreenWidth(activity);
    }

    public static int getScreenHeight(Activity activity) {
        return DisplayUtils.getScreenHeight(activity);
    }

    public static String getAppName(Context context) {
        try {
            // String.valueOf converts the CharSequence label into a String.
            return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        return DisplayUtils.getAppVersion(context);
    }

    public static int getVersionCode(Context context) {
        return DisplayUtils.getVersionCode(context);
    }

    public static void showToast(Context context, String message) {
        DisplayUtils.showToast(context, message, Toast.LENGTH_SHORT);
    }

    /** 居中显示的提示；duration 为负时用短时长 */
    public static void showCustomToast(Context context, String message, int duration) {
        // A negative duration becomes LENGTH_SHORT; any other value, including Toast's own 0 and 1
        // constants, is passed through unchanged.
        DisplayUtils.showToast(context, message, duration < 0 ? Toast.LENGTH_SHORT : duration, Gravity.CENTER);
    }

    public static boolean isActivityAvailable(Activity activity) {
        return DialogUtilsKt.isActivityAlive(activity);
    }

    /** 设备支持指纹且已录入 */
    @SuppressWarnings("deprecation")
    public static boolean isFingerprintEnabled(Context context) {
        try {
            // A device without the fingerprint feature returns false before the service is looked
            // up.
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
                return false;
            }
            FingerprintManager fm = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            // FingerprintManager is deprecated, hence the suppression; the two checks can throw
            // SecurityException without the fingerprint permission, and the catch turns that into
            // false.
            return fm != null && fm.isHardwareDetected() && fm.hasEnrolledFingerprints();
        } catch (Exception e) {
            return false;
        }
    }
}
