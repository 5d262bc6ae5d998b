/*
 * Shared load and show logic for the per-type ad facades. Each method first asks AdServiceFactory
 * for a cached ad of the given type, and the answer decides between fetching and showing.
 * Fetch-only requests go out only when nothing is cached. Load-and-show fetches and shows on a
 * miss and shows the cached entry on a hit. The load methods print and swallow any exception, so
 * callers never see one from them.
 */
package com.evvanor.adsdk.facade;

import android.content.Context;
import android.view.ViewGroup;

import com.evvanor.adsdk.dto.AdCacheObject;
import com.evvanor.adsdk.service.AdServiceFactory;
import com.evvanor.adsdk.service.EAADListener;

public class EAAdvertBase {


    /**
     * A cached ad of this type turns the call into a no-op, so a repeat load never replaces an ad
     * that is waiting to be shown.
     */
    public void loadAdvert(Context context, ViewGroup viewGroup, String posId, int adType) {
        try {
            AdCacheObject adCache = AdServiceFactory.getAdCache(adType);
            if (adCache == null) {
                AdServiceFactory.fetchAdOnly(context, viewGroup, adType, posId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as loadAdvert, except the listener is handed to the fetch so the caller hears about its
     * outcome.
     */
    public void loadAdvertWithListener(Context context, ViewGroup viewGroup, String posId, int adType, EAADListener eaadListener) {
        try {
            AdCacheObject adCache = AdServiceFactory.getAdCache(adType);
            if (adCache == null) {
                AdServiceFactory.fetchAdOnly(context, viewGroup, adType, posId, eaadListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadAndShowAdvert(Context context, ViewGroup viewGroup, String posId, int adType, EAADListener eaadListener) {
        try {
            AdCacheObject adCache = AdServiceFactory.getAdCache(adType);
            if (adCache == null) {
                AdServiceFactory.fetchAdLoadAndShow(context, viewGroup, adType, posId, eaadListener);



            } else {
                // On a cache hit, the stored type, platform, cpm and position id are used, so the
                // posId argument has no effect in this branch.
                AdServiceFactory.showAd(adCache.getAdType(), adCache.getAdPlatform(), adCache.getCpm(), adCache.getPosId(), context, viewGroup, eaadListener);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * There is no try block here, so factory exceptions reach the caller, which is why each facade
     * wraps its call. Nothing is shown when no ad of this type is cached.
     */
    public void showAd(Context context, ViewGroup viewGroup, int adType, EAADListener eaadListener) {
        AdCacheObject adCache = AdServiceFactory.getAdCache(adType);

        if (adCache != null) {

            AdServiceFactory.showAd(adCache.getAdType(), adCache.getAdPlatform(), adCache.getCpm(), adCache.getPosId(), context, viewGroup, eaadListener);
        }

    }
}
