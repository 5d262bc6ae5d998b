package com.android.ttcjpaysdk.base.settings.bean

/**
 * Result of a degrade lookup: the ids to open the H5 page with and whether to open it.
 */
class DegradeResultBean {
    @JvmField
    var merchantId: String? = null

    @JvmField
    var appId: String? = null

    @JvmField
    var isNeedDegrade: Boolean = false
}
