/*
 * Holds one trade's inputs for the retain dialog and derives its type from retainInfo: 0 default,
 * 1 text, 2 bonus. RetainDialogHelper reads the type, the open switches and actionListener.
 * Subclasses change behavior by overriding those switches or getRetainType.
 */
package app.keepdialog

import com.android.ttcjpaysdk.base.ui.data.RetainInfo
import com.alralin.empay.R

/**
 * 保留弹窗配置，子类可重写各开关定制弹窗行为。
 */
open class KeepDialogConfig(
    /** 流水号 */
    val tradeNo: String = "",

    /** 保留弹窗数据 */
    var retainInfo: RetainInfo? = null,

    /** 是否有优惠 */
    val isDiscount: Boolean = false,

    /** 是否优先展示密码验证方式 */
    val choicePwdFirst: Boolean = false,

    /** 操作回调，由调用方提供 */
    val actionListener: RetainActionListener = NoOpRetainActionListener(),
) {
    /** 当前保留类型：0 默认，1 文案，2 优惠 */
    open fun getRetainType(): Int {
        // With no retain data, the default dialog is used.
        val info = retainInfo ?: return 0

        // New-style data with bonus style reads the list fields; other data reads the string
        // fields. Example: isDiscount true with a non-empty bonus list gives 2, otherwise a
        // non-empty text gives 1.
        if (info.isNewStyle() && isBonusStyle) {
            return if (isVoucherStyle && isDiscount && info.retain_msg_bonus_list.isNotEmpty()) 2
            else if (info.retain_msg_text_list.isNotEmpty()) 1
            else 0
        }

        return if (isVoucherStyle && isDiscount && info.retain_msg_bonus.isNotEmpty()) 2
        else if (info.retain_msg_text.isNotEmpty()) 1
        else 0
    }

    /**
     * 弹窗样式，子类可重写。
     */
    open val dialogStyle: Int
        get() = R.style.CJ_Pay_Dialog_With_Layer

    /**
     * 为 false 时跳过同一流水只展示一次的检查。
     */
    open fun isRetainAllowed(retainType: Int): Boolean = true

    /** 默认弹窗是否使用优惠文案 */
    open val isDiscountEnabled: Boolean
        get() = false

    /** 是否使用新版 bonus 样式 */
    open val isBonusStyle: Boolean
        get() = true

    /** 是否允许展示优惠类型 */
    open val isVoucherStyle: Boolean
        get() = true

    /** 是否可选密码验证方式 */
    open val isPwdChoiceAvailable: Boolean
        get() = true
}
