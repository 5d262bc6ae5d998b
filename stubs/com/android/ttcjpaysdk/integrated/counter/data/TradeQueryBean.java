/* Stand-in for a data bean of the cashier SDK's integrated counter (com.android.ttcjpaysdk.integrated.counter.data),
 * filled from the counter server's JSON by field name; only the fields the pages read. */
package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.CJPayObject;

import java.io.Serializable;
import java.util.ArrayList;

public class TradeQueryBean implements CJPayObject, Serializable {
    public String code = "";
    public String msg = "";
    public GaltaNorTradeQueryData data = new GaltaNorTradeQueryData();

    /** The gateway answered the query itself (an error code such as GW400008 otherwise). */
    public boolean isResponseOK() {
        return "CD000000".equals(code);
    }

    public static class GaltaNorTradeQueryData implements CJPayObject, Serializable {
        public TradeInfo trade_info = new TradeInfo();
        public ArrayList<PayInfo> payment_desc_infos = new ArrayList<>();
    }

    public static class PayInfo implements CJPayObject, Serializable {
        public String name = "";
        public String desc = "";
        public String color_type;
    }
}
