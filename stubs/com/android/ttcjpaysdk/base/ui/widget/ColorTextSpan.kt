/* Stand-in for the cashier SDK's coloured text span (com.android.ttcjpaysdk.base.ui.widget). */
package com.android.ttcjpaysdk.base.ui.widget

import android.text.style.ForegroundColorSpan

class ColorTextSpan(color: Int) : ForegroundColorSpan(color)
