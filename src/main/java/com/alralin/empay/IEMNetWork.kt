package com.alralin.empay

/**
 *网络代理
 */
interface IEMNetWork {

    /**
     * POST请求
     */
    fun execPost(
        url: String,
        params: Map<String, String>,
        headers: Map<String, String>,
        callback: IEMNetCallback?
    )

    /**
     * GET请求
     */
    fun execGet(
        url: String,
        params: Map<String, String>,
        headers: Map<String, String>,
        callback: IEMNetCallback?
    )
}
