package com.alralin.empay

import com.alralin.empay.model.EMPayResponse

/**
 *net callback
 */
interface IEMNetCallback{
    /**
     * success
     */
    fun onResult(response: EMPayResponse?)
}
