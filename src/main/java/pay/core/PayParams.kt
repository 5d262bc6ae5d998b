/*
 * Holds the string fields of a pay request as mutable properties that default to empty strings,
 * and is Serializable so Java serialization can write it whole.
 */
package pay.core

import java.io.Serializable

class PayParams(
    @JvmField
    var paySource: String = "",

    @JvmField
    var token: String = "",

    @JvmField
    var dypayVersion: String = "",

    @JvmField
    var version: String = "",

    @JvmField
    var appName: String = "",

    @JvmField
    var pkgName: String = "",

    @JvmField
    var appId: String = ""
) : Serializable
