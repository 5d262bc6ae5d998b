// Stand-in for the CSJ/Pangle ad SDK's entry point (com.bytedance.sdk.openadsdk): init(context, config,
// callback) answers on the main looper (fail without an app id); ads load from the code ids in
// stubs/data/csj/slots.json (setting "csj.data"), each with a price. No network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    /** One ad position of slots.json. */
    static final class Slot {
        String title;
        /** In fen (0.01 yuan). */
        int price;
        String rewardName;
        int rewardAmount;
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile boolean initialized;

    private TTAdSdk() {}

    public static void init(Context context, TTAdConfig config, Callback callback) {
        if (config == null || config.appId == null || config.appId.isEmpty()) {
            MAIN.post(() -> callback.fail(4000, "app id is empty"));
            return;
        }
        MAIN.post(() -> {
            initialized = true;
            callback.success();
        });
    }

    public static TTAdManager getAdManager() {
        // The context given to createAdNative is ignored, and only the slot's code id is read; no
        // other AdSlot setting changes what loads here.
        return context -> (slot, listener) -> MAIN.post(() -> load(slot, listener));
    }

    private static void load(AdSlot slot, TTAdNative.RewardVideoAdListener listener) {
        if (!initialized) {
            listener.onError(4001, "TTAdSdk is not initialized");
            return;
        }
        Slot found = null;
        File file = new File(System.getProperty("csj.data", "stubs/data/csj/slots.json"));
        if (file.isFile() && slot.codeId != null) {
            try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                Map<String, Slot> slots = new Gson().fromJson(r, new TypeToken<Map<String, Slot>>() {}.getType());
                found = slots == null ? null : slots.get(slot.codeId);
            } catch (Exception e) {
                listener.onError(4002, "slots unreadable: " + e.getMessage());
                return;
            }
        }
        if (found == null) {
            listener.onError(40006, "no ad for code id " + slot.codeId);
            return;
        }
        TTRewardVideoAd ad = new StandInRewardVideoAd(found);
        listener.onRewardVideoAdLoad(ad);
        // Both cached callbacks fire straight after the load callback, with no video fetched; the
        // real SDK reports caching only after the video has downloaded.
        listener.onRewardVideoCached();
        listener.onRewardVideoCached(ad);
    }
}
