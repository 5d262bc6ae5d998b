/* Stand-in for the A/B experiment SDK's setting lookup (com.bytedance.dataplatform.config): no experiment
 * platform runs here, so a setting yields its default value. */
package com.bytedance.dataplatform.config;

public final class ExperimentEntityUtiilKt {
    public static <T> T setting(String key, Class<T> type, T defaultValue, boolean sticky) {
        return defaultValue;
    }
}
