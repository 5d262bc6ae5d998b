/*
 * Finds the loading ProgressBar under the root view and swaps its indeterminate drawable for one
 * of two drawables, picked by the show_new_loading flag in the brand promotion settings. When
 * rootView is null or has no such bar, progressBar stays null and each step does nothing.
 */
package galtanor.loading

import android.graphics.Rect
import android.view.View
import android.widget.ProgressBar
import cashier.util.setSafeClickListener
import app.settings.SettingsManager
import com.alralin.empay.R

class LoadingViewHelper(rootView: View?) {
    @JvmField
    val progressBar: ProgressBar?

    init {
        progressBar = rootView?.findViewById<ProgressBar>(R.id.cj_pay_loading_view)
        val showNewLoading: Boolean = SettingsManager.getInstance().getBrandPromotion().show_new_loading
        // Saved before the swap and set again on the new drawable so it keeps the old drawable's
        // size and position; an empty Rect stands in when there was no drawable.
        val bounds: Rect = progressBar?.indeterminateDrawable?.bounds ?: Rect()
        progressBar?.setIndeterminateDrawable(
            if (showNewLoading) rootView?.context?.resources?.getDrawable(R.drawable.cj_pay_gif_loading_animal)
            else rootView?.context?.resources?.getDrawable(R.drawable.cj_pay_bg_loading_circle))
        progressBar?.indeterminateDrawable?.bounds = bounds
        progressBar?.visibility = ProgressBar.INVISIBLE
        progressBar?.visibility = ProgressBar.VISIBLE
        rootView?.setSafeClickListener {}
    }
}
