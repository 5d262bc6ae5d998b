/* Stand-in for the Kuaishou ad SDK, com.kwad.sdk: an ad shown inside another ad. */
package com.kwad.sdk.api;

public interface KsInnerAd {
    interface KsInnerAdInteractionListener {
        void onAdShow(KsInnerAd ad);

        void onAdClicked(KsInnerAd ad);
    }

    int getType();
}
