package app.cashier.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Callback of requests sent without one: the answer is only closed.
 */
public class DefaultCallback implements Callback {

    @Override
    public void onFailure(Call call, IOException exception) {
        exception.printStackTrace();
    }

    @Override
    public void onResponse(Call call, Response response) {
        response.close();
    }
}
