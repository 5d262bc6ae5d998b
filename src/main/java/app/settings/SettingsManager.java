/*
 * Fetches key/value settings from a remote endpoint, keeps them in a private SharedPreferences
 * file, and serves typed views of individual entries. fetchSettings builds a GET request that
 * carries device and app details plus the settings_time saved by the last successful fetch. On
 * success, a background task first compares the response with what is stored, then overwrites the
 * store and sets settings_flag, so the comparison sees the previous values. Getters read stored
 * strings through getSetting, which yields "" when a key or the preferences file is missing.
 * Several getters cache parsed objects in static fields that nothing here clears, so a later fetch
 * does not change an object already parsed.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.android.ttcjpaysdk.base.service.CJPayServiceManager;
import com.android.ttcjpaysdk.base.service.ICJPaySecurityLoadingService;
import com.android.ttcjpaysdk.base.service.bean.ReuseHostDomain;
import com.android.ttcjpaysdk.base.service.bean.WebViewCommonConfig;
import com.android.ttcjpaysdk.base.settings.bean.BrandPromotion;
import com.android.ttcjpaysdk.base.settings.bean.GaltaNorLoadingConfig;
import com.android.ttcjpaysdk.base.settings.bean.GaltaNorMigrateToLynxSchemas;
import com.android.ttcjpaysdk.base.settings.bean.InsuranceConfiguration;

import pay.core.ActionInfo;
import pay.core.GaltaNorCallBackCenter;
import pay.core.ModuleManager;
import pay.core.network.JsonResultListener;
import pay.core.network.NetworkRequester;
import pay.core.util.CJPayJsonUtils;
import app.ui.animation.AsyncExecutor;
import app.ui.animation.DisplayUtils;
import app.util.KeyValueStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsManager {
    public static SettingsManager instance;
    /**
     * Shared by every caller; prefs is opened either on the first getInstance call or later by
     * getPrefs, once ActionInfo.context is set.
     */
    public static SharedPreferences prefs;

    /**
     * Lazily parsed caches for the getters below; each is filled on its first read and kept while
     * the class is loaded.
     */
    public static BrandPromotion brandPromotion;
    public static ReuseHostDomain reuseHostDomain;
    public static WebViewCommonConfig webViewCommonConfig;
    public static GaltaNorLoadingConfig loadingConfig;
    public static GaltaNorMigrateToLynxSchemas migrateToLynxSchemas;

    public static SettingsManager getInstance() {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager();
                    // If no context exists yet, prefs stays null and getPrefs opens the file
                    // later; until then reads return "" and writes are dropped.
                    if (ActionInfo.context != null) {
                        // 初始化setting缓存容器
                        try {
                            prefs = ActionInfo.context.getSharedPreferences("cj_pay_new_settings", Context.MODE_PRIVATE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return instance;
    }

    public static void preloadSecurityLoading() {
        SettingsManager.preloadLoadingService();
    }

    public static void preloadLoadingService() {
        ICJPaySecurityLoadingService securityLoadingService = CJPayServiceManager.getInstance().getIService(ICJPaySecurityLoadingService.class);
        if (securityLoadingService != null) {
            securityLoadingService.preLoad(ActionInfo.context);
        }
    }

    /**
     * Builds the request URL by appending each parameter as "&key=value", so the query starts with
     * "?&", and values are appended as given. settingKeys is sent as caller_name. The response is
     * handled asynchronously by the listener below, and nothing is returned to the caller.
     */
    @SuppressLint("CJURLDetector")
    public void fetchSettings(String settingKeys) {
        ModuleManager.getInstance().register("com.android.ttcjpaysdk.base.settings");

        // The base host comes from a system property and falls back to the built-in default when
        // that property is unset.
        StringBuffer sb = new StringBuffer(System.getProperty("settings-host.example", "https://settings-host.example"));
        sb.append("/service/settings/v3/?");

        // caller_name
        appendParam(sb, "caller_name", settingKeys);

        // device_id
        appendParam(sb, "device_id", ActionInfo.deviceId);

        // app_id
        appendParam(sb, "app_id", ActionInfo.hostAid);

        // version_code
        appendParam(sb, "version_code", String.valueOf(DisplayUtils.getVersionCode(ActionInfo.context)));

        // device_platform
        appendParam(sb, "device_platform", "android");

        // sdk_version_code
        appendParam(sb, "sdk_version_code", DisplayUtils.getSdkVersionCode());

        // os_version
        try {
            // If reading the OS release or API level fails, the parameter is still sent, with the
            // value "0".
            appendParam(sb, "os_version", String.valueOf(Build.VERSION.RELEASE));
        } catch (Exception e) {
            appendParam(sb, "os_version", "0");
        }

        // os_api
        try {
            appendParam(sb, "os_api", String.valueOf(Build.VERSION.SDK_INT));
        } catch (Exception e) {
            appendParam(sb, "os_api", "0");
        }

        // device_model
        appendParam(sb, "device_model", String.valueOf(Build.MODEL));

        // device_brand
        appendParam(sb, "device_brand", Build.MANUFACTURER.toLowerCase());

        // An unset or malformed settings_time is sent as "0". For example, "" and "-5" both send
        // "0", and "abc" throws NumberFormatException and also sends "0", while "1700" is sent
        // unchanged.
        String settingsTime = getSetting("settings_time");

        try {
            if (!TextUtils.isEmpty(settingsTime) && Long.parseLong(settingsTime) > 0) {
                appendParam(sb, "settings_time", settingsTime);
            } else {
                appendParam(sb, "settings_time", "0");
            }
        } catch (Exception e) {
            appendParam(sb, "settings_time", "0");
        }

        JsonResultListener listener = new JsonResultListener() {
            @Override
            public void onSuccess(final JSONObject object) {
                // The response is handled off the calling thread. findChangedSettings must run
                // before storeSettingsJson, because afterwards the stored values equal the new
                // ones and no difference could be found.
                AsyncExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The steps run in order; a throwable at any step is swallowed and the
                        // remaining steps are skipped, including the event and the preload.
                        try {
                            findChangedSettings(object);
                            storeSettingsJson(object);
                            // Marks that settings have been stored at least once;
                            // findChangedSettings and the failure event both read this flag.
                            putSetting("settings_flag", "true");

                            JSONObject result = new JSONObject();
                            // Success is reported as "0" here, and failure as "1" in onFailure.
                            result.put("is_successful", "0");
                            GaltaNorCallBackCenter.getInstance().onEvent("wallet_rd_settings_common_fetch", result);

                            preloadSecurityLoading();
                        } catch (Throwable t) {
                            // do nothing
                        }
                    }
                });
            }

            @Override
            public void onFailure(JSONObject data) {
                JSONObject param = new JSONObject();
                try {
                    param.put("is_successful", "1");
                    // is_cache tells whether settings from an earlier successful fetch are still
                    // stored and usable.
                    if ("true".equals(getSetting("settings_flag"))) {
                        param.put("is_cache", "1");
                    } else {
                        param.put("is_cache", "0");
                    }
                } catch (Exception e) {
                    // do nothing
                }
                GaltaNorCallBackCenter.getInstance().onEvent("wallet_rd_settings_common_fetch", param);
            }
        };

        HashMap<String, String> map = new HashMap<>();
        // The map is passed in empty.
        NetworkRequester.get(sb.toString(), map, listener, false);
    }

    /**
     * Does nothing when sb is null; a null value is appended as the text "null" by StringBuffer.
     */
    public final void appendParam(StringBuffer sb, String key, String value) {
        if (sb == null) {
            return;
        }

        sb.append("&").append(key).append("=").append(value);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background; if
     * prefs cannot be opened, the write is silently dropped.
     */
    public final synchronized void putSetting(String key, String value) {
        if (getPrefs() != null) {
            getPrefs().edit().putString(key, value).apply();
        }
    }

    public final void logDiffKeys(final ArrayList<String> keys) {
        // The record key ends with the app version code, so each version keeps its own list;
        // keys.toString() gives text such as "[a, b]".
        KeyValueStore.save("newcjpaysdk_settings_diff_keys_" + DisplayUtils.getVersionCode(ActionInfo.context), keys.toString(), false);
    }

    /**
     * Sends the changed key list as a service field and its count as a metric; any exception while
     * building or sending is swallowed.
     */
    public final void reportDiffMonitor(final ArrayList<String> keys, final int count) {
        try {
            JSONObject service = new JSONObject();
            JSONObject metric = new JSONObject();

            service.put("newcjpaysdk_settings_diff_keys",
                    keys.toString());
            metric.put("newcjpaysdk_settings_diff_count", count);
            GaltaNorCallBackCenter.getInstance().sendMonitorEvent(
                    "settings_diff_monitor",
                    service,
                    metric,
                    new JSONObject());
        } catch (Exception e) {
            // Do nothing here
        }
    }

    /**
     * Collects the names of keys in data.settings whose value, as text, differs from the stored
     * string. Because stored values are strings, a new number 1 matches a stored "1". A key never
     * stored reads as "", so any new key with a non-empty value counts as changed. The whole check
     * is skipped before the first successful store.
     */
    public final void findChangedSettings(JSONObject data) {
        if (!"true".equals(getSetting("settings_flag"))) {
            // 本地没读到过任何setting，不进行比较
            return;
        }

        ArrayList<String> keys = new ArrayList<>();

        // find diff settings
        try {
            // getJSONObject throws when "data" is missing or is not an object; the exception is
            // swallowed below and nothing is reported.
            JSONObject returnData = data.getJSONObject("data");

            if (returnData == null) {
                return;
            }

            JSONObject settings = returnData.optJSONObject("settings");

            if (settings == null) {
                return;
            }

            Iterator<String> keysIterator = settings.keys();
            String key;
            while (keysIterator.hasNext()) {
                key = keysIterator.next();
                Object object = settings.opt(key);
                String oldValue = getSetting(key);
                if (!oldValue.equals(object.toString())) {
                    keys.add(key);
                }
            }
        } catch (Throwable t) {
            // Do nothing here
        }

        int diffCount = keys.size();
        if (diffCount > 0) {
            // Sorting makes the reported and saved lists independent of the JSON key order.
            Collections.sort(keys);
            reportDiffMonitor(keys, diffCount);
            logDiffKeys(keys);
        }
    }

    public String getHostDomain() {
        // Returns "" when the preferences file is unavailable or the key is absent.
        String hostDomain = "";
        if (getPrefs() != null) {
            hostDomain = getPrefs().getString("galtanor_host_domain", "");
        }
        return hostDomain;
    }

    /**
     * Synchronized like putSetting, so a read and a write on this instance do not run at once;
     * returns "" rather than null for a missing key or a missing preferences file.
     */
    public synchronized String getSetting(String key) {
        String value = "";
        if (getPrefs() != null) {
            value = getPrefs().getString(key, "");
        }
        return value;
    }

    /**
     * Saves settings_time, then the whole settings object under all_settings, then each top-level
     * entry under its own key, with nested objects and arrays stored as their JSON text. A missing
     * settings_time is saved as "", which the next fetch sends as "0". An error stops storing
     * midway and is not reported.
     */
    public final synchronized void storeSettingsJson(JSONObject object) {
        try {
            JSONObject returnData = object.getJSONObject("data");

            if (returnData == null) {
                return;
            }

            JSONObject settings = returnData.optJSONObject("settings");

            if (settings == null) {
                return;
            }

            // 保存更新时间
            putSetting("settings_time", returnData.optString("settings_time", ""));
            // 保存全量case
            putSetting("all_settings", returnData.optString("settings"));
            Iterator<String> keysIterator = settings.keys();
            String key;
            while (keysIterator.hasNext()) {
                key = keysIterator.next();
                Object value = settings.opt(key);
                if (value != null) {
                    putSetting(key, value.toString());
                }
            }
        } catch (Throwable t) {
            // Do nothing here
        }
    }

    // AB
    public String getAbSettings() {
        // Returns the raw JSON text of the ab_settings entry, or "" when it is absent; each caller
        // below parses it afresh.
        return SettingsManager.getInstance().getSetting("ab_settings");
    }

    /**
     * Parsed once from migrate_h5_page_to_lynx; if parsing throws, the cache stays null and the
     * next call tries again.
     */
    public GaltaNorMigrateToLynxSchemas getMigrateToLynxSchemas() {
        if (migrateToLynxSchemas == null) {
            try {
                migrateToLynxSchemas = CJPayJsonUtils.fromJsonString(SettingsManager.getInstance().getSetting("migrate_h5_page_to_lynx"), GaltaNorMigrateToLynxSchemas.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return migrateToLynxSchemas;
    }

    /**
     * Returns an empty JSONObject when ab_settings_libra is absent, since "" fails to parse, or
     * when it is malformed.
     */
    public JSONObject getAbSettingsLibraJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            String jsonObjectStr = readAbSettingsLibra();
            jsonObject = new JSONObject(jsonObjectStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Not cached, so ab_settings is re-parsed on every call. A JSONException, including the one
     * from an empty setting, yields a default InsuranceConfiguration.
     */
    public InsuranceConfiguration getInsuranceConfiguration() {
        InsuranceConfiguration insuranceConfiguration = new InsuranceConfiguration();
        try {
            String jsonObjectStr = getAbSettings();
            JSONObject jsonObject = new JSONObject(jsonObjectStr);
            insuranceConfiguration = CJPayJsonUtils.fromJsonObject(jsonObject.optJSONObject("ab_account_insurance"), InsuranceConfiguration.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return insuranceConfiguration;
    }

    /**
     * The default instance is cached before parsing, so if ab_settings fails to parse, the default
     * stays cached and parsing is not retried.
     */
    public BrandPromotion getBrandPromotion() {
        if (brandPromotion == null) {
            brandPromotion = new BrandPromotion();
            try {
                String jsonObjectStr = getAbSettings();
                JSONObject jsonObject = new JSONObject(jsonObjectStr);
                brandPromotion = CJPayJsonUtils.fromJsonObject(jsonObject.optJSONObject("ab_brand_promotion"), BrandPromotion.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return brandPromotion;
    }

    /**
     * Uses the same caching as getBrandPromotion, reading new_galtanor_host_domain and catching
     * any exception.
     */
    public ReuseHostDomain getReuseHostDomain() {
        if (reuseHostDomain == null) {
            reuseHostDomain = new ReuseHostDomain();
            try {
                reuseHostDomain = ReuseHostDomain.fromJson(SettingsManager.getInstance().getSetting("new_galtanor_host_domain"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return reuseHostDomain;
    }

    public WebViewCommonConfig getWebViewCommonConfig() {
        if (webViewCommonConfig == null) {
            webViewCommonConfig = new WebViewCommonConfig();
            try {
                webViewCommonConfig = WebViewCommonConfig.fromJson(SettingsManager.getInstance().getSetting("webview_common_config"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return webViewCommonConfig;
    }

    /**
     * On failure the field already holds a default instance, yet this call returns a separate
     * default; later calls return the cached one without parsing again.
     */
    public GaltaNorLoadingConfig getLoadingConfig() {
        if (loadingConfig == null) {
            loadingConfig = new GaltaNorLoadingConfig();
            try {
                String jsonObjectStr = SettingsManager.getInstance().getSetting("galtanor_loading_config");
                loadingConfig = CJPayJsonUtils.fromJsonObject(new JSONObject(jsonObjectStr), GaltaNorLoadingConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
                return new GaltaNorLoadingConfig();
            }
        }
        return loadingConfig;
    }

    /**
     * vip_tag holds JSON text; an absent tag (since "" fails to parse), malformed JSON or a
     * missing is_vip all give false.
     */
    public boolean isVip() {
        boolean isVip = false;
        try {
            String vipTag = "";
            if (getPrefs() != null) {
                vipTag = getPrefs().getString("vip_tag", "");
            }
            JSONObject jsonObject = new JSONObject(vipTag);
            isVip = jsonObject.optBoolean("is_vip", false);
        } catch (JSONException e) {
        }
        return isVip;
    }

    public final String readAbSettingsLibra() {
        return SettingsManager.getInstance().getSetting("ab_settings_libra");
    }

    /**
     * Opens the preferences file if getInstance ran before a context was available; returns null
     * while ActionInfo.context is still null.
     */
    public final SharedPreferences getPrefs() {
        if (prefs == null && ActionInfo.context != null) {
            try {
                prefs = ActionInfo.context.getSharedPreferences("cj_pay_new_settings", Context.MODE_PRIVATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return prefs;
    }
}
