/*
 * Holds the model and view of an MVP screen. After detachView has disposed the model's work and
 * dropped both references, getContext, model and rootView return null.
 */
package cashier.mvp

import android.content.Context

open class BasePresenter<M : BaseModel, V: ContextView> {
    private var mModel: M? = null
    private var mView: V? = null

    constructor()

    constructor(model: M, view: V) {
        mModel = model
        mView = view
    }

    /**
     * Null arguments are ignored, so attachView cannot clear a reference; only detachView does.
     */
    open fun attachView(model: M?, view: V?) {
        if (model != null) {
            this.mModel = model
        }
        if (view != null) {
            this.mView = view
        }
    }

    open fun detachView() {
        mModel?.disposeAll()
        this.mModel = null
        this.mView = null
    }

    fun getContext(): Context? {
        return mView?.getContext()
    }

    val model: M?
        get() = mModel

    val rootView: V?
        get() = mView
}
