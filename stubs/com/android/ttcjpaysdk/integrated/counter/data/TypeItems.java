/* Stand-in for a data bean of the cashier SDK's integrated counter (com.android.ttcjpaysdk.integrated.counter.data),
 * filled from the counter server's JSON by field name; only the fields the pages read. */
package com.android.ttcjpaysdk.integrated.counter.data;

import com.android.ttcjpaysdk.base.json.CJPayObject;

import java.io.Serializable;
import java.util.ArrayList;

public class TypeItems implements CJPayObject, Serializable {
    public String ptcode = "";
    public GaltaNorPayTypeItemInfo paytype_item = new GaltaNorPayTypeItemInfo();
    public String icon_url = "";
    public int status;
    public String title = "";
    public String sub_title = "";
    public String sub_title_color = "";
    public String mark = "";
    public ArrayList<String> mark_array = new ArrayList<>();
    public String need_pwd = "";
    public int sign_status;
}
