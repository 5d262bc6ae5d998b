package adutil;

import com.evvanor.adsdk.dto.AdCacheObject;
import com.evvanor.adsdk.service.AdServiceFactory;

/**
 * Called right after an ad is shown: takes it out of the cache and marks the show for the server
 * report.
 */
public class AdExposureReporter {
    public static void report(Object ad, AdCacheObject cache, int adType) {
        AdServiceFactory.removeAdCache(adType);
        synchronized (AdPriceReporter.class) {
            AdPriceReporter.pendingFlag = 1;
        }
    }
}
