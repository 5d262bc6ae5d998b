/* Stand-in for the Kuaishou ad SDK, com.kwad.sdk: a draw (feed) ad. */
package com.kwad.sdk.api;

public interface KsDrawAd {
    interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onVideoPlayError();

        void onVideoPlayPause();

        void onVideoPlayResume();
    }
}
