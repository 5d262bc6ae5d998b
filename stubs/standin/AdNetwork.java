/*
 * Stand-in for the ad networks behind the GDT (com.qq.e) and Kuaishou (com.kwad.sdk) ad SDKs, used
 * by their stand-ins: an ad request asks the stand-in server for the fill of a slot
 * (adnetwork/<network>/<posId>: {"ecpm": int}; no file = no fill), loss notices are sent to it, and
 * a shown ad is a plain dialog whose "看完了" button is the user finishing the ad.
 * Base URL setting: System.getProperty("adnetwork.example", "http://adnetwork.example/").
 */
package standin;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.IntConsumer;

public final class AdNetwork {
    public static final int NOT_STARTED = -3, NO_FILL = -2, NETWORK_ERROR = -1;

    private AdNetwork() {
    }

    private static String get(String path) throws Exception {
        URL url = new URL(System.getProperty("adnetwork.example", "http://adnetwork.example/") + "adnetwork/" + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            if (connection.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Requests one ad of the slot on a worker thread; done gets, on the main thread, its eCPM or a
     * negative error code.
     */
    public static void load(final String network, final String appId, final String posId, final IntConsumer done) {
        load(network, appId, posId, null, done);
    }

    /** As load; a server-bidding request also sends its bidding token (null: none). */
    public static void load(final String network, final String appId, final String posId, final String token, final IntConsumer done) {
        new Thread(() -> {
            int ecpm;
            try {
                String body = appId == null ? null
                        : get(network + "/" + posId + "?appId=" + appId + (token == null ? "" : "&token=" + token));
                ecpm = appId == null ? NOT_STARTED
                        : body == null ? NO_FILL
                        : JsonParser.parseString(body).getAsJsonObject().get("ecpm").getAsInt();
            } catch (Exception e) {
                ecpm = NETWORK_ERROR;
            }
            final int result = ecpm;
            new Handler(Looper.getMainLooper()).post(() -> done.accept(result));
        }).start();
    }

    /** Tells the network that the ad of this slot lost the auction. */
    public static void lossNotice(final String network, final String posId, final int price, final int reason) {
        new Thread(() -> {
            try {
                get(network + "/loss/" + posId + "?price=" + price + "&reason=" + reason);
            } catch (Exception ignored) {
            }
        }).start();
    }

    /**
     * Shows a plain ad dialog. finished (may be null: no button) runs when the user presses
     * "看完了"; closed runs when the dialog goes away, either way.
     */
    public static Dialog show(Context context, String text, final Runnable finished, final Runnable closed) {
        final Dialog dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView label = new TextView(context);
        label.setText(text);
        layout.addView(label);
        if (finished != null) {
            Button done = new Button(context);
            done.setId(android.R.id.button1);
            done.setText("看完了");
            done.setOnClickListener(v -> {
                finished.run();
                dialog.dismiss();
            });
            layout.addView(done);
        }
        dialog.setContentView(layout);
        dialog.setOnDismissListener(d -> closed.run());
        dialog.show();
        return dialog;
    }
}
