// Stand-in for the short-drama content SDK's purchase order (com.bytedance.sdk.djx). Orders stay
// UNPAID until the hosted pay SDK reports them paid (see DJXServiceImpl.handOn).
package com.bytedance.sdk.djx.model;

public class DJXOrder {
    public static final String UNPAID = "UNPAID";
    public static final String PAID = "PAID";

    public String orderId;
    public String ouid;
    public String orderParams;
    /** From "drama_id" when orderParams is a JSON object; 0 = a VIP order. */
    public long dramaId;
    public String status = UNPAID;
    public long createTime;

    @Override
    public String toString() { return "DJXOrder{orderId=" + orderId + ", status=" + status + "}"; }
}
