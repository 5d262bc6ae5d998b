/*
 * Drives the bottom sliding page for choosing a payment method, extending BaseMethodView with its
 * layout, method list and title bar. bindData ignores the bean and only sets the back arrow and
 * the title text. The back button either switches to page 2 through the base class or hands back
 * handling to the hosting activity.
 */
package app.counter.view

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.android.ttcjpaysdk.base.ui.widget.GaltaNorTextLoadingView
import com.android.ttcjpaysdk.base.ui.widget.ExtendRecyclerView
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean
import com.alralin.empay.R

import cashier.util.*
import counter.complete.dialog.BaseMethodView

/**
 * 收银台底部滑动选择的页面
 *
 */
class MethodPayView(contentView: View) : BaseMethodView(contentView) {
    private val backButton: ImageView = contentView.findViewById(R.id.cj_pay_back_view)
    private val titleView: TextView = contentView.findViewById(R.id.cj_pay_middle_title)
    private val methodRecyclerView: ExtendRecyclerView = contentView.findViewById(R.id.cj_pay_payment_method_recycler_view)
    private val loadingView: GaltaNorTextLoadingView = contentView.findViewById(R.id.cj_pay_loading_view)//暂时没用到

    override fun bindData(bean: CounterResponseBean?) {
        setBackIcon()
        setTitleText()
    }

    override fun getLayoutId(): Int {
        return R.layout.cj_pay_fragment_integrated_method_style
    }

    override fun bindClickListeners() {
        // When isBackEnabled() is true the press stays inside the cashier via switchToPage(2);
        // otherwise it goes to the activity, and nothing happens if the context is not an
        // Activity.
        backButton.setSafeClickListener {
            if (isBackEnabled()) {
                switchToPage(2)
            } else {
                (context as? Activity)?.onBackPressed()
            }
        }
    }

    override fun getMethodRecyclerView(): ExtendRecyclerView {
        return methodRecyclerView
    }

    /** 设置返回图标 */
    fun setBackIcon() {
        backButton.setImageResource(R.drawable.cj_pay_icon_titlebar_left_arrow)
    }

    fun setTitleText() {
        // Falls back to an empty title when there is no context.
        titleView.text = context?.resources?.getString(R.string.cj_pay_title_more_card) ?: ""
    }
}
