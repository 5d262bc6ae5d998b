/* Stand-in for a data bean of the cashier SDK's UI layer (com.android.ttcjpaysdk.base.ui.data), filled from
 * the counter server's JSON by field name; only the fields the pages read. */
package com.android.ttcjpaysdk.base.ui.data;

import com.android.ttcjpaysdk.base.json.CJPayObject;

import java.io.Serializable;

public class RetainMessageInfo implements CJPayObject, Serializable {
    public int voucher_type;
    public String top_left_msg;
    public int left_msg_type;
    public String left_msg;
    public String right_msg;
}
