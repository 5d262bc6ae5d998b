/*
 * Serializable settings bean holding one nullable schema string, which is null when absent.
 */
package com.android.ttcjpaysdk.base.settings.bean

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

class GaltaNorMigrateToLynxSchemas(@JvmField var forgetpass_schema :String?= null) : CJPayObject, Serializable
