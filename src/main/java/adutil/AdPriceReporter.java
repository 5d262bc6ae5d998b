package adutil;

import com.evvanor.adsdk.dto.AdCacheObject;
import com.evvanor.adsdk.service.AdServiceFactory;

/**
 * The auction state shared by every service: the best price, its platform and position id. A
 * reported ad that beats the best is cached for its type; the ad it beats, or a reported ad that
 * does not beat the best, is reported as lost. pendingFlag is 1 while a shown ad awaits its show
 * report.
 */
public class AdPriceReporter {
    //竞价失败原因：出价低于胜出价
    private static final int LOSS_REASON_PRICE = 1;
    public static int bestPrice;
    public static int bestPlatform;
    public static String bestPosId;
    public static int pendingFlag;
    private static AdCacheObject best;
    private static int bestIsBiding;

    /** Starts a new auction; the cached ads stay. */
    public static synchronized void reset() {
        bestPrice = 0;
        bestPlatform = 0;
        bestPosId = null;
        best = null;
    }

    /** A bidding ad counts with its ecpm, any other with the price the server set for it. */
    public static synchronized void report(int ecpm, int price, int adPlatform, int adType, Object adObject, String posId, int isBiding) {
        int cpm = isBiding == 1 ? ecpm : price;
        if (cpm <= bestPrice) {
            AdServiceFactory.reportAdExposureFailed(adType, adPlatform, adObject, isBiding, bestPrice, LOSS_REASON_PRICE, posId);
            return;
        }
        if (best != null) {
            AdServiceFactory.reportAdExposureFailed(best.getAdType(), best.getAdPlatform(), best.getAdObject(), bestIsBiding, cpm, LOSS_REASON_PRICE, best.getPosId());
        }
        bestPrice = cpm;
        bestPlatform = adPlatform;
        bestPosId = posId;
        bestIsBiding = isBiding;
        best = new AdCacheObject(adType, adPlatform, cpm, posId, adObject);
        AdServiceFactory.putAdCache(adType, best);
    }
}
