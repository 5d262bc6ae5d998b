/* Stand-in for the cashier SDK's retain record RetainInfoSp (com.android.ttcjpaysdk.base.ui.data):
 * trade number, retain type and the page it came from; written as JSON by field name. */
package com.android.ttcjpaysdk.base.ui.data;

import com.android.ttcjpaysdk.base.json.CJPayObject;

public class RetainInfoSp implements CJPayObject {
    public String tradeNo;
    public String retainType;
    public String retainFrom;

    public RetainInfoSp(String tradeNo, String retainType, String retainFrom) {
        this.tradeNo = tradeNo;
        this.retainType = retainType;
        this.retainFrom = retainFrom;
    }
}
