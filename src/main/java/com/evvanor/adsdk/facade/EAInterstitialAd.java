/*
 * Interstitial-ad entry point. A single instance, created on first use, stores the context,
 * container, position id and listener through chainable setters. Each action hands them, with the
 * interstitial type code, to EAAdvertBase, which checks the ad cache to choose between fetching
 * and showing. The fields are shared by every caller, so they should be set before load,
 * loadAndShow or showAd runs.
 */
package com.evvanor.adsdk.facade;

import android.content.Context;
import android.view.ViewGroup;

import com.evvanor.adsdk.service.EAADListener;

import adutil.AdType;

public class EAInterstitialAd extends EAAdvertBase implements IEALoadAdvert {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile EAInterstitialAd instance;
    private Context context;
    private EAADListener eaadListener;
    private String posId;
    private ViewGroup viewGroup;

    @Override
    public void load() {
        // Fetch only, and only when no interstitial is cached; the listener is left out.
        loadAdvert(context, viewGroup, posId, AdType.INTERSTITIALAD.code);
    }

    @Override
    public void loadAndShow() {
        loadAndShowAdvert(context, viewGroup, posId, AdType.INTERSTITIALAD.code, eaadListener);
    }

    @Override
    public void showAd() {
        try {
        // The base showAd does not catch, so the exception handling lives here.
        showAd(context,viewGroup,AdType.INTERSTITIALAD.code,eaadListener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private EAInterstitialAd() {
    }

    public static EAInterstitialAd getInstance() {


        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from creating two objects.
        if (instance == null) {
            synchronized (EAInterstitialAd.class) {
                if (instance == null) {
                    instance = new EAInterstitialAd();
                }
            }
        }


        return instance;
    }

    public Context getContext() {
        return context;
    }

    public EAADListener getEaadListener() {
        return eaadListener;
    }

    public String getPosId() {
        return posId;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }

    public EAInterstitialAd setContext(Context context) {
        this.context = context;
        return this;
    }

    public EAInterstitialAd setEaadListener(EAADListener eaadListener) {
        this.eaadListener = eaadListener;
        return this;
    }

    public EAInterstitialAd setPosId(String posId) {
        this.posId = posId;
        return this;
    }

    public EAInterstitialAd setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        return this;
    }
}
