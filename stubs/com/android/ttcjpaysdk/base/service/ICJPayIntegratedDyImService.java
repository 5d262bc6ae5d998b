/* Stand-in for the cashier SDK's IM cash-desk style service (com.android.ttcjpaysdk.base.service). */
package com.android.ttcjpaysdk.base.service;

public interface ICJPayIntegratedDyImService extends ICJPayIntegratedStyleService {
}
