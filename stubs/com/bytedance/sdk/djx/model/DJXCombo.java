// Stand-in for the short-drama content SDK's price combo (com.bytedance.sdk.djx), read from the
// "combos" of stubs/data/djx/dramas.json.
package com.bytedance.sdk.djx.model;

public class DJXCombo {
    public String id;
    public String title;
    /** 1 = VIP, 2 = single drama. */
    public int type;
    /** In fen (0.01 yuan). */
    public int price;
}
