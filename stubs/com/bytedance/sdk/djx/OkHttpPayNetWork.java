// Stand-in for the host's network layer that the short-drama content SDK (com.bytedance.sdk.djx)
// injects into the pay SDK it hosts: form posts (and GETs) over OkHttp, answered on the main thread;
// a failed call or an unreadable answer is handed on as null.
package com.bytedance.sdk.djx;

import android.os.Handler;
import android.os.Looper;

import com.alralin.empay.IEMNetCallback;
import com.alralin.empay.IEMNetWork;
import com.alralin.empay.model.EMPayResponse;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class OkHttpPayNetWork implements IEMNetWork {
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public void execPost(String url, Map<String, String> params, Map<String, String> headers, IEMNetCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) body.add(e.getKey(), e.getValue());
        send(new Request.Builder().url(url).post(body.build()), headers, callback);
    }

    @Override
    public void execGet(String url, Map<String, String> params, Map<String, String> headers, IEMNetCallback callback) {
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) httpUrl.addQueryParameter(e.getKey(), e.getValue());
        send(new Request.Builder().url(httpUrl.build()), headers, callback);
    }

    private void send(Request.Builder builder, Map<String, String> headers, IEMNetCallback callback) {
        for (Map.Entry<String, String> e : headers.entrySet()) builder.header(e.getKey(), e.getValue());
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(callback, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                EMPayResponse parsed;
                try (Response r = response) {
                    parsed = EMPayResponse.Companion.parser(new JSONObject(r.body().string()));
                } catch (Exception e) {
                    parsed = null;
                }
                answer(callback, parsed);
            }
        });
    }

    private void answer(IEMNetCallback callback, EMPayResponse response) {
        if (callback != null) main.post(() -> callback.onResult(response));
    }
}
