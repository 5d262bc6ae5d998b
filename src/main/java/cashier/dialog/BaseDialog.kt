/*
 * A Dialog subclass that, when animated is true, sets a fade-in/out window animation in onCreate
 * and centers the window after each show. With animated false it behaves as a plain themed Dialog.
 */
package cashier.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import app.ui.animation.ViewAnimation.centerWindow
import app.ui.animation.ViewAnimation.setWindowAnimation
import com.alralin.empay.R

open class BaseDialog : Dialog {

    private val context: Context
    private val animated: Boolean

    constructor(
        ownerContext: Context,
        themeResId: Int,
        animated: Boolean = true
    ) : super(ownerContext, themeResId) {
        this.context = ownerContext
        this.animated = animated
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (animated) {
            setWindowAnimation(
                window,
                R.style.CJ_Pay_Dialog_Fade_In_Or_Out_Animation,
            )
        }
    }

    override fun show() {
        // Centering runs after super.show(), so it works on the window as it is being shown.
        super.show()
        if (animated) {
            centerWindow(window, context)
        }
    }
}
