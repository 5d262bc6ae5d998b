package com.evvanor.adsdk.service;

/**
 * The banner calls onAdLoaded on exposure, not when loading finishes.
 */
public interface EAADListener {
    //广告加载完后回调
    void onAdLoaded();
    //点击回调
    void onAdClicked();
    //播放结束回调
    void showEnd();
    //广告失败回调
    void onAdFailedToLoad();
    //代码错误
    void onError(int code, String message);
}
