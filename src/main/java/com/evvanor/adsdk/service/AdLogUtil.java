/*
 * Appends the numeric position id to the caller's message builder, changing it in place.
 */
package com.evvanor.adsdk.service;

public abstract class AdLogUtil {
    public static void logAdEvent(StringBuilder msg, long posId, String tag) {
        msg.append(posId);
    }
}
