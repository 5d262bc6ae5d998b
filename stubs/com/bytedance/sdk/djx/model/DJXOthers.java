// Stand-in for the short-drama content SDK's extra-result holder (com.bytedance.sdk.djx): the paging
// state of a list answer.
package com.bytedance.sdk.djx.model;

public class DJXOthers {
    public int total;
    public boolean hasMore;
}
