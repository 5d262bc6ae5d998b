/* Stand-in for a data bean of the cashier SDK's integrated counter (com.android.ttcjpaysdk.integrated.counter.data),
 * filled from the counter server's JSON by field name; only the fields the pages read. */
package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.CJPayObject;

import java.io.Serializable;

public class CounterTradeConfirmResponseBean implements CJPayObject, Serializable {
    public Data data = new Data();

    public static class Data implements CJPayObject, Serializable {
        public PayParams pay_params = new PayParams();
    }

    public static class PayParams implements CJPayObject, Serializable {
        public String trade_type;
    }
}
