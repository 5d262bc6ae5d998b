// Stand-in for the short-drama content SDK's start configuration (com.bytedance.sdk.djx).
package com.bytedance.sdk.djx;

public class DJXSdkConfig {
    final boolean debug;

    private DJXSdkConfig(boolean debug) { this.debug = debug; }

    public static class Builder {
        private boolean debug;

        /** true: the stand-in logs each service call (tag "DJXSdk"). */
        public Builder debug(boolean debug) { this.debug = debug; return this; }

        public DJXSdkConfig build() { return new DJXSdkConfig(debug); }
    }
}
