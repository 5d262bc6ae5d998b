package app.common

import app.crypto.CryptoManager

/**
 * 流水号工具：保留弹窗"同一流水只展示一次"用的键，存的是流水号的 MD5，不存明文。
 */
object TradeNoUtils {

    /** Empty for an empty trade number, else the 32-character lower-case MD5 hex of it. */
    fun normalizeTradeNo(tradeNo: String): String = CryptoManager.CryptoHelper.md5Hex(tradeNo)
}
