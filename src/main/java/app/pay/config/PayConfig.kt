package app.pay.config

import java.io.Serializable

/**
 * 支付状态所带的支付配置
 */
class PayConfig : Serializable
