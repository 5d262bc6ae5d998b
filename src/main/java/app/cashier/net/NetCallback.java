/*
 * Adapts the OkHttp callback to two abstract hooks and passes each hook the NetRequest recovered
 * from the request tag.
 */
package app.cashier.net;

import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class NetCallback implements Callback {

    @Override
    public void onFailure(Call call, IOException exception) {
        exception.printStackTrace();
        Request request = call.request();
        // This is null when the request was not tagged with a NetRequest. NetRequestImpl tags
        // every request it builds with itself, so its calls get it back.
        NetRequest netRequest = getTaggedRequest(request);
        onRequestFailed(netRequest);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Request request = response.request();
        NetRequest netRequest = getTaggedRequest(request);
        // Reads the whole body into a string, which consumes it. Subclasses receive that string
        // and cannot read the body from the response again.
        String body = response.body().string();
        onRequestSucceeded(body, netRequest, response);
    }

    public abstract void onRequestSucceeded(@Nullable String json, NetRequest netRequest, Response response);

    public abstract void onRequestFailed(NetRequest netRequest);

    public NetRequest getTaggedRequest(Request request) {
        if (request != null) {
            Object tag = request.tag();
            if (tag instanceof NetRequest) {
                return (NetRequest) tag;
            }
        }
        return null;
    }
}
