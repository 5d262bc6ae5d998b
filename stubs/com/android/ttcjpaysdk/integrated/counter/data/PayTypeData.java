/* Stand-in for a data bean of the cashier SDK's integrated counter (com.android.ttcjpaysdk.integrated.counter.data),
 * filled from the counter server's JSON by field name; only the fields the pages read. */
package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.CJPayObject;

import com.android.ttcjpaysdk.base.ui.data.VoucherInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class PayTypeData implements CJPayObject, Serializable {
    public String bank_code = "";
    public VoucherInfo voucher_info = new VoucherInfo();
    public String card_add_ext = "";
    public String card_type = "";
    public ArrayList<String> voucher_msg_list = new ArrayList<>();
    public String standard_rec_desc = "";
    public String standard_show_amount = "";
    public boolean show_combine_pay;
    public ArrayList<CreditPayMethod> credit_pay_methods = new ArrayList<>();

    public static class CreditPayMethod implements CJPayObject, Serializable {
        public boolean choose;
        public VoucherInfo voucher_info = new VoucherInfo();
        public String installment;
    }
}
