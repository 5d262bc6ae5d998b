/*
 * Static helpers around the Alipay SDK. payWithAlipay runs a PayTask and records its SDK version
 * in the shared static version field, and isAlipayInstalled checks whether any activity handles
 * the alipays scheme.
 */
package app.alipay.pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

public class AlipaySdkUtils {
    public static String version = "";

    public static String getVersion()
    {
        return version;
    }

    public static String payWithAlipay(Activity activity, String orderInfo)
    {
        // Returns without touching version when the activity or order text is missing.
        if(activity == null || TextUtils.isEmpty(orderInfo)) {
            return "";
        }

        PayTask payTask = new PayTask(activity);
        version = payTask.getVersion();
        // Blocks until the payment finishes and returns the SDK's raw result string.
        return payTask.pay(orderInfo, true);
    }

    public static boolean isAlipayInstalled(Context context) {
        boolean hasInstalledAlipayClient = false;
        try {
            Uri alipayUri = Uri.parse("alipays://platformapi/startApp");
            Intent intent = new Intent(Intent.ACTION_VIEW, alipayUri);
            // Any exception, such as one from a null context, leaves the result false.
            ComponentName componentName = intent.resolveActivity(context.getPackageManager());
            hasInstalledAlipayClient = componentName != null;
        } catch (Exception ignore) {
            // ignore ex
        }
        return hasInstalledAlipayClient;
    }
}
