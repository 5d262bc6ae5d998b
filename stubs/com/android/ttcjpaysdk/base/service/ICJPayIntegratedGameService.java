/* Stand-in for the cashier SDK's game cash-desk style service (com.android.ttcjpaysdk.base.service). */
package com.android.ttcjpaysdk.base.service;

public interface ICJPayIntegratedGameService extends ICJPayIntegratedStyleService {
}
