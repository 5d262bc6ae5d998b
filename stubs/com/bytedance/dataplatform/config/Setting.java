/* Stand-in for the A/B experiment SDK's setting options (com.bytedance.dataplatform.config): settings are
 * not sticky (no exposure is recorded) since no experiment platform runs here. */
package com.bytedance.dataplatform.config;

public final class Setting {
    public static boolean isSticky() {
        return false;
    }
}
