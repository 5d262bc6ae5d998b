/*
 * Base for clickable spans drawn without underline in ThemeManager's agreement text color, read
 * again on each draw-state update.
 */
package galtanor.theme.span

import android.text.TextPaint
import app.ui.animation.DebouncedClickSpan
import app.theme.ThemeManager

abstract class ThemedLinkSpan : DebouncedClickSpan() {

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
        ds.color = ThemeManager.getInstance().agreementTextColor
    }
}
