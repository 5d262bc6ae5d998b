package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

/**
 * 收银台接口的错误信息
 */
class CounterTradeErrorBean : CJPayObject, Serializable
