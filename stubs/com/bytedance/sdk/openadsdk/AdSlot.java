// Stand-in for the CSJ/Pangle ad SDK's ad request (com.bytedance.sdk.openadsdk): which ad position
// (code id) to load.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    final String codeId;
    final TTAdLoadType loadType;

    private AdSlot(String codeId, TTAdLoadType loadType) {
        this.codeId = codeId;
        this.loadType = loadType;
    }

    public static class Builder {
        private String codeId;
        private TTAdLoadType loadType = TTAdLoadType.LOAD;

        public Builder setCodeId(String codeId) { this.codeId = codeId; return this; }

        public Builder setAdLoadType(TTAdLoadType loadType) { this.loadType = loadType; return this; }

        public AdSlot build() { return new AdSlot(codeId, loadType); }
    }
}
