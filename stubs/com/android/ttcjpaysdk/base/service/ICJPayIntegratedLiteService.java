/* Stand-in for the cashier SDK's lite cash-desk style service (com.android.ttcjpaysdk.base.service). */
package com.android.ttcjpaysdk.base.service;

public interface ICJPayIntegratedLiteService extends ICJPayIntegratedStyleService {
}
