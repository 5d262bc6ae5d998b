/*
 * Starts KsAdSDK with the application and the given app id.
 */
package adcore;

import android.app.Application;

import com.kwad.sdk.api.KsAdSDK;

public class KsSdkInitializer {
    public static void init(Application application, String ksAppId) {
        KsAdSDK.init(application, ksAppId);
    }
}
