/*
 * Small text helpers: a vararg pass-through to String.format, and a TextWatcher base whose other
 * two callbacks do nothing.
 */
package com.ralrevel.aikan.utils

import android.text.Editable
import android.text.TextWatcher

object TUtils {

    /**
     * Formats with the default locale.
     */
    fun format(format: String, vararg args: Any?): String = String.format(format, *args)

    /** A TextWatcher where only afterTextChanged needs overriding. */
    abstract class OnTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }
}
