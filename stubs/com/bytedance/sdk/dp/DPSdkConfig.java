// Stand-in for the draw-feed content SDK's start configuration (com.bytedance.sdk.dp).
package com.bytedance.sdk.dp;

public class DPSdkConfig {
    final boolean debug;

    private DPSdkConfig(boolean debug) { this.debug = debug; }

    public static class Builder {
        private boolean debug;

        /** true: the stand-in logs what it loads (tag "DPSdk"). */
        public Builder debug(boolean debug) { this.debug = debug; return this; }

        public DPSdkConfig build() { return new DPSdkConfig(debug); }
    }
}
