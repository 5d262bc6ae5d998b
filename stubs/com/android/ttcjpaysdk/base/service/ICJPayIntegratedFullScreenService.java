/* Stand-in for the cashier SDK's full-screen cash-desk style service (com.android.ttcjpaysdk.base.service). */
package com.android.ttcjpaysdk.base.service;

public interface ICJPayIntegratedFullScreenService extends ICJPayIntegratedStyleService {
}
