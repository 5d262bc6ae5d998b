/*
 * Pay request that also carries a nullable IWXAPI handle, returned by api().
 */
package pay.core.channel

import com.tencent.mm.opensdk.openapi.IWXAPI

/**
 * 微信支付请求
 */
class WxPayRequest(private val api: IWXAPI?, prepayId: String?) : PayRequest(prepayId) {
    fun api(): IWXAPI? = api
}
