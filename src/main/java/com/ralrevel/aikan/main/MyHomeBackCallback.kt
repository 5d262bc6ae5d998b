/*
 * Back-press callback whose handler is empty, so while enabled it swallows back presses.
 */
package com.ralrevel.aikan.main

import androidx.activity.OnBackPressedCallback

class MyHomeBackCallback(enabled: Boolean) : OnBackPressedCallback(enabled) {
    override fun handleOnBackPressed() {

    }
}
