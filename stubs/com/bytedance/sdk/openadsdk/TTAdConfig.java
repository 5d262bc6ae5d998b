// Stand-in for the CSJ/Pangle ad SDK's init configuration (com.bytedance.sdk.openadsdk).
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    final String appId;

    private TTAdConfig(String appId) { this.appId = appId; }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) { this.appId = appId; return this; }

        public TTAdConfig build() { return new TTAdConfig(appId); }
    }
}
