package com.android.ttcjpaysdk.base.settings.bean

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

/**
 * 账户保险配置（settings ab_account_insurance）
 */
class InsuranceConfiguration : CJPayObject, Serializable
