/* Stand-in for the cashier SDK's settings bean InsuranceConfiguration (com.android.ttcjpaysdk.base.settings.bean):
 * none of its fields is read here. */
package com.android.ttcjpaysdk.base.settings.bean;

import com.android.ttcjpaysdk.base.json.CJPayObject;

import java.io.Serializable;

public class InsuranceConfiguration implements CJPayObject, Serializable {
}
