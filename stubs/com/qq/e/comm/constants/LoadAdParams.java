/* Stand-in for the GDT (Tencent) ad SDK, com.qq.e: extra load parameters. */
package com.qq.e.comm.constants;

import java.util.Map;

public class LoadAdParams {
    public Map<String, String> devExtra;

    public void setDevExtra(Map<String, String> devExtra) {
        this.devExtra = devExtra;
    }
}
