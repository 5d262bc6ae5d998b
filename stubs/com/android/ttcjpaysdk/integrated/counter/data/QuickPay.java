/* Stand-in for a data bean of the cashier SDK's integrated counter (com.android.ttcjpaysdk.integrated.counter.data),
 * filled from the counter server's JSON by field name; only the fields the pages read. */
package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.CJPayObject;

import com.android.ttcjpaysdk.base.ui.data.VoucherInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class QuickPay implements CJPayObject, Serializable {
    public PromotionInfo promotion_info = new PromotionInfo();
    public ArrayList<Card> cards = new ArrayList<>();
    public String discount_bind_card_msg = "";
    public String mark = "";
    public String title = "";
    public String sub_title = "";
    public String icon_url = "";
    public boolean is_hide_cards;
    public String enable_bind_card = "";

    public static class PromotionInfo implements CJPayObject, Serializable {
        public String card_banner = "";
        public String card_banner_button_label = "";
        public VoucherInfo plat_voucher_info = new VoucherInfo();
        public VoucherInfo voucher_info = new VoucherInfo();
        public String card_label = "";
    }
}
