package i.h.h.c.a.ui

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * ColorSpans — SpannableString coloring helper for dynamic text.
 * Clamps every exception to "leave text uncolored".
 */
object ColorSpans {
    /**
     * Returns a SpannableString with a single [ForegroundColorSpan] applied to
     * the first occurrence of highlight. If the substring is absent or
     * anything else throws, the returned string retains the default style.
     *
     * @param context           used to resolve colorRes to an ARGB int.
     * @param fullText          source text.
     * @param highlight         substring to colorize.
     * @param colorRes          @ColorRes id.
     */
    @JvmStatic
    fun highlightText(context: Context?, fullText: String?, highlight: String, @ColorRes colorRes: Int): SpannableString {
        val spannableString = SpannableString(fullText ?: "")
        try {
            val haystack = spannableString.toString()
            val start = haystack.indexOf(highlight)
            if (start >= 0) {
                val resolvedColor = ContextCompat.getColor(context!!, colorRes)
                spannableString.setSpan(
                    ForegroundColorSpan(resolvedColor),
                    start,
                    start + highlight.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } catch (_: Exception) {
            // swallow; caller will render plain text
        }
        return spannableString
    }
}
