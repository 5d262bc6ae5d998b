/* Stand-in for the cashier SDK's settings bean BrandPromotion (com.android.ttcjpaysdk.base.settings.bean):
 * the cashier title and whether the new loading animation is shown; filled from JSON by field name. */
package com.android.ttcjpaysdk.base.settings.bean;

import com.android.ttcjpaysdk.base.json.CJPayObject;

import java.io.Serializable;

public class BrandPromotion implements CJPayObject, Serializable {
    public boolean show_new_loading;
    public String cashier_title = "";
}
