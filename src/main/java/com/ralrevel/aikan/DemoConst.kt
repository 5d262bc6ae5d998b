/*
 * Holds the site ID and the SDK settings file name built from it.
 */
package com.ralrevel.aikan

object DemoConst {
    const val SITE_ID = "YOUR_SITE_ID"
    const val SDK_SETTINGS_CONFIG = "SDK_Setting_${SITE_ID}.json"
}
