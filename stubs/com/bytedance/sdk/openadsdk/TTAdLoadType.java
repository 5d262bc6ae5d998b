// Stand-in for the CSJ/Pangle ad SDK's load type (com.bytedance.sdk.openadsdk): LOAD = load to show now.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType { LOAD }
