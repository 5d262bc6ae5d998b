// Stand-in for the short-drama content SDK's pay agreement entry (com.bytedance.sdk.djx), read from
// the "protocols" of stubs/data/djx/dramas.json.
package com.bytedance.sdk.djx.model;

public class DJXProtocol {
    public String title;
    public String url;
}
