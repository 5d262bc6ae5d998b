/*
 * Shows a dialog that cannot be cancelled, with a title, content, close icon and confirm button,
 * filled from a JSON object. The constructor inflates the views and wires the clicks, so they
 * exist before bindData runs. bindData and setListener return the dialog so calls can be chained.
 * Each click dismisses the dialog and then notifies the optional LimitedListener.
 */
package cashier.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import i.h.h.c.a.ui.ColorSpans
import app.ui.animation.DisplayUtils
import cashier.util.dismissSafely
import cashier.util.setSafeClickListener
import com.android.ttcjpaysdk.base.theme.widget.CJPayCustomButton
import com.alralin.empay.R
import org.json.JSONObject

class LimitedPayDialog(context: Context, style: Int = R.style.CJ_Pay_Dialog_With_Layer) : BaseDialog(context, style) {

    private lateinit var ivClose: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView
    private lateinit var btnConfirm: CJPayCustomButton
    /**
     * Read only when a click happens, through getListener, so it can be set after construction; if
     * it is null, a click only dismisses.
     */
    private var listener: LimitedListener? = null
    init {
        initView()
    }

    fun getListener(): LimitedListener? {
        return listener
    }

    fun setListener(listener: LimitedListener?): LimitedPayDialog {
        this.listener = listener
        return this
    }

    /**
     * Null data leaves every text as the layout set it. optString returns an empty string for a
     * missing key, so an absent key blanks its view.
     */
    fun bindData(data : JSONObject?) : LimitedPayDialog{
        data?.run {
            val content = optString("page_desc")
            val highlightArea = optString("high_light_desc")
            tvContent.text = ColorSpans.highlightText(context, content,highlightArea, R.color.cj_pay_color_black_161823)
            btnConfirm.text = optString("button_desc")
            tvTitle.text = optString("page_title")
        }
        return this
    }

    private fun initView() {

        val view =
            LayoutInflater.from(context).inflate(R.layout.cj_pay_combine_pay_limited_dialog, null)
        setContentView(view)
        setCancelable(false)
        ivClose = view.findViewById(R.id.cj_pay_dialog_close)
        tvTitle = view.findViewById(R.id.cj_pay_dialog_title)
        tvContent = view.findViewById(R.id.cj_pay_dialog_content)
        btnConfirm = view.findViewById(R.id.cj_pay_dialog_confirm_btn)
        view.apply {
            layoutParams?.let {
                it.width = DisplayUtils.dipToPx(this@LimitedPayDialog.context,280f)
            }
            layoutParams?.let {
                it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            // Posted so it runs after layout, when lineCount is known. Content of five or more
            // lines switches to left alignment; shorter content keeps the layout's gravity.
            post {
                if (tvContent.lineCount > 4){
                    tvContent.gravity = Gravity.LEFT
                }
            }
        }

        bindActions()
    }


    private fun bindActions() {
        ivClose?.setSafeClickListener {
            // Dismisses before notifying, so the listener sees the dialog already closed.
            this.dismissSafely()
            getListener()?.onClose()
        }
        btnConfirm?.setSafeClickListener {
            this.dismissSafely()
            // Sends the button's current label, which is button_desc once bindData has run.
            getListener()?.onConfirm(btnConfirm.text.toString())
        }
    }
    interface LimitedListener {
        fun onClose()
        fun onConfirm(buttonText : String)
    }
}
