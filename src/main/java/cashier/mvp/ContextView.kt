/*
 * Lets a presenter get a possibly null Context from its view.
 */
package cashier.mvp

import android.content.Context

interface ContextView {
    fun getContext(): Context?
}
