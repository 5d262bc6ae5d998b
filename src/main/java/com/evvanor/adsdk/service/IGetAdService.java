package com.evvanor.adsdk.service;

import android.content.Context;
import android.view.ViewGroup;

/*
*   获取广告接口
* */
public interface IGetAdService {
    /*
    *  获取广告
    * */
    public void fetchAd();

    /*
    *  展示广告
    * */
    public void showAd(Context context, ViewGroup viewGroup, EAADListener eaadListener);
    /*
   *  上报广告曝光失败
   * */
    public void reportAdExposureFailed(Object adObject, int isBiding, int winPrice, int reason, String selfposId);

}
