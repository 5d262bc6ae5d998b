/* Stand-in for the cashier SDK API's open-scheme callback with the calling context
 * (com.android.ttcjpaysdk.ttcjpayapi). */
package com.android.ttcjpaysdk.ttcjpayapi;

import android.content.Context;

public interface TTCJPayOpenSchemeWithContextInterface {
    void openScheme(Context context, String scheme);
}
