// Stand-in for the short-drama content SDK's unlock method (com.bytedance.sdk.djx): METHOD_AD = the
// episodes are paid for by a reward ad the user finishes.
package com.bytedance.sdk.djx.model;

public enum DJXDramaUnlockMethod { METHOD_AD }
