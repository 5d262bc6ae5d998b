package com.android.ttcjpaysdk.base.ui.widget

import com.alralin.empay.R

/**
 * Behaves exactly like its parent. Only the layout resource differs.
 */
class TalkbackKeyboardNoiseReductionView: GaltaNorTalkbackKeyboardView() {

    override fun getLayoutId(): Int {
        return R.layout.cj_pay_view_keyboard_noise_reduction
    }
}
