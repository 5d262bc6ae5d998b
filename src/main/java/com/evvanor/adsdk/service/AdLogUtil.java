package com.evvanor.adsdk.service;

public abstract class AdLogUtil {
    public static void logAdEvent(StringBuilder msg, long pid, String adid) {
        msg.append(pid);
    }
}
