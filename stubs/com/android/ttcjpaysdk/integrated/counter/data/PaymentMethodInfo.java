/* Stand-in for the cashier SDK's payment-method row (com.android.ttcjpaysdk.integrated.counter.data):
 * the values the counter pages fill from the counter response and read back; only those fields. */
package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.CJPayObject;
import com.android.ttcjpaysdk.base.ui.data.RetainInfo;
import com.android.ttcjpaysdk.base.ui.data.VoucherInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class PaymentMethodInfo implements CJPayObject, Serializable {
    public String paymentType = "";
    public String status = "";
    public String title = "";
    public String sub_title = "";
    public String sub_title_color = "";
    public String sub_title_icon = "";
    public String mark = "";
    public ArrayList<String> mark_array = new ArrayList<>();
    public String icon_url = "";
    public String card_no = "";
    public String card_no_mask = "";
    public String card_type_name = "";
    public String card_add_ext = "";
    public String bank_card_id = "";
    public int card_level;
    public String front_bank_code = "";
    public String front_bank_code_name = "";
    public String need_pwd = "";
    public String need_send_sms = "";
    public String mobile_mask = "";
    public String identity_verify_way = "";
    public String tt_mark = "";
    public String tt_title = "";
    public String tt_sub_title = "";
    public String tt_sub_title_icon = "";
    public String tt_icon_url = "";
    public boolean isChecked;
    public boolean isShowLoading;
    public boolean is_sign_withholding;
    public boolean is_hide_merge_guide_section;
    public boolean is_hide_cards;
    public int index;
    public ArrayList<String> user_agreement = new ArrayList<>();
    public ArrayList<String> voucher_msg_list = new ArrayList<>();
    public String standardRecDesc = "";
    public String standardShowAmount = "";
    public RetainInfo retainInfo;
    public Card card = new Card();
    public VoucherInfo voucher_info = new VoucherInfo();
    public PayTypeData pay_type_data = new PayTypeData();
    public ArrayList<PaymentMethodInfo> subMethodInfo = new ArrayList<>();

    /** status "1": the method can be used */
    public boolean isCardAvailable() {
        return "1".equals(status);
    }

    /** status "2": the card is bound but not activated yet */
    public boolean isCardInactive() {
        return "2".equals(status);
    }
}
