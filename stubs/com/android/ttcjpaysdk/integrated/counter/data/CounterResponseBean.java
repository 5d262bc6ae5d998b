/* Stand-in for a data bean of the cashier SDK's integrated counter (com.android.ttcjpaysdk.integrated.counter.data),
 * filled from the counter server's JSON by field name; only the fields the pages read. */
package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.CJPayObject;

import java.io.Serializable;
import java.util.ArrayList;

public class CounterResponseBean implements CJPayObject, Serializable {
    public Data data = new Data();
    public int payItemsShowNum;

    public static class Data implements CJPayObject, Serializable {
        public ArrayList<TypeItems> paytype_items = new ArrayList<>();
        public ArrayList<String> sorted_ptcodes = new ArrayList<>();
        public CashDeskShowConf cashdesk_show_conf = new CashDeskShowConf();
        public TradeInfo trade_info = new TradeInfo();
        public boolean is_sign_and_pay;

        public boolean isSignAndPay() {
            return is_sign_and_pay;
        }
    }

    public static class CashDeskShowConf implements CJPayObject, Serializable {
        public Theme theme = new Theme();
        public String confirm_btn_desc = "";
        public Integer show_style;
        public Integer result_page_show_style;
        public long remain_time_s;
    }

    public static class Theme implements CJPayObject, Serializable {
        public String amount_color = "";
        public String pay_type_msg_color = "";
    }
}
