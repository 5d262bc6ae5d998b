package com.alralin.empay

import android.util.Pair

import org.json.JSONObject

/**
 * 配置
 *
 */
interface EMPayConfig {
    
    /**
     * 支持的各类参数配置
     */
    fun getSettings(): IEMPaySetting? = null

    /**
     * 设备号
     */
    fun getDid(): String

    /**
     * iid
     */
    fun getIId(): String

    /**
     * appid
     */
    fun getAppId(): String


    /**
     * 创建订单
     */
    fun getUrl4CreateOrder(): String

    /**
     * 查询订单
     */
    fun getUrl4QueryOrder(): String

    /**
     * 打点
     */
    fun onEventSender(eventName: String, params: JSONObject)

    /**
     * ppe 和 boe
     */
    fun onPpeOrBoe(): Pair<Int, String>

    /**
     * host
     */
    fun onHost(): String?

    /**
     * 注入网络库
     */
    fun onNetWorkInject(): IEMNetWork?

    /**
     * 风控信息
     */
    fun getRiskInfo(): Map<String, String>?

}
