/*
 * Splash-ad entry point. One lazily created instance keeps the context, container, position id and
 * listener, set through chainable setters. Each action forwards them, with the splash type code,
 * to EAAdvertBase, which checks the splash cache to decide whether to fetch or show. Every action
 * also wraps the call in its own try block, so no exception leaves this class.
 */
package com.evvanor.adsdk.facade;

import android.content.Context;
import android.view.ViewGroup;

import com.evvanor.adsdk.service.EAADListener;

import adutil.AdType;

/**
 * Splash facade. It is the only facade that passes eaadListener to load as well as to showAd and
 * loadAndShow.
 */
public class EASplashAd extends EAAdvertBase implements IEALoadAdvert {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a complete object.
     */
    private static volatile EASplashAd instance;
    private Context context;
    private EAADListener eaadListener;
    private String posId;
    private ViewGroup viewGroup;

    @Override
    public void load() {

        try {
            // The listener reaches the fetch only when no splash is cached. With one cached, the
            // call does nothing and the listener hears nothing.
            loadAdvertWithListener(context, viewGroup, posId, AdType.SPLASHAD.code, eaadListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadAndShow() {
        try {
            // On a cache miss this fetches and shows; on a hit it shows the cached splash and
            // ignores the stored posId.
            loadAndShowAdvert(context, viewGroup, posId, AdType.SPLASHAD.code, eaadListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAd() {
        try {
            // Nothing happens if no splash is cached.
            showAd(context, viewGroup, AdType.SPLASHAD.code, eaadListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private EASplashAd() {
    }

    public static EASplashAd getInstance() {


        // The unlocked check keeps later calls cheap; the locked re-check stops a second instance
        // from being made when two threads race on first use.
        if (instance == null) {
            synchronized (EASplashAd.class) {
                if (instance == null) {
                    instance = new EASplashAd();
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

    public EASplashAd setContext(Context context) {
        this.context = context;
        return this;
    }

    public EASplashAd setEaadListener(EAADListener eaadListener) {
        this.eaadListener = eaadListener;
        return this;
    }

    public EASplashAd setPosId(String posId) {
        this.posId = posId;
        return this;
    }

    public EASplashAd setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        return this;
    }
}
