/* Stand-in for the cashier SDK's normal cash-desk style service (com.android.ttcjpaysdk.base.service). */
package com.android.ttcjpaysdk.base.service;

public interface ICJPayIntegratedNormalService extends ICJPayIntegratedStyleService {
}
