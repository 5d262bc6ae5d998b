/*
 * Loads ads for one position in the background. It posts the position id to an ad-list endpoint,
 * parses the returned entries, and requests them through AdServiceFactory services. It then
 * reports the winner, and optionally shows it, on the UI thread. All results go through static
 * AdPriceReporter fields, which doInBackground resets first and onPostExecute reads last, so
 * overlapping tasks share one result. Bidding entries are requested together first. The other
 * entries follow group by group in ascending group order, each only while its price beats the best
 * price so far.
 */
package ads.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evvanor.adsdk.dto.AdServiceList;
import com.evvanor.adsdk.service.AdServiceFactory;
import com.evvanor.adsdk.service.EAADListener;
import com.evvanor.adsdk.service.IGetAdService;

import adutil.AdPriceReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Raw AsyncTask: params, progress and result are all Object, and doInBackground returns null on
 * every path.
 */
public final class AdLoadTask extends AsyncTask {

    public final int adType;
    public final Context context;
    public final ViewGroup container;
    public final EAADListener listener;
    /**
     * Sent to the server and passed to every service alongside each entry's own platform posId.
     */
    public final String posId;
    /**
     * 0 means onPostExecute shows the best ad itself; any other value only notifies the listener.
     */
    public final int showAfterLoad;

    // Requests all given ads in parallel and waits up to one second for them.
    public final void fetchConcurrently(final ArrayList list) {
        try {
            // The count equals the list size. The latch is handed to each service, and nothing in
            // this class counts it down, so if getAdService returns null or throws, the wait lasts
            // the full timeout.
            final CountDownLatch countDownLatch = new CountDownLatch(list.size());
            // One thread per entry, so all requests start at once. An empty list would make this
            // throw, which is why both callers pass only non-empty lists.
            ExecutorService executor = Executors.newFixedThreadPool(list.size());
            for (int i = 0; i < list.size(); i++) {
                final AdServiceList adServices = (AdServiceList) list.get(i);
                executor.execute(
                    new Runnable() {
                        public final void run() {
                            requestAd(adServices, countDownLatch);
                        }
                    });
            }
            // Stops new submissions without waiting; the latch does the waiting.
            executor.shutdown();
            // Returns when the count reaches zero or after 1000 ms, whichever is first; requests
            // still running at the timeout are not cancelled.
            countDownLatch.await(
                1000,
                TimeUnit.MILLISECONDS);
        }
        catch (Exception e) { 
            e.printStackTrace();
        }
    }

    public static ArrayList parseAdList(String data) {
        ArrayList arrayList = new ArrayList();
        try {
            // A missing "data" key gives null and an empty list; a body that is not a JSON object
            // throws and also yields an empty list.
            JsonArray jsondata = new JsonParser().parse(data).getAsJsonObject().getAsJsonArray("data");
            if (jsondata==null)
                return arrayList;
            for (int i = 0; i < jsondata.size(); ++i) {
                JsonObject o = jsondata.get(i).getAsJsonObject();
                // Every field is required. A missing one throws inside the loop and the catch ends
                // parsing, so if entry 2 of 3 lacks "price", only entry 1 is returned.
                int adPlatform = o.get("adPlatform").getAsInt();
                int isBiding = o.get("isBiding").getAsInt();
                // Stored through setIsKsBiding; the separate isBiding flag is what doInBackground
                // uses to split the list.
                int isBidAd = o.get("isBidAd").getAsInt();
                int price = o.get("price").getAsInt();
                int group = o.get("group").getAsInt();
                String adPosId = o.get("posId").getAsString();
                AdServiceList adServices = new AdServiceList();
                adServices.setAdPlatform(adPlatform);
                adServices.setIsBiding(isBiding);
                adServices.setIsKsBiding(isBidAd);
                adServices.setPrice(price);
                adServices.setGroup(group);
                adServices.setPosId(adPosId);
                arrayList.add(adServices);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    public AdLoadTask(Context context, ViewGroup container, int adType, int showAfterLoad, String posId, EAADListener listener) {
        this.listener = listener;
        this.container = container;
        this.context = context;
        this.adType = adType;
        this.showAfterLoad = showAfterLoad;
        this.posId = posId;
    }

    @Override
    public final Object doInBackground(Object... params) {
        try {
            // Clears the previous best so this load starts fresh; onPostExecute treats bestPrice >
            // 0 as success.
            AdPriceReporter.reset();
            OkHttpClient client = new OkHttpClient();

            HashMap hashMap = new HashMap();
            hashMap.put("posId", this.posId);
            RequestBody requestBody = RequestBody.create(
                new Gson().toJson(
                    hashMap), MediaType.parse("application/json; charset=utf-8"));
            // A blocking call is allowed here because doInBackground runs on a worker thread; a
            // system property can override the base URL.
            Response response = client.newCall(
                new Request.Builder().url(System.getProperty("ads.example", "http://ads.example/") + "api/advert/getAdvertList")
                .post(requestBody)
                .build()).execute();
            ArrayList<AdServiceList> call_data = new ArrayList<>();
            // A failed response leaves the list empty and ends the background work at the next
            // check.
            if (response.isSuccessful()) {
                String body = response.body().string();

                call_data = parseAdList(body);
            }
            if (call_data.size() == 0) {
                return null;
            }
            ArrayList biding_data = new ArrayList();
            for (int i = 0; i < call_data.size(); i++) {
                AdServiceList adServices = call_data.get(i);
                if(adServices.getIsBiding().intValue()==1){
                    biding_data.add(adServices);
                }
            }
            // Bids are awaited, for up to one second, before the other entries are filtered, so
            // the bestPrice used below already reflects them.
            if(biding_data.size()>0){
                this.fetchConcurrently(biding_data);
            }
            ArrayList ad_data = new ArrayList();
            //有些广告平台分组加载
            for (int i = 0; i < call_data.size(); i++) {
                AdServiceList adServices = call_data.get(i);
                // The price must strictly exceed the current best; an entry at an equal price is
                // dropped.
                if(adServices.getIsBiding().intValue()!=1 && adServices.getPrice()>AdPriceReporter.bestPrice ){
                    ad_data.add(adServices);
                }
            }
            if(ad_data.size()>0){
                ArrayList groupIds = new ArrayList();
                for (int i = 0; i < ad_data.size(); i++) {
                    AdServiceList adServices = (AdServiceList) ad_data.get(i);
                    int group = adServices.getGroup();
                    // Group ids are boxed Integers and contains compares them by value, so each id
                    // appears once. For example, groups 3,1,3,2 give [3,1,2], which the sort below
                    // turns into [1,2,3].
                    if(!groupIds.contains(group)){
                        groupIds.add(group);
                    }
                }

                //分组按分组值排序
                Collections.sort(groupIds);
                //分组读取
                for (int i = 0; i < groupIds.size(); i++) {
                    int gid = (int) groupIds.get(i);
                    ArrayList temp_data = new ArrayList();
                    for (int j = 0; j < ad_data.size(); j++) {
                        AdServiceList adServices = (AdServiceList) ad_data.get(j);
                        if(adServices.getGroup()==gid){
                            //滤下广告单价不符合条件的
                            if(adServices.getPrice()>AdPriceReporter.bestPrice ){
                                temp_data.add(adServices);
                            }
                        }
                    }
                    //每组
                    if(temp_data.size()>0){
                        this.fetchConcurrently(temp_data);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        try {
            if (this.listener != null) {
                if(AdPriceReporter.bestPrice > 0) {
                    this.listener.onAdLoaded();
                }else {
                    this.listener.onAdFailedToLoad();
                }
            }
            // Shows the platform, price and posId recorded as best during loading.
            if (this.showAfterLoad == 0 && AdPriceReporter.bestPrice > 0) {
                AdServiceFactory.showAd(this.adType,
                    AdPriceReporter.bestPlatform,
                    AdPriceReporter.bestPrice,
                    AdPriceReporter.bestPosId,
                    this.context,
                    this.container,
                    this.listener);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onProgressUpdate(Object... values) {
    }
    /**
     * Runs on a pool thread. The entry's posId must parse as a long; otherwise the
     * NumberFormatException is swallowed and no request is made.
     */
    private void requestAd(AdServiceList adServices, CountDownLatch countDownLatch) {
        try {
            final IGetAdService adService = AdServiceFactory.getAdService(
                this.adType,
                adServices.getAdPlatform(),
                this.posId,
                Long.valueOf(adServices.getPosId()),
                adServices.getPrice(),
                adServices.getIsBiding(),
                this.context,
                this.container,
                countDownLatch,
                this.listener);
            if (adService != null) {
                adService.fetchAd();
            }
        }
        catch (Exception e) {
        }
    }



}
