/* Stand-in for the cashier SDK's settings service interface (com.android.ttcjpaysdk.base.service). */
package com.android.ttcjpaysdk.base.service;

public interface ICJPaySettingService {
    int getEncryptType();
}
