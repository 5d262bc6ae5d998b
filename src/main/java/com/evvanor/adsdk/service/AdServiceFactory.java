/*
 * Routes ad work by a key made of the ad type digit followed by the platform number, e.g. type 2
 * and platform 1 give "21". Loading goes through AdLoadTask. getAdService builds a fully
 * configured service, while showing and loss reporting use a bare one from getSimpleAdService.
 * Loaded ads are kept in AdCacheManager under one key per ad type, shared by all platforms, and
 * the services shown here read that slot back when showing. A shown ad is reported to the ad
 * server on a background thread, at most once per nonzero AdPriceReporter.pendingFlag.
 */
package com.evvanor.adsdk.service;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.evvanor.adsdk.dto.AdCacheObject;

import adutil.AdKeyIndexer;
import adutil.AdType;
import adutil.AdPriceReporter;
import adutil.KeyHasher;

import cache.store.memory.core.AdCacheManager;

import ads.loader.AdLoadTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class AdServiceFactory {
    /**
     * Maps each key to its service class; the first digit is the type (1 splash, 2 reward video, 3
     * interstitial, 4 banner, 5 full screen, 6 native) and the second the platform. Keys 31 and 51
     * both map to GDTInterstitialAdService, which tells them apart by the type code it is built
     * with.
     */
    private static final Map<String, Class<? extends IGetAdService>> AD_SERVICE_MAP = new HashMap<>();
    static {
        //广点通 开屏
        AD_SERVICE_MAP.put("11", GDTSplashADService.class);
        //快手 开屏
        AD_SERVICE_MAP.put("12", KSSplashADService.class);
        //广点通激励视频
        AD_SERVICE_MAP.put("21", GDTRewardAdService.class);
        //快手激励视频
        AD_SERVICE_MAP.put("22", KSRewardVideoAdService.class);
        //广点通Banner
        AD_SERVICE_MAP.put("41", GDTBannerAdService.class);
        //广点通插页
        AD_SERVICE_MAP.put("31", GDTInterstitialAdService.class);
        //快手插页
        AD_SERVICE_MAP.put("32", KSInterstitialAdService.class);

        //广点通全屏
        AD_SERVICE_MAP.put("51", GDTInterstitialAdService.class);
        //快手全屏
        AD_SERVICE_MAP.put("52", KSFullScreenAdService.class);

        //广点通原生
        AD_SERVICE_MAP.put("61", GDTNativeExpressAdService.class);
    }

    /**
     * Loads without a listener; the fourth AdLoadTask argument is 1 in both fetchAdOnly overloads
     * and 0 in fetchAdLoadAndShow.
     */
    public static void fetchAdOnly(Context context,ViewGroup viewGroup,int advertType,String selfAdvertPosId) {
        new AdLoadTask(context, viewGroup, advertType,1, selfAdvertPosId, null).execute();
    }
    //通过广告类型获取缓存key。
    private static String getAdCacheKey(int advertType) {
            AdType adType = null;
            // Any type outside 1 to 6 falls back to SPLASHAD, so for example type 7 reads and
            // writes the same slot as type 1.
            switch (advertType) {
                case 1:
                    adType = AdType.SPLASHAD;
                    break;
                case 2:
                    adType = AdType.REWARDVIDEOAD;
                    break;
                case 3:
                    adType = AdType.INTERSTITIALAD;
                    break;
                case 4:
                    adType = AdType.BANNERAD;
                    break;
                case 5:
                    adType = AdType.FULLSCREENAD;
                    break;
                case 6:
                    adType = AdType.NATIVEEXPRESSAD;
                    break;
                default:
                    adType = AdType.SPLASHAD;
                    break;
            }
            return adType.toString();
        }


    //渠道广告展现事件上报。
    public static void showAd(int advertType,int advertPlatform,int price,String selfAdvertPosId,Context context,ViewGroup viewGroup,EAADListener eaadListener) {
        try {
            // A bare instance is enough, since showAd receives the context, container and listener
            // as arguments and finds the ad in its type's cache slot; an unknown key returns
            // before anything is shown or reported.
            IGetAdService adService = getSimpleAdService(advertType, advertPlatform);
            if (adService==null) return;
                adService.showAd(context, viewGroup,eaadListener);
                //在展现时将标记初始化为0.
                synchronized (AdPriceReporter.class) {
                    // Testing and clearing happen under one lock, so among racing shows only the
                    // first to see a nonzero flag reports; the others, and every show while the
                    // flag is 0, return after showing.
                    if (AdPriceReporter.pendingFlag == 0) return;
                    AdPriceReporter.pendingFlag = 0;
                }
               addAdvertShowResultToService(advertType, advertPlatform, price, selfAdvertPosId);
        } catch (Exception e) {
            // Lookup, show and report-setup failures are only printed; the caller gets no signal.
            e.printStackTrace();
        }
    }

    //上报渠道广告展现上服务器
    private static void addAdvertShowResultToService(final int adType,final int adPlatform,final int cpm,final String posId) {
        // Each report gets its own thread and its own OkHttpClient, so this call returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    // Example: type 4, platform 1, id "p1" and cpm 300 become a JSON object with
                    // adType 4, adPlatform 1, posId "p1" and cpm 300, in HashMap iteration order.
                    Map<String,Object> maps = new HashMap<String,Object>();
                    maps.put("adType",adType);
                    maps.put("adPlatform",adPlatform);
                    maps.put("posId",posId);
                    maps.put("cpm",cpm);
                    Gson gson = new Gson();
                    String gsons=gson.toJson(maps);
                    MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                    RequestBody rb=RequestBody.create(JSON,gsons);
                    // The base comes from the system property "advert-api.example" or the literal
                    // default; the path is appended directly, so a configured base must end with a
                    // slash.
                    Request request=new Request.Builder().url(System.getProperty("advert-api.example", "http://advert-api.example/") + "api/advert/addAdvertShowResult").post(rb).build();
                    // The response status is not checked and errors are only printed, so a
                    // rejected report is not retried.
                    client.newCall(request).execute();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }



    public static void fetchAdOnly(Context context,ViewGroup viewGroup,int advertType,String posId,EAADListener eaadListener){
    new AdLoadTask(context, viewGroup, advertType,1, posId, eaadListener).execute();
}




public static void fetchAdLoadAndShow(Context context,ViewGroup viewGroup,int advertType,String selfAdvertPosId,EAADListener eaadListener){
    new AdLoadTask(context, viewGroup, advertType,0, selfAdvertPosId, eaadListener).execute();
}

  public static AdCacheObject getAdCache(int advertType){
      // The cast holds for values stored by putAdCache; the callers shown treat null as no cached
      // ad.
      String cacheKey=getAdCacheKey(advertType);
    return (AdCacheObject)AdCacheManager.getInstance().get(cacheKey);
}
    public static IGetAdService getAdService(int advertType, int advertPlatform, String selfAdvertPosId, long posId, int price, int isBiding, Context context, ViewGroup viewGroup,CountDownLatch countDownLatch, EAADListener eaadListener) {
    IGetAdService adService=null;
    try {
        // int plus String concatenates: type 3 and platform 2 give "32", while type 10 with
        // platform 1 gives "101".
        String keyStr=advertType+String.valueOf(advertPlatform);
         adService = getFullAdServiceObject(keyStr,selfAdvertPosId, posId, price, isBiding, context, viewGroup, countDownLatch,eaadListener);
    } catch (Exception e) {
    }
    // An exception from a service constructor is dropped without logging and becomes null, like an
    // unknown key.
    return adService;
}




//这个是根据advertType和advertPlatform选择及组装广告接口服务
    private static IGetAdService getFullAdServiceObject(String keyStr, String selfAdvertPosId, long posId, int price, int isBiding, Context context, ViewGroup viewGroup,CountDownLatch countDownLatch, EAADListener eaadListener){
        // AdKeyIndexer turns the hashed key into a case index; the cases are those indexes, not
        // the keys themselves, and an index with no case returns null.
        switch (AdKeyIndexer.indexOf(KeyHasher.hash(keyStr))){
                //广点通开屏11
            case 0:
                return new GDTSplashADService(selfAdvertPosId, posId, price, isBiding, context, viewGroup, countDownLatch,eaadListener);
                //快手的开屏
            case 1:
                return new KSSplashADService(selfAdvertPosId, posId, price, isBiding, context, viewGroup, countDownLatch,eaadListener);
                //广点通激励视频
            case 2:
                return new GDTRewardAdService(selfAdvertPosId, posId, price, isBiding, context, viewGroup, countDownLatch,eaadListener);
                //快手激励视频
            case 3:
                return new KSRewardVideoAdService(selfAdvertPosId, posId, price, isBiding, context, viewGroup, countDownLatch,eaadListener);
                //广点通插页
            case 4:
                // The interstitial and full-screen cases differ only in the type code passed,
                // which picks the cache slot and the report type.
                return new GDTInterstitialAdService(selfAdvertPosId, posId, price, isBiding, context, viewGroup, countDownLatch,eaadListener,AdType.INTERSTITIALAD.code);
                //快手插页
            case 5:
                return new KSInterstitialAdService(selfAdvertPosId, posId, price, isBiding, context, viewGroup, countDownLatch,eaadListener);
                //广点通Banner
            case 6:
                return new GDTBannerAdService(selfAdvertPosId, posId, price, isBiding, context, viewGroup, countDownLatch,eaadListener);
                //广点通全屏
            case 8:
                return new GDTInterstitialAdService(selfAdvertPosId, posId, price, isBiding, context, viewGroup, countDownLatch,eaadListener,AdType.FULLSCREENAD.code);
                //快手全屏
            case 9:
                return new KSFullScreenAdService(selfAdvertPosId, posId, price, isBiding, context, viewGroup, countDownLatch,eaadListener);
                //广点通原生
            case 10:
                return new GDTNativeExpressAdService(selfAdvertPosId, posId, price, isBiding, context, viewGroup, countDownLatch,eaadListener);

        }
         return null;
    }

//选择及组装广告接口服务
    public static IGetAdService getSimpleAdService(int advertType, int advertPlatform) {
        IGetAdService adService=null;
        try {
           adService = getSimpleAdServiceObject(advertType+String.valueOf(advertPlatform));

        } catch (Exception e) {
        }
        return adService;
    }

    private static IGetAdService getSimpleAdServiceObject(String keyStr){
        // Same index mapping as getFullAdServiceObject, but the instances keep default fields: ids
        // and price 0, and no context, container, latch or listener. This class uses them only for
        // showAd and reportAdExposureFailed.
        switch (AdKeyIndexer.indexOf(KeyHasher.hash(keyStr))){
            //广点通开屏11
            case 0:
                return new GDTSplashADService();
            //快手的开屏
            case 1:
                return new KSSplashADService();
            //广点通激励视频
            case 2:
                return new GDTRewardAdService();
            //快手激励视频
            case 3:
                return new KSRewardVideoAdService();
            //广点通插页
            case 4:
                return new GDTInterstitialAdService(AdType.INTERSTITIALAD.code);
            //快手插页
            case 5:
                return new KSInterstitialAdService();
            //广点通Banner
            case 6:
                return new GDTBannerAdService();
            //广点通全屏
            case 8:
                return new GDTInterstitialAdService(AdType.FULLSCREENAD.code);
            //快手全屏
            case 9:
                return new KSFullScreenAdService();
            //广点通原生
            case 10:
                return new GDTNativeExpressAdService();

        }
        return null;
    }


//按广告类型缓存广告对象
    public static void putAdCache(int advertType,AdCacheObject adObject){
        try {
           String cacheKey=getAdCacheKey(advertType);
           // Keyed by type only, so ads from platform 1 and platform 2 of the same type share one
           // slot.
           AdCacheManager.getInstance().put(cacheKey,adObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //移除该广告类型的缓存。
    public static void  removeAdCache(int advertType){
        try {
            String cacheKey=getAdCacheKey(advertType);
            AdCacheManager.getInstance().remove(cacheKey);
        }catch (Exception e){
              e.printStackTrace();
        }

    }

    //广告展现失败后上报
    public static void reportAdExposureFailed(int advertType, int adPlatform, Object adObject,int isBiding,int winPrice,int reason,String selfposId) {
        // Only platform 1 is passed on; any other platform is ignored.
        if(1== adPlatform){
            try {
                IGetAdService adService = getSimpleAdService(advertType, adPlatform);
                if (adService != null) {
                    adService.reportAdExposureFailed(adObject,isBiding,winPrice,reason,selfposId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
