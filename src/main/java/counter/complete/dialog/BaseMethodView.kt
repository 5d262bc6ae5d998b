package counter.complete.dialog

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.device.ViewContext
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean

/**
 * Base of a cash-desk style's "choose pay method" page; going back switches the host to another
 * page when the host listens for it.
 */
abstract class BaseMethodView(contentView: View) : ViewContext(contentView) {

    interface PageListener {
        fun onSwitchPage(page: Int)
    }

    var pageListener: PageListener? = null

    fun isBackEnabled(): Boolean = pageListener != null

    fun switchToPage(page: Int) {
        pageListener?.onSwitchPage(page)
    }

    abstract fun bindData(bean: CounterResponseBean?)
    abstract fun getLayoutId(): Int
    abstract fun bindClickListeners()
    abstract fun getMethodRecyclerView(): RecyclerView
}
