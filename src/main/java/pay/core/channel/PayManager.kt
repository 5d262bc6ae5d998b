/*
 * Keeps a shared list of pay requests in the order they were added, with every access locked on
 * the instance.
 */
package pay.core.channel

/**
 * 渠道支付请求管理：最近加入的为当前请求，按 prepayId 查找
 */
class PayManager private constructor() {

    private val requests = ArrayList<PayRequest>()

    companion object {
        private val INSTANCE = PayManager()

        @JvmStatic
        fun getInstance(): PayManager = INSTANCE
    }

    @Synchronized
    fun add(request: PayRequest) {
        requests.add(request)
    }

    @Synchronized
    fun current(): PayRequest? = requests.lastOrNull()

    /**
     * Kotlin == uses equals and scans from the newest request, so a null prepayId matches the
     * latest request whose prepayId is also null.
     */
    @Synchronized
    fun find(prepayId: String?): PayRequest? = requests.lastOrNull { it.prepayId == prepayId }
}
