/*
 * Holds the load state the ad services share: ids, price, bidding flag, context, container and the
 * latch their load callbacks count down. The no-argument constructor leaves all of it 0 or null
 * for show-only instances.
 */
package com.evvanor.adsdk.service;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.comm.pi.IBidding;

import adutil.BiddingTokenFetcher;

import java.util.concurrent.CountDownLatch;

public class BaseAdService {

  public long mPosId;
  public int mPrice;
  public int mIsBiding;
  public Context mContext;
  public ViewGroup mViewGroup;
  public CountDownLatch mCountDownLatch;
  public String selfPosId;

  public BaseAdService(){}
  public BaseAdService( String selfPosId, long posId, int price, int isBiding, Context context, ViewGroup viewGroup, CountDownLatch countDownLatch) {
    mPosId = posId;
    mPrice = price;
    mIsBiding = isBiding;
    mContext = context;
    mViewGroup = viewGroup;
    mCountDownLatch = countDownLatch;
    this.selfPosId = selfPosId;
  }



  public void reportGDTAdExposureFailed(IBidding adObject, Integer isBiding, int adPlatform,int winPrice, int reason, String selfposId) {
    // Only a bidding load reports a loss; 0 or any other value does nothing.
    if(isBiding == 1  ){
      BiddingTokenFetcher.reportBiddingLoss(adObject, adPlatform, winPrice, reason);
    }
  }


}
