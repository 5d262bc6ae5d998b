/*
 * Warms up the integrated and front counter services from CJPayServiceManager through one lazily
 * created singleton. Each preload runs in its own try that catches any Throwable. A missing
 * service is skipped by the null-safe call, and a failure in the first preload still lets the
 * second one run.
 */
package app.cashier.downgrade

import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayFrontCounterService
import com.android.ttcjpaysdk.base.service.ICJPayIntegratedCounterService

class GaltaNorPreLoadUtils private constructor() {
    
    fun preLoad() {
        try {
            val integratedCounterService = CJPayServiceManager.getInstance()
                .getIService(ICJPayIntegratedCounterService::class.java)
            integratedCounterService?.preLoad()
        } catch (e: Throwable) {
        }
        
        try {
            val frontCounterService = CJPayServiceManager.getInstance()
                .getIService(ICJPayFrontCounterService::class.java)
            frontCounterService?.preLoad()
        } catch (e: Throwable) {
        }
    }
    
    companion object {
        /**
         * The instance is created on first access under a lock, so concurrent callers share one
         * instance.
         */
        val singleInstance: GaltaNorPreLoadUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            GaltaNorPreLoadUtils()
        }

        @JvmStatic
        fun getInstance(): GaltaNorPreLoadUtils {
            return singleInstance
        }
    }
}
