/* Stand-in for the GDT (Tencent) ad SDK, com.qq.e: an ad that takes part in server bidding. */
package com.qq.e.comm.pi;

public interface IBidding {
    /** Tells the network this ad lost: price = the winning price, reason = why. */
    void notifyLoss(int price, int reason);
}
