/* Stand-in for a data bean of the cashier SDK's UI layer (com.android.ttcjpaysdk.base.ui.data), filled from
 * the counter server's JSON by field name; only the fields the pages read. */
package com.android.ttcjpaysdk.base.ui.data;

import com.android.ttcjpaysdk.base.json.CJPayObject;

import java.io.Serializable;
import java.util.ArrayList;

public class RetainInfo implements CJPayObject, Serializable {
    public String title = "";
    public boolean show_retain_window;
    public String retain_button_text = "";
    public String retain_msg_text = "";
    public String retain_msg_bonus = "";
    public ArrayList<RetainMessageInfo> retain_msg_text_list = new ArrayList<>();
    public ArrayList<RetainMessageInfo> retain_msg_bonus_list = new ArrayList<>();
    public String choice_pwd_check_way_title = "";
    public boolean show_choice_pwd_check_way;
    /** New style: the server sent the message lists rather than the plain texts. */
    public boolean isNewStyle() {
        return !retain_msg_text_list.isEmpty() || !retain_msg_bonus_list.isEmpty();
    }
}
