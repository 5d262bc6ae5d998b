/* Stand-in for a data bean of the cashier SDK's integrated counter (com.android.ttcjpaysdk.integrated.counter.data),
 * filled from the counter server's JSON by field name; only the fields the pages read. */
package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.CJPayObject;

import java.io.Serializable;

public class TradeInfo implements CJPayObject, Serializable {
    public long amount;
    public String ptcode = "";
    public String trade_name = "";
    public String trade_status_desc_msg = "";
    /** SUCCESS, FAIL, TIMEOUT; anything else: still processing */
    public String trade_status = "";
}
