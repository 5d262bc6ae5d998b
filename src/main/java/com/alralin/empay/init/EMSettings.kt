package com.alralin.empay.init

/**
 * 查单配置
 */
object EMSettings {

    /**
     * 查单间隔（ms），第 n 次查单延迟 n 倍
     */
    fun checkOrderTimeInterval(): Long = 1000L

    /**
     * 最多查单次数
     */
    fun checkOrderCount(): Int = 5
}
