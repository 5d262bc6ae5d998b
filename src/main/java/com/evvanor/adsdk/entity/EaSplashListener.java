/*
 * Handles the load result of a splash request made through the ks SDK. When a splash ad arrives,
 * it asks that ad for its view, using the context given at construction and the interaction
 * listener held in this object.
 */
package com.evvanor.adsdk.entity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsSplashScreenAd;

public class EaSplashListener extends AppCompatActivity implements KsLoadManager.SplashScreenAdListener {


    /**
     * One listener instance is built per object and passed to every splash view made here, so all
     * of those views report their show, click, skip and download-dialog events to these same
     * methods.
     */
    private final KsSplashScreenAd.SplashScreenAdInteractionListener mInteractionListener =
            new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdShowStart() {
                }

                @Override
                public void onAdShowEnd() {
                }

                @Override
                public void onAdShowError(int code, String msg) {
                }

                @Override
                public void onSkippedAd() {
                }

                @Override
                public void onDownloadTipsDialogShow() {
                }

                @Override
                public void onDownloadTipsDialogDismiss() {
                }

                @Override
                public void onDownloadTipsDialogCancel() {
                }
            };
    /**
     * Set only by the constructor and read by onSplashScreenAdLoad as the context the ad's view is
     * built with.
     */
    private Context mContext;

    public EaSplashListener(Context context) {
        this.mContext = context;

    }

    @Override
    public void onError(int code, String msg) {

    }

    @Override
    public void onRequestResult(int adNumber) {

    }

    @Override
    public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
        // Reaches here only after a successful load, so the ad object comes from the SDK, not from
        // the caller.
        ksSplashScreenAd.getView(mContext, mInteractionListener);

    }


}
