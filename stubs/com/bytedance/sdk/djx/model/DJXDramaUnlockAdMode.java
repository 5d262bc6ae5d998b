// Stand-in for the short-drama content SDK's unlock ad mode (com.bytedance.sdk.djx): MODE_SPECIFIC =
// the app shows its own reward ad through IDJXDramaUnlockListener.showCustomAd.
package com.bytedance.sdk.djx.model;

public enum DJXDramaUnlockAdMode { MODE_SPECIFIC }
