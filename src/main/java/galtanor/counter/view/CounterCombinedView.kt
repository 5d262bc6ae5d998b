/*
 * Joins the counter response and sign info callbacks under one Context getter.
 */
package galtanor.counter.view

import android.content.Context

interface CounterCombinedView : CounterResponseView, SignInfoView {
    override fun getContext(): Context?
}
