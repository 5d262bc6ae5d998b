/* Stand-in for the cashier SDK's security-loading service interface (com.android.ttcjpaysdk.base.service). */
package com.android.ttcjpaysdk.base.service;

import android.content.Context;

public interface ICJPaySecurityLoadingService {
    void preLoad(Context context);
}
