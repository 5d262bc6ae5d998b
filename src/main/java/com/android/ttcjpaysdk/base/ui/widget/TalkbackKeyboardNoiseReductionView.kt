/*
 * Keypad with the same behaviour as its parent; the parent inflates this layout during
 * construction through the overridden getLayoutId and wires clicks only for its key ids found
 * there.
 */
package com.android.ttcjpaysdk.base.ui.widget

import android.content.Context
import android.util.AttributeSet
import com.alralin.empay.R

class TalkbackKeyboardNoiseReductionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    GaltaNorTalkbackKeyboardView(context, attrs) {

    override fun getLayoutId(): Int {
        return R.layout.cj_pay_view_keyboard_noise_reduction
    }
}
