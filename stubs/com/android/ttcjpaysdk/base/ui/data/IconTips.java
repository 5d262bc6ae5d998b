/* Stand-in for a data bean of the cashier SDK's UI layer (com.android.ttcjpaysdk.base.ui.data): a tips
 * dialog's title and its items, filled from the server's JSON by field name. */
package com.android.ttcjpaysdk.base.ui.data;

import com.android.ttcjpaysdk.base.json.CJPayObject;

import java.io.Serializable;
import java.util.ArrayList;

public class IconTips implements CJPayObject, Serializable {
    public String title = "";
    public ArrayList<Content> content_list = new ArrayList<>();

    public static class Content implements CJPayObject, Serializable {
        public String sub_title;
        public String sub_content;
    }
}
