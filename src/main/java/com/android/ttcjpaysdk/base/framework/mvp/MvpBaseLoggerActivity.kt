/*
 * Base activity for MVP pages. onCreate creates the presenter and logger by reflection from the
 * subclass's two type arguments, then attaches the presenter to the model from createModel and to
 * this page. After that it sets the layout and runs the init hooks in a fixed order. The page
 * tracks one dialog at a time, and onDestroy dismisses it and detaches the presenter.
 */
package com.android.ttcjpaysdk.base.framework.mvp

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import cashier.counter.api.CounterItemMarker
import cashier.mvp.BasePresenter
import cashier.mvp.ContextView
import cashier.mvp.BaseModel
import com.android.ttcjpaysdk.base.service.annotation.CJPayAutoWired
import java.lang.reflect.ParameterizedType

/**
 * Base of the MVP pages: the page's type arguments name the presenter that answers the page (on the
 * network model that createModel gives) and the logger it reports to; both are made when the
 * page is created. Fields marked CJPayAutoWired are filled from the opening intent's extras.
 */
abstract class MvpBaseLoggerActivity<M : BasePresenter<*, *>, P : CounterItemMarker> : Activity(), ContextView {
    private var presenter: M? = null
    var logger: P? = null
    private var dialog: Dialog? = null

    abstract fun getLayoutId(): Int

    abstract fun createModel(): BaseModel

    open fun initViews() {}

    open fun initData() {}

    open fun initActions() {}

    open fun initStatusBar() {}

    open fun needFullScreen(): Boolean = false

    fun getPresenter(): M? = presenter

    override fun getContext(): Context? = this

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (needFullScreen()) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        // Runs before createModel and the init hooks, so those can already read the wired fields.
        autoWire()
        // genericSuperclass is only the direct superclass, so the page must extend this class
        // directly with concrete type arguments; otherwise the cast or the Class casts below fail.
        val types = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments
        // newInstance needs an accessible no-argument constructor on both type arguments.
        presenter = (types[0] as Class<M>).newInstance()
        logger = (types[1] as Class<P>).newInstance()
        (presenter as BasePresenter<BaseModel, ContextView>).attachView(createModel(), this)
        setContentView(getLayoutId())
        initStatusBar()
        initViews()
        initData()
        initActions()
    }

    private fun autoWire() {
        val extras = intent?.extras ?: return
        var cls: Class<*>? = javaClass
        // Climbs from the concrete class up to, but not including, this base, so annotated fields
        // of intermediate subclasses are filled too; a field whose key is absent keeps its value,
        // and a mistyped extra makes field.set throw.
        while (cls != null && cls != MvpBaseLoggerActivity::class.java) {
            for (field in cls.declaredFields) {
                val name = field.getAnnotation(CJPayAutoWired::class.java)?.value ?: continue
                if (extras.containsKey(name)) {
                    field.isAccessible = true
                    @Suppress("DEPRECATION")
                    field.set(this, extras.get(name))
                }
            }
            cls = cls.superclass
        }
    }

    fun showDialog(dialog: Dialog?) {
        dismissDialog()
        this.dialog = dialog
        // The dialog is recorded even while finishing, so dismissDialog and onDestroy still clear
        // it.
        if (!isFinishing) {
            dialog?.show()
        }
    }

    fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    override fun onDestroy() {
        dismissDialog()
        presenter?.detachView()
        super.onDestroy()
    }
}
