/*
 * Reward-video entry point. It is a lazily created singleton holding the context, container,
 * position id and listener, each set by a setter that returns the instance for chaining. Its
 * actions pass these, with the reward-video type code, to EAAdvertBase, which uses a cached ad
 * when one exists and otherwise fetches. Each call uses the field values current at that moment.
 */
package com.evvanor.adsdk.facade;

import android.content.Context;
import android.view.ViewGroup;

import com.evvanor.adsdk.service.EAADListener;

import adutil.AdType;

public class EARewardVideoAd extends EAAdvertBase implements IEALoadAdvert {

    /**
     * Volatile for safe publication by the double-checked creation below.
     */
    private static volatile EARewardVideoAd instance;
    private Context context;
    private EAADListener eaadListener;
    private String posId;
    private ViewGroup viewGroup;

    @Override
    public void load() {
        // Fetch only; the listener is not given to this path.
        loadAdvert(context, viewGroup, posId, AdType.REWARDVIDEOAD.code);
    }

    @Override
    public void loadAndShow() {
        loadAndShowAdvert(context, viewGroup, posId, AdType.REWARDVIDEOAD.code, eaadListener);
    }

    @Override
    public void showAd() {
        try {
            // Needed because the inherited showAd lets factory exceptions escape.
            showAd(context, viewGroup, AdType.REWARDVIDEOAD.code, eaadListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private EARewardVideoAd() {
    }

    public static EARewardVideoAd getInstance() {
        if (instance == null) {
            synchronized (EARewardVideoAd.class) {
                if (instance == null) {
                    instance = new EARewardVideoAd();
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

    public EARewardVideoAd setContext(Context context) {
        this.context = context;
        return this;
    }

    public EARewardVideoAd setEaadListener(EAADListener eaadListener) {
        this.eaadListener = eaadListener;
        return this;
    }

    public EARewardVideoAd setPosId(String posId) {
        this.posId = posId;
        return this;
    }

    public EARewardVideoAd setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        return this;
    }
}
