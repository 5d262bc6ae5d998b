/* Stand-in for a data bean of the cashier SDK's integrated counter (com.android.ttcjpaysdk.integrated.counter.data),
 * filled from the counter server's JSON by field name; only the fields the pages read. */
package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.CJPayObject;

import com.android.ttcjpaysdk.base.ui.data.VoucherInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PayTypeInfo implements CJPayObject, Serializable {
    public ArrayList<String> pay_channels = new ArrayList<>();
    public QuickPay quick_pay = new QuickPay();
    public Balance balance = new Balance();
    public SubPayTypeSumInfo sub_pay_type_sum_info = new SubPayTypeSumInfo();

    public static class Balance implements CJPayObject, Serializable {
        public String icon_url = "";
        public String status = "";
        public String title = "";
        public String sub_title = "";
        public String mark = "";
        public String need_pwd = "";
        public String mobile_mask = "";
        public String tt_mark = "";
        public String tt_title = "";
        public String tt_sub_title = "";
        public String tt_icon_url = "";
        public String identity_verify_way = "";
    }

    public static class SubPayTypeSumInfo implements CJPayObject, Serializable {
        public HomePageBanner home_page_banner = new HomePageBanner();
        public String home_page_guide_text = "";
        public ArrayList<SubPayTypeInfo> sub_pay_type_info_list = new ArrayList<>();
        public HashMap<String, String> bytepay_voucher_msg_map = new HashMap<>();
        public ArrayList<String> voucher_msg_list = new ArrayList<>();
        public VoucherInfo voucher_info = new VoucherInfo();
    }

    public static class HomePageBanner implements CJPayObject, Serializable {
        public String btn_action = "";
        public String banner_text = "";
    }
}
