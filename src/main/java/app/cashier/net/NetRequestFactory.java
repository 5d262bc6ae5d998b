/*
 * Collects request settings in a fluent NetRequestBuilder and turns them into NetRequestImpl
 * instances. Setters store values and return the builder. build picks a JSON request when jsonBody
 * is set and a form request otherwise, while createGetRequest copies url, query params, callback
 * and headers. The built request only holds settings; sending happens later through its own send,
 * execute or enqueue.
 */
package app.cashier.net;

import java.util.Map;

import org.json.JSONObject;

public class NetRequestFactory {

    public static NetRequestBuilder newBuilder() {
        return new NetRequestBuilder();
    }

    public static class NetRequestBuilder {

        public NetCallback callback;

        public String url;

        public Map<String, String> formParams;

        public Map<String, String> queryParams;

        public JSONObject jsonBody;

        public Map<String, String> headers;

        public boolean sync = false;


        public NetRequestBuilder setCallback(NetCallback callback) {
            this.callback = callback;
            return this;
        }

        public NetRequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public NetRequestBuilder setFormParams(Map<String, String> params) {
            formParams = params;
            return this;
        }

        public NetRequestBuilder setJsonBody(JSONObject jsonBody) {
            this.jsonBody = jsonBody;
            return this;
        }

        public NetRequestBuilder setSync(boolean sync) {
            this.sync = sync;
            return this;
        }

        /**
         * Every builder path ends here, so all requests it produces are NetRequestImpl.
         */
        public NetRequest createRequest() {
            return new NetRequestImpl();
        }

        /**
         * Takes its values as arguments rather than from the builder fields, so it can be called
         * directly without the setters.
         */
        public NetRequest createFormRequest(String url, Map<String, String> formParams, NetCallback callback, Map<String, String> headers) {
            NetRequest netRequest = createRequest();
            netRequest.setUrl(url);
            netRequest.setFormParams(formParams);
            netRequest.setCallback(callback);
            netRequest.setHeaders(headers);
            return netRequest;
        }

        public NetRequest createJsonRequest(String url, JSONObject jsonBody, NetCallback callback, Map<String, String> headers) {
            NetRequest netRequest = createRequest();
            netRequest.setUrl(url);
            netRequest.setJsonBody(jsonBody);
            netRequest.setCallback(callback);
            netRequest.setHeaders(headers);
            return netRequest;
        }

        public NetRequestBuilder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * If a json body is set, creates a json body request,
         * otherwise creates a form request.
         *
         * @return request created
         */
        public NetRequest build() {
            // A non-null jsonBody takes precedence, so form params set alongside it are dropped.
            return jsonBody != null
                    ? createJsonRequest(url, jsonBody, callback, headers)
                    : createFormRequest(url, formParams, callback, headers);
        }

        /**
         * Copies the same fields as build plus queryParams and leaves the body fields out.
         */
        public NetRequest createGetRequest() {
            NetRequest netRequest = createRequest();
            netRequest.setUrl(url);
            netRequest.setQueryParams(queryParams);
            netRequest.setCallback(callback);
            netRequest.setHeaders(headers);
            return netRequest;
        }
    }
}
