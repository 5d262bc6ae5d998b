/*
 * Full-screen-ad entry point. It is one shared instance, created on first getInstance, whose
 * setters return the instance so calls can be chained. load, loadAndShow and showAd forward the
 * stored context, container, position id and listener, with the full-screen type code, to the
 * EAAdvertBase methods. Values set by one caller stay in place for every later caller until
 * overwritten.
 */
package com.evvanor.adsdk.facade;

import android.content.Context;
import android.view.ViewGroup;

import com.evvanor.adsdk.service.EAADListener;

import adutil.AdType;

public class EAFullScreenAd extends EAAdvertBase implements IEALoadAdvert {

    /**
     * Volatile so a thread that sees it non-null also sees the constructed object.
     */
    private static volatile EAFullScreenAd instance;
    private Context context;
    private EAADListener eaadListener;
    private String posId;
    private ViewGroup viewGroup;

    @Override
    public void load() {
        // No listener is passed, so fetch results are not reported to eaadListener.
        loadAdvert(context, viewGroup, posId, AdType.FULLSCREENAD.code);
    }

    @Override
    public void loadAndShow() {
        loadAndShowAdvert(context, viewGroup, posId, AdType.FULLSCREENAD.code, eaadListener);
    }


    @Override
    public void showAd() {
        try {
            // Guards against exceptions from the base showAd, which has no handler of its own.
            showAd(context,viewGroup,AdType.FULLSCREENAD.code,eaadListener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private EAFullScreenAd() {
    }

    public static EAFullScreenAd getInstance() {
        if (instance == null) {
            synchronized (EAFullScreenAd.class) {
                if (instance == null) {
                    instance = new EAFullScreenAd();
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

    public EAFullScreenAd setContext(Context context) {
        this.context = context;
        return this;
    }

    public EAFullScreenAd setEaadListener(EAADListener eaadListener) {
        this.eaadListener = eaadListener;
        return this;
    }

    public EAFullScreenAd setPosId(String posId) {
        this.posId = posId;
        return this;
    }

    public EAFullScreenAd setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        return this;
    }
}
