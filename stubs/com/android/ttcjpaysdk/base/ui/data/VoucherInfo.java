/* Stand-in for a data bean of the cashier SDK's UI layer (com.android.ttcjpaysdk.base.ui.data), filled from
 * the counter server's JSON by field name; only the fields the pages read. */
package com.android.ttcjpaysdk.base.ui.data;

import com.android.ttcjpaysdk.base.json.CJPayObject;

import java.io.Serializable;
import java.util.ArrayList;

public class VoucherInfo implements CJPayObject, Serializable {
    public ArrayList<Voucher> vouchers = new ArrayList<>();
    public String vouchers_label = "";

    public static class Voucher implements CJPayObject, Serializable {
        public String voucher_no = "";
        public String voucher_type = "";
        public long reduce_amount;
        public String label = "";
    }
}
