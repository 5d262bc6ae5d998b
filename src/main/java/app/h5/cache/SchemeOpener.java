/*
 * Opens a link in one of two ways, chosen by the type string. Type "1" hands the URL to a
 * registered scheme callback and logs the attempt; type "0" opens it as an H5 page through
 * ICJPayH5Service. Any other type does nothing.
 */
package app.h5.cache;

import android.content.Context;

import com.android.ttcjpaysdk.base.service.CJPayServiceManager;
import com.android.ttcjpaysdk.base.service.ICJPayH5Service;
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder;

import app.ui.animation.CashierUrlProvider;

import org.json.JSONObject;

import pay.core.ActionInfo;
import pay.core.GaltaNorCallBackCenter;

public class SchemeOpener {

    public static void openSchemeOrH5(Context context, String type, String url, ActionInfo actionInfo) {
        switch (type) {
            case "1":
                // A null actionInfo logs empty app and merchant ids.
                String appId = actionInfo != null ? actionInfo.appId : "";
                String merchantId = actionInfo != null ? actionInfo.merchantId : "";
                JSONObject params = CashierUrlProvider.getLogParams(appId, merchantId);
                try {
                    params.put("url", url);
                    // The context-aware callback takes priority over the URL-only one. is_register
                    // is 0 when either handled the URL and 1 when neither is registered.
                    if (GaltaNorCallBackCenter.getInstance().getOpenSchemeWithContextCallback() != null) {
                        GaltaNorCallBackCenter.getInstance().getOpenSchemeWithContextCallback()
                                .openScheme(context, url);
                        params.put("is_register", 0);
                    } else if (GaltaNorCallBackCenter.getInstance().getOpenSchemeCallback() != null) {
                        params.put("is_register", 0);
                        GaltaNorCallBackCenter.getInstance().getOpenSchemeCallback().openScheme(url);
                    } else {
                        params.put("is_register", 1);
                    }
                } catch (Exception e) {

                }
                // The same parameters go to both the monitor and the event stream under one key.
                GaltaNorCallBackCenter.getInstance().onMonitor("wallet_rd_open_scheme", params);
                GaltaNorCallBackCenter.getInstance().onEvent("wallet_rd_open_scheme", params);
                break;
            case "0":
                ICJPayH5Service h5Service =
                        CJPayServiceManager.getInstance().getIService(ICJPayH5Service.class);
                // With no H5 service registered, type "0" opens nothing.
                if (h5Service != null) {
                    h5Service.startH5(new H5ParamBuilder()
                            .setContext(context)
                            .setUrl(url)
                            .setTitle("")
                            .setShowTitle(true)
                            .setIsTransTitleBar("0")
                            .setStatusBarColor("#ffffff")
                            .setHostInfo(ActionInfo.getHostInfo(actionInfo))
                    );
                }
                break;
            default:
                break;
        }
    }
}
