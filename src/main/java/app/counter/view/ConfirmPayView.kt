/*
 * Builds the cashier's confirm-payment page on top of BaseConfirmView by looking up every child
 * view once from the inflated content view. bindData stores the response bean first and then
 * styles the title, amount area and confirm button, all of which read that stored bean back
 * through getBean(). The title bar is shared by two modes: styleTitleView centres a title in
 * black, and styleTimeText turns the same TextView into a grey countdown with a computed left
 * margin. The remaining overrides toggle visibility and enabled state of the page loading, confirm
 * spinner, back button and confirm button.
 */
package app.counter.view

import android.content.res.Configuration
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.android.ttcjpaysdk.base.theme.widget.CJPayCustomButton
import com.android.ttcjpaysdk.base.ui.CJPayLoadingView
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean
import com.alralin.empay.R

import i.h.h.c.a.ui.CashierTitleHolder
import i.h.h.c.a.ui.FontLoader
import app.model.CounterDataHolder
import app.ui.animation.DisplayUtils
import cashier.util.*
import galtanor.loading.LoadingViewHelper
import counter.complete.dialog.BaseConfirmView

/**
 * 收银台的确认支付的页面
 *
 */
class ConfirmPayView(contentView: View) : BaseConfirmView(contentView) {
    //根View
    private val rootView: RelativeLayout = contentView.findViewById(R.id.cj_pay_payment_confirm_root_view)

    //页面loading(当前未用)
    private val loadingView: CJPayLoadingView = contentView.findViewById(R.id.cj_pay_activity_loading_view)
    /**
     * Page-level loading container: shown or hidden by setLoadingVisible, hidden again by
     * resetLoadingState, and handed to LoadingViewHelper in bindData.
     */
    private val loadingOuterLayout: FrameLayout = contentView.findViewById(R.id.cj_pay_loading_outer_layout)
    private val backButton: ImageView = contentView.findViewById(R.id.cj_pay_back_view)
    private val titleView: TextView = contentView.findViewById(R.id.cj_pay_middle_title)

    //金额展示+金额单位
    private val totalValueView: TextView = contentView.findViewById(R.id.cj_pay_total_value)
    private val unitView: TextView = contentView.findViewById(R.id.cj_pay_unit)//金额单位
    private val rightTextLayout: TextView = contentView.findViewById(R.id.cj_pay_right_text_view)
    private val totalValueLayout: RelativeLayout = contentView.findViewById(R.id.cj_pay_total_value_layout)//金额布局

    private val confirmButton : CJPayCustomButton = contentView.findViewById(R.id.cj_pay_confirm)
    private val paymentListView: RecyclerView = contentView.findViewById(R.id.cj_pay_payment_list_view)
    private val confirmLoadingView: ProgressBar = contentView.findViewById(R.id.cj_pay_confirm_loading)
    private val productNameView: TextView = contentView.findViewById(R.id.cj_pay_product_name)//产品名称

    override fun getPaymentListView(): RecyclerView {
        return paymentListView
    }

    /**
     * Restores the normal title look, and because it clears margins and sets centre gravity it
     * also undoes the left margin and left gravity that styleTimeText may have applied to the same
     * view; the action title wins when non-empty, otherwise CashierTitleHolder supplies one from
     * the default payment string.
     */
    override fun styleTitleView() {
        val layoutParams = titleView.layoutParams as FrameLayout.LayoutParams
        layoutParams.setMargins(0, 0, 0, 0)
        layoutParams.gravity = Gravity.CENTER
        titleView.setTextColor(ContextCompat.getColor(context, R.color.cj_pay_color_black_34))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        if (!TextUtils.isEmpty(CounterDataHolder.actionInfo?.title)) {
            titleView.text = CounterDataHolder.actionInfo?.title
        } else {
            titleView.text = CashierTitleHolder.getCashierTitle(context.resources.getString(R.string.cj_pay_payment))
        }
    }

    override fun getRootView(): View {
        return rootView
    }

    /**
     * Centres the countdown by hand: the text is measured at the new 14dip size, so the size must
     * be set before measuring, and half the leftover screen width becomes the left margin, e.g. a
     * 1080 px screen and 200 px of text give (1080 - 200) / 2 = 440 px.
     */
    private fun styleTimeText(timeText: String) {
        titleView.setTextColor(ContextCompat.getColor(context, R.color.cj_pay_color_gray_153))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        // Empty text measures as zero width, so the margin becomes half the screen width.
        val textWidth = if (!TextUtils.isEmpty(timeText)) {
            titleView.paint.measureText(timeText)
        } else 0f
        val margin = (DisplayUtils.getScreenWidth(context) - textWidth).toInt() / 2
        val layoutParams = titleView.layoutParams as FrameLayout.LayoutParams
        layoutParams.setMargins(margin, 0, 0, 0)
        // The two Gravity flags occupy separate bits, so adding them combines them the same way a
        // bitwise or would.
        layoutParams.gravity = Gravity.CENTER_VERTICAL + Gravity.LEFT
        titleView.text = timeText
    }

    /** 更新金额区域视图 */
    fun updateAmountViews() {
        // Without a bound bean nothing is changed, so calling this before bindData leaves the
        // amount views as inflated.
        val bean = getBean() ?: return
        try {
            // Color.parseColor throws on a malformed string, and reading the nested theme fields
            // can fail too; both paths fall back to the same fixed color as the empty case, so the
            // amount and unit always get a color.
            if (!TextUtils.isEmpty(bean.data.cashdesk_show_conf.theme.amount_color)) {//theme主题
                totalValueView.setTextColor(Color.parseColor(bean.data.cashdesk_show_conf.theme.amount_color))
                unitView.setTextColor(Color.parseColor(bean.data.cashdesk_show_conf.theme.amount_color))
            } else {
                totalValueView.setTextColor(Color.parseColor("#222222"))
                unitView.setTextColor(Color.parseColor("#222222"))
            }
        } catch (e: Exception) {
            totalValueView.setTextColor(Color.parseColor("#222222"))
            unitView.setTextColor(Color.parseColor("#222222"))
        }
        val typeFace = FontLoader.loadTypeface(context)
        if (typeFace != null) {
            unitView.typeface = typeFace
        }
        // Only a positive amount is shown; a missing trade_info or an amount of zero or less hides
        // both the amount and its unit together.
        if (bean.data.trade_info != null && bean.data.trade_info.amount > 0) {
            totalValueView.text = DisplayUtils.formatAmount(bean.data.trade_info.amount)
            totalValueView.visibility = View.VISIBLE
            unitView.visibility = View.VISIBLE
        } else {
            totalValueView.visibility = View.GONE
            unitView.visibility = View.GONE
        }
    }

    override fun isTitleBarEnabled(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.cj_pay_view_integrated_confirm_normal
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {

    }

    /**
     * setBean must run first because styleTitleView, updateAmountViews and updateConfirmText each
     * read the bean back through getBean() rather than taking it as a parameter.
     */
    override fun bindData(bean: CounterResponseBean?) {
        setBean(bean)
        backButton.setImageResource(R.drawable.cj_pay_icon_titlebar_left_close)
        productNameView.text = bean!!.data.trade_info.trade_name
        styleTitleView()
        updateAmountViews()
        updateConfirmText(false)

        LoadingViewHelper(loadingOuterLayout)
    }

    override fun setTimeText(time: String) {
        styleTimeText(time)
    }

    override fun setLoadingVisible(isVisible: Boolean) {
        loadingOuterLayout.visibility = if (isVisible) View.VISIBLE else View.GONE//页面级别loading
    }

    override fun setConfirmLoadingVisible(isVisible: Boolean) {
        confirmLoadingView.visibility = if (isVisible) View.VISIBLE else View.GONE//加载进度条
    }

    override fun setBackVisible(visible: Boolean) {
        backButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun bindClickListeners() {
        // setSafeClickListener comes from cashier.util; the back handler marks the view
        // dismissible before asking the hosting activity to handle back, and does nothing when no
        // context is available.
        backButton.setSafeClickListener {//返回|关闭按钮
            if (getContext() == null) return@setSafeClickListener
            setDismissible(true)//设置可关闭
            val context = getContext() ?: return@setSafeClickListener
            context.getActivity()?.onBackPressed()
        }

        confirmButton.setSafeClickListener {//确认按钮
            listener?.onConfirm()
        }
    }

    override fun setConfirmEnabled(enabled: Boolean) {
        confirmButton.isEnabled = enabled
    }

    /**
     * Returns the page to its idle state in one call: both loading indicators hidden, back button
     * visible, and the confirm label restored through updateConfirmText(false).
     */
    override fun resetLoadingState() {
        loadingOuterLayout.visibility = View.GONE
        backButton.visibility = View.VISIBLE
        confirmLoadingView.visibility = View.GONE
        updateConfirmText(false)
    }

    /**
     * While loading, the label is cleared so only the confirm spinner shows; otherwise the label
     * is chosen from the method show type, and nothing happens if there is no bean or context.
     */
    override fun updateConfirmText(loading: Boolean) {
        val context = getContext()
        val bean = getBean() ?: return
        if (context == null) return

        if (loading) {
            confirmButton.text = ""
        } else {
            // Show types 3 and 4 label the button for adding a bank card; type 2 and every other
            // value use the server's confirm_btn_desc when it is non-empty, else the default
            // confirm string.
            val buttonText = when (getMethodShowType()) {
                3, 4 -> context.resources.getString(R.string.cj_pay_add_bank_card)
                2 -> {
                    if (TextUtils.isEmpty(bean.data.cashdesk_show_conf.confirm_btn_desc)) {
                        context.resources.getString(R.string.cj_pay_confirm)
                    } else {
                        bean.data.cashdesk_show_conf.confirm_btn_desc
                    }
                }
                else -> {
                    if (TextUtils.isEmpty(bean.data.cashdesk_show_conf.confirm_btn_desc)) {
                        context.resources.getString(R.string.cj_pay_confirm)
                    } else {
                        bean.data.cashdesk_show_conf.confirm_btn_desc
                    }
                }
            }
            confirmButton.text = buttonText

            //签约并支付时使用签约确认文案
            if (CounterDataHolder.counterResponseBean!!.data.isSignAndPay()) {
                confirmButton.text = context.resources.getString(R.string.cj_pay_integrated_counter_confirm_pay_signed)
            }
        }
    }
}
