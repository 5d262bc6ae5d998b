/*
 * Shows a payment loading dialog in one of two modes: three dots that pass a white highlight
 * along, or a text loading view. The constructor inflates the layout, builds a CommonDialog with
 * window animations cleared and, when the computed offset is positive, pins it near the middle of
 * the area below the status bar. showLoading or showTextLoading show it and start the matching
 * animation, and dismissDialog stops both animations before closing it. The context is held only
 * weakly, and showLoading and dismissDialog return early when it is gone or is not an Activity.
 */
package calnonex.dialog

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.animation.DisplayUtils
import cashier.dialog.CommonDialog
import cashier.util.*
import com.android.ttcjpaysdk.base.ui.widget.GaltaNorTextLoadingView
import com.alralin.empay.R
import java.lang.ref.WeakReference

class CalnoNexDialog(context: Context) {
    /**
     * The three dots in layout order; the animator's value indexes this list, so the order must
     * match and there must be three entries.
     */
    private val dotViews: MutableList<ImageView> = mutableListOf<ImageView>()
    /**
     * All later use of the context goes through this reference, so any member may find it null.
     */
    private val contextRef: WeakReference<Context>
    private var messageView: TextView? = null
    private var loadingLayout: LinearLayout? = null
    private var loadingView: GaltaNorTextLoadingView? = null
    private var dialog: CommonDialog? = null
    private var animator: ValueAnimator? = null

    init {
        this.contextRef = WeakReference<Context>(context)
        val ctx: Context? = contextRef.get()
        // If the reference is already empty, no views or dialog are created, and the null checks
        // in the other members skip their work.
        if (ctx != null) {
            val view: View = LayoutInflater.from(ctx).inflate(R.layout.cj_pay_dy_brand_loading_view_layout, null)
            dotViews.add(view.findViewById(R.id.dy_brand_loading_dot_iv1))
            dotViews.add(view.findViewById(R.id.dy_brand_loading_dot_iv2))
            dotViews.add(view.findViewById(R.id.dy_brand_loading_dot_iv3))
            messageView = view.findViewById<TextView?>(R.id.dy_brand_loading_message)
            loadingLayout = view.findViewById<LinearLayout?>(R.id.cj_pay_douyin_brand_loading)
            loadingView = view.findViewById<GaltaNorTextLoadingView?>(R.id.cj_pay_loading_view)

            val logoView =
                view.findViewById<ImageView?>(R.id.dy_brand_loading_iv_logo)
            val dotsContainer = view.findViewById<FrameLayout?>(R.id.dy_brand_loading_dots)
            val infoView = view.findViewById<TextView?>(R.id.dy_brand_loading_info)
            val dialogBuilder =
                CommonDialog.Builder(ctx, R.style.CJ_Pay_Dialog_Dy_Without_Bg, false)
            dialogBuilder.setDialogView(view)
            // The dialog is built from the view inflated above, so the views cached in the fields
            // are the ones it shows.
            dialog = dialogBuilder.build()
            val builtDialog = dialog
            if (builtDialog != null) {
                val window: Window? = builtDialog.getWindow()
                if (window != null) {
                    val wp: WindowManager.LayoutParams? = window.getAttributes()
                    if (wp != null) {
                        // Centers the 122dp loading content in the area below the status bar
                        val centerHeight: Int =
                            (DisplayUtils.getScreenHeight(ctx) - dpToPx(122f, ctx) - DisplayUtils.getStatusBarHeight(
                                ctx
                            )) / 2
                        // For example, a 2000px screen at density 3 (122dp =
                        // 366px) with an 80px status bar gives y = (2000 - 366 - 80) / 2 = 777. A
                        // non-positive result keeps the default gravity.
                        if (centerHeight > 0) {
                            wp.y = centerHeight
                            wp.gravity = Gravity.TOP
                        }
                    }
                }
            }
            val currentDialog = dialog
            if (currentDialog != null) {
                val window = currentDialog.getWindow()
                if (window != null) {
                    // Resource id zero clears the window animation, so the dialog appears and
                    // disappears without a transition.
                    window.setWindowAnimations(0)
                }
            }
        }
    }

    /**
     * Does nothing if the layout was never inflated. A null or empty message falls back to the
     * cj_pay_dy_pay string, and if the context is gone that fallback is null and the text is
     * cleared.
     */
    fun setMessage(message: String?) {
        var message = message
        if (messageView == null) {
            return
        }
        if (message.isNullOrEmpty()) {
            message = contextRef.get()?.getResources()?.getString(R.string.cj_pay_dy_pay)
        }
        messageView!!.setText(message)
    }

    /**
     * Proceeds only for a running Activity with a built dialog that is not already showing, and
     * returns true only then. A second call while visible returns false and starts no second
     * animator.
     */
    fun showLoading(): Boolean {
        val context = contextRef.get() as? Activity
        if (context == null) {
            return false
        }
        if (!context.isFinishing && dialog != null && !dialog!!.isShowing) {
            dialog!!.show()
            // Shows the dot layout and hides the text loader, the reverse of showTextLoading.
            if (loadingLayout != null) {
                loadingLayout!!.setVisibility(View.VISIBLE)
            }
            if (loadingView != null) {
                loadingView!!.setVisibility(View.GONE)
            }
            startDotAnimation()
            return true
        }
        return false
    }

    /**
     * Unlike showLoading, this checks neither the Activity state nor whether the dialog is already
     * showing, and it does not start the dot animator.
     */
    fun showTextLoading() {
        if (dialog != null) {
            dialog!!.show()
        }
        if (loadingLayout != null) {
            loadingLayout!!.setVisibility(View.GONE)
        }
        if (loadingView != null) {
            loadingView!!.setVisibility(View.VISIBLE)
            loadingView!!.startLoading()
        }
    }

    /**
     * Animations stop before the Activity check, so they end even when the dialog is left alone
     * because the context is gone or finishing.
     */
    fun dismissDialog() {
        if (animator != null) {
            animator!!.end()
        }
        if (loadingView != null) {
            loadingView!!.stopLoading()
        }
        val context = contextRef.get() as? Activity
        if (context == null) {
            return
        }
        if (!context.isFinishing && dialog != null) {
            // A failure to dismiss is caught and printed, so it does not reach the caller.
            try {
                dialog!!.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Null means no dialog was built because the context was missing at construction; false means
     * built but hidden.
     */
    val isDialogShowing: Boolean?
        get() = if (dialog == null) null else dialog!!.isShowing()

    /**
     * Animates 0 to 3 over 750 ms, repeating forever at a steady rate, so each dot keeps the
     * highlight for about 250 ms. On every frame each dot is reset to the plain drawable and the
     * dot at the current value is made white.
     */
    private fun startDotAnimation() {
        val valueAnimator = ValueAnimator.ofInt(0, 3)
        valueAnimator.setDuration(750)
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE)
        valueAnimator.setInterpolator(LinearInterpolator())
        valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                for (dotIv in dotViews) {
                    var drawable =
                        contextRef.get()?.getResources()?.getDrawable(R.drawable.cj_pay_dy_brand_loading_dot)
                    // setBackground exists from API 16; older versions use setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= 16) {
                        dotIv.setBackground(drawable)
                    } else {
                        dotIv.setBackgroundDrawable(drawable)
                    }
                    val index = valueAnimator.animatedValue as Int
                    // Value 3 is reached only at the end of a cycle, so this check skips it and
                    // every dot stays plain for that frame.
                    if (index >= 0 && 2 >= index) {
                        val activeDot = dotViews.get(index)
                        var whiteDrawable =
                            contextRef.get()
                                ?.getResources()
                                ?.getDrawable(R.drawable.cj_pay_dy_brand_loading_dot_white)
                        if (Build.VERSION.SDK_INT >= 16) {
                            activeDot.setBackground(whiteDrawable)
                        } else {
                            activeDot.setBackgroundDrawable(whiteDrawable)
                        }
                    }
                }
            }
        })
        // Kept so dismissDialog can end it; an infinite animator would otherwise keep running.
        animator = valueAnimator
        animator!!.start()
    }
}
