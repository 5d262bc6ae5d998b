/* Stand-in for the Kuaishou ad SDK, com.kwad.sdk: the ad loader; each load asks standin.AdNetwork for one ad of the slot. */
package com.kwad.sdk.api;

import java.util.Collections;
import java.util.List;

import standin.AdNetwork;

public class KsLoadManager {
    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    private interface Loaded {
        void ad(StandInKsAd ad);
    }

    private interface Failed {
        void onError(int code, String msg);
    }

    /**
     * Every request, of any kind, yields at most one ad, wrapped as a one-item list where a list
     * is expected, whereas the real SDK may return several.
     */
    private static void load(KsScene scene, Loaded loaded, Failed error) {
        AdNetwork.load("ks", KsAdSDK.appId, String.valueOf(scene.posId), e -> {
            if (e < 0) {
                error.onError(e, "no ad");
            } else {
                loaded.ad(new StandInKsAd(scene.posId, e));
            }
        });
    }

    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        load(scene, ad -> listener.onDrawAdLoad(Collections.singletonList(ad)), listener::onError);
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        load(scene, ad -> {
            listener.onFullScreenVideoResult(Collections.singletonList(ad));
            listener.onFullScreenVideoAdLoad(Collections.singletonList(ad));
        }, listener::onError);
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        load(scene, ad -> {
            listener.onRequestResult(1);
            listener.onInterstitialAdLoad(Collections.singletonList(ad));
        }, listener::onError);
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        load(scene, ad -> {
            // The result and load callbacks fire back to back here; the real SDK calls the load
            // callback only once the video is cached.
            listener.onRewardVideoResult(Collections.singletonList(ad));
            listener.onRewardVideoAdLoad(Collections.singletonList(ad));
        }, listener::onError);
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        load(scene, ad -> {
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(ad);
        }, listener::onError);
    }
}
