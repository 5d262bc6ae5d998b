/*
 * Holds the state of one HTTP request and builds it into an OkHttp Request in one of three shapes:
 * form POST, JSON POST, or GET with query parameters. Each built request is tagged with this
 * object so NetCallback can hand it back to the callback. Sending goes through the NetClient
 * singleton: send and execute use sendRequest, and enqueue uses the GET-only enqueue path. The
 * setters must run before a build call, because builds read the fields at that moment.
 */
package app.cashier.net;

import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class NetRequestImpl implements NetRequest {

    public String url;

    public Map<String, String> formParams;

    public JSONObject jsonBody;

    public Map<String, String> headers;

    public Map<String, String> queryParams;

    public NetCallback callback;

    public Call call;

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setFormParams(Map<String, String> params) {
        formParams = params;
    }

    @Override
    public void setJsonBody(JSONObject jsonBody) {
        this.jsonBody = jsonBody;
    }

    @Override
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public void setQueryParams(Map<String, String> params) {
        queryParams = params;
    }

    @Override
    public void setCallback(NetCallback callback) {
        this.callback = callback;
    }

    /**
     * Adds each form param as a URL-encoded form field. A null formParams gives an empty form
     * body, and the POST is still sent.
     */
    @Override
    public Request buildFormRequest() {
        FormBody.Builder builder = new FormBody.Builder();
        if (formParams != null) {
            for (String key : formParams.keySet()) {
                builder.add(key, formParams.get(key));
            }
        }
        FormBody formBody = builder.build();
        // Tagging with this lets NetCallback.getTaggedRequest recover the NetRequest from the
        // call.
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(formBody)
                .tag(this);
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return requestBuilder.build();
    }

    @Override
    public Request buildJsonRequest() {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // A null jsonBody sends an empty body with the JSON content type rather than failing.
        RequestBody body = RequestBody.create(JSON, jsonBody != null ? jsonBody.toString() : "");
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(body)
                .tag(this);
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return requestBuilder.build();
    }

    @Override
    public Request buildGetRequest() {
        // url must parse as an http or https URL; otherwise HttpUrl.parse returns null and the
        // newBuilder call throws.
        HttpUrl httpUrl = HttpUrl.parse(url);
        HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder();
        if (queryParams != null) {
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                httpUrlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request.Builder requestBuilder = new Request.Builder()
                .url(httpUrlBuilder.build())
                .tag(this);
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return requestBuilder.build();
    }

    @Override
    public NetCallback getCallback() {
        return callback;
    }

    @Override
    public void send(boolean isSync) {
        // Always sends the request as a form POST.
        execute(isSync, false);
    }

    @Override
    public void enqueue() {
        // Goes through NetClient.enqueue, which always uses buildGetRequest and queues the call
        // asynchronously.
        NetClient.getInstance().enqueue(this);
    }

    @Override
    public void execute(boolean isSync, boolean isJson) {
        NetClient.getInstance().sendRequest(this, isSync, isJson);
    }

    @Override
    public Call getCall() {
        return call;
    }
}
