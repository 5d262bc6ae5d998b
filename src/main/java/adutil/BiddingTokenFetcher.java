package adutil;

import android.content.Context;

import com.qq.e.comm.pi.IBidding;

import java.util.UUID;

/**
 * GDT server bidding: the token of one bid request, and the loss notice of an out-bid ad.
 */
public class BiddingTokenFetcher {

    public void fetchToken(String posId, Context context, TokenCallback callback) {
        callback.onSuccess(posId + "-" + UUID.randomUUID());
    }

    public static void reportBiddingLoss(IBidding ad, int adPlatform, int winPrice, int reason) {
        if (ad != null) {
            ad.notifyLoss(winPrice, reason);
        }
    }
}
