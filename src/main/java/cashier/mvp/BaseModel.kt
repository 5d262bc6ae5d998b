/*
 * Collects a model's disposables so that all of them can be released at once.
 */
package cashier.mvp

import pay.core.disposable.Disposable

open class BaseModel {
    val disposables = arrayListOf<Disposable?>()

    fun disposeAll() {
        // Clearing after disposing makes a second call do nothing.
        disposables.forEach { it?.dispose() }
        disposables.clear()
    }

    fun addDisposable(disposable: Disposable?) {
        disposable?.let {
            disposables.add(disposable)
        }
    }
}
