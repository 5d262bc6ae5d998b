package galtanor.theme.span

import android.text.TextPaint
import app.ui.animation.DebouncedClickSpan
import galtanor.theme.GaltaNorThemeManager

abstract class ThemedLinkSpan : DebouncedClickSpan() {

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
        ds.color = GaltaNorThemeManager.instance.agreementTextColor
    }
}
