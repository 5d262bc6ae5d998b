/*
 * Contract for a configurable HTTP request that can build itself as a form POST, a JSON POST or a
 * GET. It hands itself to NetClient for synchronous or queued sending.
 */
package app.cashier.net;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

public interface NetRequest {

    void setUrl(String url);

    void setFormParams(Map<String, String> query);

    void setJsonBody(JSONObject jsonBody);

    void setQueryParams(Map<String, String> queryParams);

    void setHeaders(Map<String, String> headers);

    void setCallback(NetCallback callback);

    void send(boolean isSync);

    void enqueue();

    void execute(boolean isSync, boolean isJson);

    Request buildFormRequest();

    Request buildJsonRequest();

    Request buildGetRequest();

    NetCallback getCallback();

    Call getCall();

}
