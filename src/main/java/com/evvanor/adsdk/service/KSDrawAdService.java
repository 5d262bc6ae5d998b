/*
 * Requests Ks draw ads for mPosId through the Ks SDK load manager, using a scene that carries a
 * fixed back URL. The load listener's callbacks, showAd, reportAdExposureFailed and the
 * interaction listener all have empty bodies, so this class issues only the request.
 */
package com.evvanor.adsdk.service;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import adutil.AdType;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class KSDrawAdService extends BaseAdService implements IGetAdService {
    private static final String LOGTAG="KSFullScreenAdService";
    private static final int adPlatform=2;
    private static final int adType= AdType.FULLSCREENAD.code;
    private EAADListener mEAADListener;
    private KsDrawAd mKsDrawAd;
    public KSDrawAdService() {
    }

    @Override
    public void fetchAd() {
        // The scene is built from the numeric position id, not from the self position id.
        KsScene.Builder builder = new KsScene.Builder(mPosId);
        // The same back URL is set on each request; the full-screen service sets the same one.
        builder.setBackUrl("ksad://returnback");
        KsScene adLoaderKsScene = builder.build();
        // The result goes to mDrawAdListener, not to a return value.
        KsAdSDK.getLoadManager().loadDrawAd(adLoaderKsScene, mDrawAdListener);
    }

    public KSDrawAdService(String selfPosId, long posId, int price, int isBiding, Context context, ViewGroup viewGroup, CountDownLatch countDownLatch,EAADListener eaadListener) {
        super(selfPosId, posId, price, isBiding, context, viewGroup, countDownLatch);
        this.mEAADListener = eaadListener;
    }

    @Keep
    private KsLoadManager.DrawAdListener mDrawAdListener = new KsLoadManager.DrawAdListener() {
        @Override
        public void onError(int code, String msg) {
        }

        @Override
        public void onDrawAdLoad(List<KsDrawAd> list) {
        }
    };


    @Override
    public void reportAdExposureFailed(Object adObject, int isBiding, int winPrice, int reason, String selfposId) {

    }
    @Override
    public void showAd(Context context, final ViewGroup viewGroup,EAADListener eaadListener) {
    }

    /**
     * Each callback in this listener has an empty body.
     */
    private KsDrawAd.AdInteractionListener mAdInteractionListener = new KsDrawAd.AdInteractionListener() {
        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdShow() {
        }

        @Override
        public void onVideoPlayStart() {
        }

        @Override
        public void onVideoPlayEnd() {
        }

        @Override
        public void onVideoPlayError() {
        }

        @Override
        public void onVideoPlayPause() {
        }

        @Override
        public void onVideoPlayResume() {
        }
    };
}
