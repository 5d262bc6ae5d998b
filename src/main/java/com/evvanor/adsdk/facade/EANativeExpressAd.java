/*
 * Native-express-ad entry point, built the same way as the other facades. One lazily created
 * instance keeps the context, container, position id and listener set through fluent setters.
 * load, loadAndShow and showAd forward them, with the native-express type code, to EAAdvertBase.
 * Only loadAndShow and showAd pass the listener, so a plain load reports nothing through it.
 */
package com.evvanor.adsdk.facade;

import android.content.Context;
import android.view.ViewGroup;

import com.evvanor.adsdk.service.EAADListener;

import adutil.AdType;

public class EANativeExpressAd extends EAAdvertBase implements IEALoadAdvert {

    /**
     * Volatile so the instance published by the locked block is seen fully built.
     */
    private static volatile EANativeExpressAd instance;
    private Context context;
    private EAADListener eaadListener;
    private String posId;
    private ViewGroup viewGroup;

    @Override
    public void load() {
        // Does nothing when a native-express ad is already cached.
        loadAdvert(context, viewGroup, posId, AdType.NATIVEEXPRESSAD.code);
    }

    @Override
    public void loadAndShow() {
        loadAndShowAdvert(context, viewGroup, posId, AdType.NATIVEEXPRESSAD.code, eaadListener);
    }

    @Override
    public void showAd() {
        try {
            // Exceptions from the base showAd reach this catch, since that method declares no
            // handler.
            showAd(context, viewGroup, AdType.NATIVEEXPRESSAD.code, eaadListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private EANativeExpressAd() {
    }

    public static EANativeExpressAd getInstance() {


        // The outer check avoids taking the lock once the instance exists; the inner one prevents
        // a second construction by a thread that waited on the lock.
        if (instance == null) {
            synchronized (EAInterstitialAd.class) {
                if (instance == null) {
                    instance = new EANativeExpressAd();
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

    public EANativeExpressAd setContext(Context context) {
        this.context = context;
        return this;
    }

    public EANativeExpressAd setEaadListener(EAADListener eaadListener) {
        this.eaadListener = eaadListener;
        return this;
    }

    public EANativeExpressAd setPosId(String posId) {
        this.posId = posId;
        return this;
    }

    public EANativeExpressAd setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        return this;
    }
}
