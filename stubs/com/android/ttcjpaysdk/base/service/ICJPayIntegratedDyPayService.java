/* Stand-in for the cashier SDK's wallet-pay cash-desk style service (com.android.ttcjpaysdk.base.service). */
package com.android.ttcjpaysdk.base.service;

public interface ICJPayIntegratedDyPayService extends ICJPayIntegratedStyleService {
}
