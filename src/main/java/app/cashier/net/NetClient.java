/*
 * Wraps one OkHttpClient, built with a 10 second connect timeout and every interceptor in
 * InterceptorRegistry, and sends NetRequest objects through it. Requests without their own
 * callback use defaultCallback.
 */
package app.cashier.net;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shared OkHttp client with the registered interceptors.
 */
public class NetClient {

    public OkHttpClient client;

    public Callback defaultCallback = new DefaultCallback();

    public static NetClient getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Always sends a GET built from the request's query params, queued asynchronously.
     */
    public void enqueue(NetRequest request) {
        Callback callback = request.getCallback();
        callback = callback == null ? defaultCallback : callback;
        client.newCall(request.buildGetRequest()).enqueue(callback);
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void sendRequest(NetRequest netRequest, boolean isSync, boolean isJson) {
        Callback callback = netRequest.getCallback();
        callback = callback == null ? defaultCallback : callback;
        Request request = isJson ? netRequest.buildJsonRequest() : netRequest.buildFormRequest();
        Call call = client.newCall(request);
        // The synchronous path runs on the caller's thread and calls the callback there. An
        // IOException thrown by onResponse is caught as well and reported again through onFailure.
        if (isSync) {
            try {
                Response response = call.execute();
                callback.onResponse(call, response);
            } catch (IOException e) {
                e.printStackTrace();
                callback.onFailure(call, e);
            }
        } else {
            call.enqueue(callback);
        }
    }

    /**
     * Interceptors are read only here, when the holder first creates the instance. The registry
     * must be filled before the first getInstance call, or those interceptors are never added.
     */
    public NetClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        if (InterceptorRegistry.getInterceptors() != null) {
            for (Interceptor interceptor : InterceptorRegistry.getInterceptors()) {
                builder.addInterceptor(interceptor);
            }
        }
        client = builder.build();
    }

    public static class SingletonHolder {
        public static NetClient INSTANCE = new NetClient();

        public static NetClient getInstance() {
            return INSTANCE;
        }
    }
}
