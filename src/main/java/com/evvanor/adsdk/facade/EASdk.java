/*
 * Starts the third-party ad SDKs in the background. initialize queues a task on a single-thread
 * executor. That task posts the app id as JSON to the advert API, reads back per-platform app ids,
 * and runs the GDTAdSdk and KsSdkInitializer setup for whichever ids are present. Because every
 * task runs on that one thread, repeated initialize calls run one after another, and once a task
 * has recorded success the later ones skip the network call.
 */
package com.evvanor.adsdk.facade;

import android.app.Application;

import com.google.gson.Gson;
import com.evvanor.adsdk.dto.AdPlatformAppIdDTO;
import com.evvanor.adsdk.entity.ApiResponse;
import com.qq.e.comm.managers.GDTAdSdk;

import adcore.KsSdkInitializer;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class EASdk {

    /**
     * Read and written only inside tasks on SINGLE_THREAD_EXECUTOR, so its one worker thread
     * always sees its own earlier writes.
     */
    private static boolean isInitialized = false;

    /**
     * Public, so other code can queue work here too; such tasks run in order with the initialize
     * tasks.
     */
    public static final ExecutorService SINGLE_THREAD_EXECUTOR
            = Executors.newSingleThreadExecutor();


    public static void initialize(final Application application, final String appId) {

        // Returns at once. The SDKs are not yet initialised when initialize returns.
        SINGLE_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {

                if (!isInitialized) {
                    try {
                        // Fetch the per-platform app ids for this app, then initialise the matching ad SDKs
                        OkHttpClient client = new OkHttpClient();
                        HashMap<String, Object> params = new HashMap<>();
                        final Gson gson = new Gson();
                        // The request body is a one-key JSON object; for example, appId "a1"
                        // serialises to {"appId":"a1"}.
                        params.put("appId", appId);
                        RequestBody body = RequestBody.create(gson.toJson(params), MediaType.parse("application/json; charset=utf-8"));
                        // The base URL is read from a system property, with a built-in default,
                        // and the endpoint path is appended. execute blocks this worker thread
                        // until the reply arrives.
                        Request request = new Request.Builder().url(System.getProperty("advert-api.example", "https://advert-api.example/") + "api/advert/getAdvertAppId").post(body).build();
                        Response response = client.newCall(request).execute();
                        // A failed HTTP status skips every SDK init and leaves the flag false, so
                        // the next initialize call tries again.
                        if (response.isSuccessful()) {
                            // An anonymous TypeToken subclass keeps the generic type, so Gson can
                            // build ApiResponse with AdPlatformAppIdDTO as its data.
                            Type type = new TypeToken<ApiResponse<AdPlatformAppIdDTO>>() {
                            }.getType();
                            ApiResponse<AdPlatformAppIdDTO> apiResponse = gson.fromJson(response.body().string(), type);
                            // A missing data field skips both SDK inits, but the flag below is
                            // still set, so later calls do not retry.
                            AdPlatformAppIdDTO data = apiResponse.getData();

                            if (data != null) {
                                String gdtId = data.getGdtId();
                                // A null id skips only this platform; the ks id is still checked
                                // next.
                                if (gdtId != null) {
                                    GDTAdSdk.init(application, gdtId);

                                }

                                String ksId = data.getKsId();

                                if (ksId != null) {

                                    KsSdkInitializer.init(application, ksId);

                                }


                            }
                            // Set once the server has answered with success. If an exception is thrown, the
                            // flag stays false and the next initialize call tries again.
                            isInitialized = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }


}
