/*
 * Banner-ad entry point. It is a lazily created singleton whose fluent setters store the context,
 * container, position id and listener. Its three actions pass those fields, with the banner type
 * code, to EAAdvertBase. Each action reads the fields as they are at call time, so the setters
 * must run first. Because load passes no listener, only loadAndShow and showAd report to it.
 */
package com.evvanor.adsdk.facade;

import android.content.Context;
import android.view.ViewGroup;

import com.evvanor.adsdk.service.EAADListener;

import adutil.AdType;

public class EABannerAd extends EAAdvertBase implements IEALoadAdvert {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile EABannerAd instance;
    /**
     * Held by the process-wide singleton, so the last context set stays referenced until another
     * replaces it.
     */
    private Context context;
    private EAADListener eaadListener;
    private String posId;
    private ViewGroup viewGroup;

    @Override
    public void load() {
        // Fetch only. The stored listener is not passed, so it hears nothing from this call.
        loadAdvert(context, viewGroup, posId, AdType.BANNERAD.code);
    }

    @Override
    public void loadAndShow() {
        loadAndShowAdvert(context, viewGroup, posId, AdType.BANNERAD.code, eaadListener);

    }


    @Override
    public void showAd() {
        try {
        // Caught here because the base showAd, unlike the load methods, lets exceptions through.
        showAd(context,viewGroup,AdType.BANNERAD.code,eaadListener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private EABannerAd() {
    }

    public static EABannerAd getInstance() {
        if (instance == null) {
            synchronized (EABannerAd.class) {
                if (instance == null) {
                    instance = new EABannerAd();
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

    public EABannerAd setContext(Context context) {
        this.context = context;
        return this;
    }

    public EABannerAd setEaadListener(EAADListener eaadListener) {
        this.eaadListener = eaadListener;
        return this;
    }

    public EABannerAd setPosId(String posId) {
        this.posId = posId;
        return this;
    }

    public EABannerAd setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        return this;
    }
}
