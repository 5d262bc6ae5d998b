/* Stand-in for a data bean of the cashier SDK's integrated counter (com.android.ttcjpaysdk.integrated.counter.data),
 * filled from the counter server's JSON by field name; only the fields the pages read. */
package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.CJPayObject;

import java.io.Serializable;

public class SubPayTypeInfo implements CJPayObject, Serializable {
    public int index;
    public String icon_url = "";
    public String status = "";
    public String title = "";
    public String sub_title = "";
    public String mark = "";
    public String identity_verify_way = "";
    public String sub_pay_type;
    public boolean home_page_show;
    public PayTypeData pay_type_data = new PayTypeData();
}
