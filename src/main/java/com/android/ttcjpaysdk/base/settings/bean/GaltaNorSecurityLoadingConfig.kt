/*
 * Serializable settings tree in which the config holds one experiment, and the experiment holds
 * two objects of the same type, cycle and breathe. Every level is created eagerly, so
 * config.experiment.cycle can be read without null checks. Each resource string inside is nullable
 * and starts as null.
 */
package com.android.ttcjpaysdk.base.settings.bean

import com.android.ttcjpaysdk.base.json.CJPayObject
import java.io.Serializable

class GaltaNorSecurityLoadingConfig : CJPayObject, Serializable {
    @JvmField var experiment= GaltaNorSecurityLoadingExperiment()

    class GaltaNorSecurityLoadingExperiment:CJPayObject, Serializable {
        @JvmField var cycle= GaltaNorSecurityLoadingExperimentObject()
        @JvmField var breathe = GaltaNorSecurityLoadingExperimentObject()
    }

    /**
     * Fields come in panel and dialog sets: each set has a pre GIF, a repeat GIF and four
     * completion GIFs named by outcome.
     */
    class GaltaNorSecurityLoadingExperimentObject: CJPayObject, Serializable {
        @JvmField var panel_pre_gif: String? = null
        @JvmField var panel_repeat_gif: String? = null
        @JvmField var dialog_pre_gif: String? = null
        @JvmField var dialog_repeat_gif: String? = null
        @JvmField var panel_complete_fail_gif: String? = null
        @JvmField var panel_complete_processing_gif: String? = null
        @JvmField var panel_complete_success_gif: String? = null
        @JvmField var panel_complete_timeout_gif: String? = null
        @JvmField var dialog_complete_fail_gif: String? = null
        @JvmField var dialog_complete_processing_gif: String? = null
        @JvmField var dialog_complete_success_gif: String? = null
        @JvmField var dialog_complete_timeout_gif: String? = null
    }
}
