/*
 * Common actions of every ad facade: fetch only, show with a fetch on a cache miss, and show a
 * cached ad.
 */
package com.evvanor.adsdk.facade;

public interface IEALoadAdvert {
    void load();
    void loadAndShow();
    void showAd();

}
