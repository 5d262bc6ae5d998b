/* Stand-in for the GDT (Tencent) ad SDK, com.qq.e: reward server-side verification options. */
package com.qq.e.ads.rewardvideo;

public class ServerSideVerificationOptions {
    public final String customData, userId;

    ServerSideVerificationOptions(String customData, String userId) {
        this.customData = customData;
        this.userId = userId;
    }

    public static class Builder {
        private String customData, userId;

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions(customData, userId);
        }
    }
}
