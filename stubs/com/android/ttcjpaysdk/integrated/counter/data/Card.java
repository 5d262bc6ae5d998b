/* Stand-in for a data bean of the cashier SDK's integrated counter (com.android.ttcjpaysdk.integrated.counter.data),
 * filled from the counter server's JSON by field name; only the fields the pages read. */
package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.CJPayObject;

import com.android.ttcjpaysdk.base.ui.data.VoucherInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class Card implements CJPayObject, Serializable {
    public String icon_url = "";
    public String status = "";
    public String front_bank_code = "";
    public String front_bank_code_name = "";
    public String card_type_name = "";
    public String msg = "";
    public VoucherInfo voucher_info = new VoucherInfo();
    public String bank_card_id = "";
    public int card_level;
    public String card_no = "";
    public String card_no_mask = "";
    public String need_pwd = "";
    public String need_send_sms = "";
    public String mobile_mask = "";
    public String mark = "";
    public ArrayList<String> user_agreement = new ArrayList<>();
    public String identity_verify_way = "";
}
