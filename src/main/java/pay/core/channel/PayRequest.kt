/*
 * Base pay request keyed by prepayId; result starts null and can be written.
 */
package pay.core.channel

/**
 * 一次渠道支付请求，result 为渠道返回的结果码
 */
open class PayRequest(val prepayId: String?) {
    var result: String? = null
}
