/* Stand-in for the cashier SDK's degrade lookup result (com.android.ttcjpaysdk.base.settings.bean):
 * the app and merchant ids to open the H5 page with and whether the native flow is degraded. */
package com.android.ttcjpaysdk.base.settings.bean;

public class DegradeResultBean {
    public String appId;
    public String merchantId;
    public boolean isNeedDegrade;
}
