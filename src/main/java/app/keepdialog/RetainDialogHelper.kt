package app.keepdialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import app.common.TradeNoUtils
import cashier.dialog.CommonDialog
import cashier.dialog.KeepDialog
import cashier.util.*
import com.android.ttcjpaysdk.base.ui.data.RetainInfo
import com.android.ttcjpaysdk.base.ui.data.RetainMessageInfo
import com.alralin.empay.R
import keepdialog.retain.RetainInfoHelper
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * 保留弹窗工具类。
 */
object RetainDialogHelper {

    /** 保留弹窗展示的数据结构 */
    class RetainDialogInfo(
        val title: String = "",
        val content: Any = "",
        val btnText: String = "",
        val anotherVerify: String = "",
        val isDiscount: Boolean = true,
        /** 是否展示密码验证方式 */
        val showCancel: Boolean = true,
        /** 主按钮与验证方式按钮是否互换 */
        val showVerify: Boolean = false,
    )

    /**
     * 尝试展示保留确认弹窗。
     *
     * @return true 表示弹窗已展示
     */
    fun tryShowKeepDialog(
        context: Context,
        config: KeepDialogConfig,
    ): Boolean {
        /**
         * shouldShowKeepDialog is not read-only: when it passes the cache check it already records
         * this trade number as shown.
         */
        if (!shouldShowKeepDialog(context, config)) return false

        /**
         * shouldShowKeepDialog returns false for a non-Activity context, so this cast succeeds
         * here.
         */
        val activity = context as? Activity ?: return true
        val retainType = config.getRetainType()
        showKeepDialog(activity, retainType, config)
        return true
    }

    /**
     * 检查是否需要展示保留弹窗。
     */
    fun shouldShowKeepDialog(context: Context, config: KeepDialogConfig): Boolean {
        val activity = context as? Activity
        val retainType = config.getRetainType()
        // A retainType of -1 never shows a dialog.
        if (activity == null || retainType == -1) return false

        // 非默认类型需服务端下发 show_retain_window
        if (retainType != 0 && config.retainInfo?.show_retain_window != true) return false
        // When isRetainAllowed is false, the || skips checkRetainCache, so the once-per-trade
        // limit is neither checked nor recorded.
        return !config.isRetainAllowed(retainType) || checkRetainCache(config.tradeNo, true)
    }

    /**
     * 展示保留弹窗。
     *
     * @param activity 当前 Activity
     * @param retainType 保留类型（0 默认，1 文案，2 优惠）
     * @param config 配置对象
     */
    fun showKeepDialog(
        activity: Activity,
        retainType: Int,
        config: KeepDialogConfig,
    ) {
        // 按钮回调在点击时才读取已创建的弹窗
        val commonDialog = Ref.ObjectRef<Dialog?>()
        val retainInfo = config.retainInfo
        val style = config.dialogStyle

        // Built once, so both dialog kinds and the show event share the same texts and flags.
        val dialogInfo = buildDialogInfo(activity, retainType, retainInfo, config)

        // Types 1 and 2 use the three-action KeepDialog; any other type uses the two-button
        // CommonDialog with default texts.
        if ((retainType == 1) || (retainType == 2)) {
            val keepDialog = KeepDialog(activity, style)
            keepDialog.setTitleText(dialogInfo.title)
            keepDialog.setButtonText(dialogInfo.btnText)
            keepDialog.setVerifyType(dialogInfo.anotherVerify)
            keepDialog.setContent(dialogInfo.content)
            keepDialog.listener =
                RetainDialogCallbackImpl(
                    keepDialog, dialogInfo, commonDialog, activity, style,
                    config, retainType, retainInfo
                )
            commonDialog.element = keepDialog
        } else {
            CommonDialog.Builder(activity, style).run {
                setTitleText(dialogInfo.title)
                setTitleBold(true)
                setCancelText(activity.resources.getString(R.string.cj_pay_keep_window_cancel))
                setConfirmText(activity.resources.getString(R.string.cj_pay_keep_window_keep))
                setConfirmBold(true)
                setConfirmColor(
                    ContextCompat.getColor(
                        activity, R.color.cj_pay_color_black_161823
                    )
                )
                setCancelColor(
                    ContextCompat.getColor(activity, R.color.cj_pay_color_gray_161823_opacity_50)
                )
                setCancelClickListener(
                    CancelClickListener(
                        commonDialog, activity, style, config,
                        dialogInfo, retainType, retainInfo
                    )
                )
                setConfirmClickListener(
                    KeepClickListener(
                        dialogInfo, commonDialog, activity, style, config,
                        dialogInfo, retainType, retainInfo
                    )
                )
                // Stored in the shared Ref so the click listeners created above can dismiss the
                // built dialog.
                commonDialog.element = build()
            }
        }

        // 记录展示
        reportKeepDialogShow(
            tradeNo = config.tradeNo,
            retainType = retainType,
        )

        val dialog = commonDialog.element
        // The show has already been recorded, and onShowAction fires before the dialog is
        // shown.
        if (dialog != null && !dialog.isShowing) {
            // 通知调用方弹窗即将展示
            config.actionListener.onShowAction(
                isPayType = dialogInfo.isDiscount,
                retainStyle = retainType,
                params = buildEventParams(
                    isPayType = dialogInfo.showCancel,
                    isDiscount = dialogInfo.isDiscount,
                    retainInfo = retainInfo,
                    retainStyle = retainType,
                    btnText = dialogInfo.btnText,
                    anotherVerify = dialogInfo.anotherVerify,
                )
            )
            dialog.showSafely(activity)
        }
    }

    // ---- 内部工具方法 ----

    private fun buildDialogInfo(
        activity: Activity,
        retainType: Int,
        retainInfo: RetainInfo?,
        config: KeepDialogConfig,
    ): RetainDialogInfo {
        // Retain data drives the texts only for types 1 and 2. Type 0 or a null retainInfo gets
        // the default, title-only info.
        if (retainInfo != null && ((retainType == 1) || (retainType == 2))) {
            var btnText = retainInfo.retain_button_text
            var anotherVerify = retainInfo.choice_pwd_check_way_title
            // The password option needs both the config switch and the server flag
            // show_choice_pwd_check_way.
            val showCancel = config.isPwdChoiceAvailable
                    && retainInfo.show_choice_pwd_check_way
            // The swap applies only when the password option is shown at all.
            val showVerify = showCancel && config.choicePwdFirst
            // 优先密码验证时互换主按钮与验证方式按钮的文案
            if (showVerify) {
                btnText = retainInfo.choice_pwd_check_way_title
                anotherVerify = retainInfo.retain_button_text
            }
            // Checked after the swap, so an empty password title moved to the main button also
            // falls back; anotherVerify gets no fallback.
            if (btnText.isEmpty()) {
                btnText = activity.getString(R.string.cj_pay_keep_window_keep)
            }
            // Content is a message list or a single string, chosen by the same new-style and
            // bonus-style test as getRetainType, so it matches the field that decided the type.
            val contentTable = hashMapOf<Int, Any>(
                1 to retainInfo.retain_msg_text_list,
                2 to retainInfo.retain_msg_bonus_list
            )
            val contentOld = hashMapOf(
                1 to retainInfo.retain_msg_text,
                2 to retainInfo.retain_msg_bonus
            )
            val content: Any = if (retainInfo.isNewStyle() && config.isBonusStyle) {
                contentTable[retainType] ?: ""
            } else {
                contentOld[retainType] ?: ""
            }
            // isDiscount is always true for data-driven dialogs, whatever config.isDiscount says.
            return RetainDialogInfo(retainInfo.title, content, btnText, anotherVerify, true, showCancel, showVerify)
        }
        return buildDefaultDialogInfo(config, activity)
    }

    /**
     * Only title and isDiscount are set. Texts stay empty, showCancel stays true and showVerify
     * false, so event params carry empty verify fields.
     */
    private fun buildDefaultDialogInfo(config: KeepDialogConfig, activity: Activity): RetainDialogInfo {
        return RetainDialogInfo(
            title = if (config.isDiscountEnabled) {
                activity.getString(R.string.cj_pay_keep_window_title_discount)
            } else {
                activity.getString(R.string.cj_pay_keep_window_title_no_discount)
            },
            isDiscount = config.isDiscountEnabled,
        )
    }

    /**
     * 新版保留弹窗按钮回调
     */
    class RetainDialogCallbackImpl(
        private val keepDialog: KeepDialog,
        private val dialogInfo: RetainDialogInfo,
        private val commonDialog: Ref.ObjectRef<Dialog?>,
        private val activity: Activity,
        private val style: Int,
        private val config: KeepDialogConfig,
        private val retainType: Int,
        private val retainInfo: RetainInfo?,
    ) : KeepDialog.KeepDialogListener {
        /**
         * Closing reports button_name 0 and an empty button_verify, the same as the cancel button.
         */
        override fun onCloseClick() {
            keepDialog.dismissSafely()
            config.actionListener.onCancelAction(
                dialogInfo.isDiscount, retainType,
                buildButtonParams(
                    dialogInfo.showCancel, false, dialogInfo.isDiscount,
                    retainInfo, retainType, dialogInfo.btnText, dialogInfo.anotherVerify, ""
                )
            )
        }

        /**
         * Every handler requests dismissal before calling back.
         */
        override fun onConfirmClick() {
            keepDialog.dismissSafely()
            // With showVerify the main button carries the password title, so it maps to
            // onPasswordVerifyAction and the verify button maps to onKeepPayAction.
            if (dialogInfo.showVerify) {
                config.actionListener.onPasswordVerifyAction(
                    retainType,
                    buildButtonParams(
                        dialogInfo.showCancel, true, dialogInfo.isDiscount,
                        retainInfo, retainType, dialogInfo.btnText,
                        dialogInfo.anotherVerify, dialogInfo.anotherVerify
                    )
                )
            } else {
                config.actionListener.onKeepPayAction(
                    dialogInfo.isDiscount, retainType,
                    buildButtonParams(
                        dialogInfo.showCancel, true, dialogInfo.isDiscount,
                        retainInfo, retainType, dialogInfo.btnText, dialogInfo.anotherVerify, ""
                    )
                )
            }
        }

        /**
         * Mirror of onConfirmClick: without the swap this button is the password option.
         */
        override fun onVerifyTypeClick() {
            keepDialog.dismissSafely()
            if (dialogInfo.showVerify) {
                config.actionListener.onKeepPayAction(
                    dialogInfo.isDiscount, retainType,
                    buildButtonParams(
                        dialogInfo.showCancel, true, dialogInfo.isDiscount,
                        retainInfo, retainType, dialogInfo.btnText, dialogInfo.anotherVerify, ""
                    )
                )
            } else {
                config.actionListener.onPasswordVerifyAction(
                    retainType,
                    buildButtonParams(
                        dialogInfo.showCancel, true, dialogInfo.isDiscount,
                        retainInfo, retainType, dialogInfo.btnText,
                        dialogInfo.anotherVerify, dialogInfo.anotherVerify
                    )
                )
            }
        }
    }

    /** 保留弹窗 — 继续支付按钮 */
    class KeepClickListener(
        private val dialogInfo: RetainDialogInfo,
        private val commonDialog: Ref.ObjectRef<Dialog?>,
        private val activity: Activity,
        private val style: Int,
        private val config: KeepDialogConfig,
        private val otherDialogInfo: RetainDialogInfo,
        private val retainType: Int,
        private val retainInfo: RetainInfo?,
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            // The Ref is filled right after build, before any click can happen; ?. tolerates it
            // being empty.
            commonDialog.element?.let { it.dismissSafely() }
            config.actionListener.onKeepPayAction(
                dialogInfo.isDiscount, retainType,
                buildButtonParams(
                    dialogInfo.showCancel, true, dialogInfo.isDiscount,
                    retainInfo, retainType, dialogInfo.btnText, dialogInfo.anotherVerify, ""
                )
            )
        }
    }

    /** 保留弹窗 — 取消按钮 */
    class CancelClickListener(
        private val dialog: Ref.ObjectRef<Dialog?>,
        private val activity: Activity,
        private val style: Int,
        private val config: KeepDialogConfig,
        private val dialogInfo: RetainDialogInfo,
        private val retainType: Int,
        private val retainInfo: RetainInfo?,
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            dialog.element?.let { it.dismissSafely() }
            config.actionListener.onCancelAction(
                dialogInfo.isDiscount, retainType,
                buildButtonParams(
                    dialogInfo.showCancel, false, dialogInfo.isDiscount,
                    retainInfo, retainType, dialogInfo.btnText, dialogInfo.anotherVerify, ""
                )
            )
        }
    }

    // ---- 构建参数方法 ----

    private fun buildButtonParams(
        isPayType: Boolean, isPwd: Boolean, isDiscount: Boolean,
        retainInfo: RetainInfo?, retainStyle: Int,
        btnText: String, anotherVerify: String, buttonType: String,
    ): JSONObject {
        val paramsMap = JSONObject()
        try {
            // button_name is 1 for keep and password actions and 0 for close and cancel.
            paramsMap.put("button_name", if (isPwd) 1 else 0)
            paramsMap.put("is_discount", if (isDiscount) 1 else 0)
            if (retainInfo != null) {
                // Chooses list statistics or activity_label by isNewStyle alone;
                // config.isBonusStyle does not affect what is reported.
                if (retainInfo.isNewStyle()) {
                    val retainMsgParams = buildRetainMsgParams(retainInfo, retainStyle)
                    paramsMap.put("num", retainMsgParams.optInt("num"))
                    paramsMap.put("now", retainMsgParams.optString("now"))
                    paramsMap.put("next", retainMsgParams.optString("next"))
                } else {
                    paramsMap.put("activity_label", getActivityLabel(retainInfo, retainStyle))
                }
            }
            // Callers pass showCancel here, so verify texts are reported only when the password
            // option was offered.
            if (isPayType) {
                paramsMap.put("main_verify", btnText)
                paramsMap.put("other_verify", anotherVerify)
                paramsMap.put("button_verify", buttonType)
            }
        } catch (_: Exception) {}
        return paramsMap
    }

    private fun buildEventParams(
        isPayType: Boolean, isDiscount: Boolean,
        retainInfo: RetainInfo?, retainStyle: Int,
        btnText: String, anotherVerify: String,
    ): JSONObject {
        val paramsMap = JSONObject()
        try {
            paramsMap.put("is_discount", if (isDiscount) 1 else 0)
            if (retainInfo != null) {
                if (retainInfo.isNewStyle()) {
                    val retainMsgParams = buildRetainMsgParams(retainInfo, retainStyle)
                    paramsMap.put("num", retainMsgParams.optInt("num"))
                    paramsMap.put("now", retainMsgParams.optString("now"))
                    paramsMap.put("next", retainMsgParams.optString("next"))
                } else {
                    paramsMap.put("activity_label", getActivityLabel(retainInfo, retainStyle))
                }
            }
            // Same gating as buildButtonParams, but without button_name and button_verify.
            if (isPayType) {
                paramsMap.put("main_verify", btnText)
                paramsMap.put("other_verify", anotherVerify)
            }
        } catch (_: Exception) {}
        return paramsMap
    }

    private fun buildRetainMsgParams(retainInfo: RetainInfo?, retainType: Int): JSONObject {
        val map = JSONObject()
        // Only types 1 and 2 have lists. Otherwise the result is empty, and the callers' optInt
        // and optString read 0 and "".
        val retainMsgList: ArrayList<RetainMessageInfo>? = when {
            retainInfo == null -> null
            retainType == 1 -> retainInfo.retain_msg_text_list
            retainType == 2 -> retainInfo.retain_msg_bonus_list
            else -> null
        }
        try {
            retainMsgList?.let {
                map.put("num", it.size)
                // voucher_type 1 fills now and 2 fills next as left_right, e.g. left "A" and right
                // "B" give "A_B". A later item of the same type overwrites; other types are
                // ignored.
                for (item in it) {
                    when (item.voucher_type) {
                        1 -> map.put("now", "${item.left_msg}_${item.right_msg}")
                        2 -> map.put("next", "${item.left_msg}_${item.right_msg}")
                    }
                }
            }
        } catch (_: Exception) {}
        return map
    }

    private fun getActivityLabel(retainInfo: RetainInfo?, retainType: Int): String {
        var activityLabelStr = ""
        if (retainInfo != null) {
            val msg = when (retainType) {
                1 -> retainInfo.retain_msg_text
                2 -> retainInfo.retain_msg_bonus
                else -> ""
            }
            // The label is the text between the first and last '$': "x$ab$y" gives "ab", "$a$b$"
            // gives "a$b", and a single '$' or none gives "".
            val startIndex = msg.indexOf('$')
            val endIndex = msg.lastIndexOf('$')
            if (startIndex != -1 && startIndex < endIndex) {
                activityLabelStr = msg.substring(startIndex + 1, endIndex)
            }
        }
        return activityLabelStr
    }

    // ---- 缓存管理 ----

    /**
     * 同一流水只展示一次保留弹窗。
     */
    fun checkRetainCache(tradeNo: String, isShow: Boolean): Boolean {
        // An empty normalized key returns false and records nothing, so the cache check fails for
        // such a trade.
        val tradeNoKey = TradeNoUtils.normalizeTradeNo(tradeNo)
        if (tradeNoKey.isNotEmpty()) {
            val isCanShow = RetainInfoHelper.shouldShowForTradeNo(tradeNoKey)
            // With isShow false this is a pure check; with true, the first allowed call also marks
            // the trade as shown.
            if (isCanShow && isShow) {
                RetainInfoHelper.saveShownTradeNo(tradeNoKey)
            }
            return isCanShow
        }
        return false
    }

    /**
     * 记录保留弹窗展示
     */
    fun reportKeepDialogShow(tradeNo: String, retainType: Int) {
        // Out-of-range types save an empty midfix instead of indexing past retainTypes.
        val midfix = when {
            retainType < 0 -> ""
            retainType >= RetainInfoHelper.retainTypes.size -> ""
            else -> RetainInfoHelper.retainTypes[retainType]
        }
        // Unlike checkRetainCache, an empty normalized key is still saved here.
        val tradeNoKey = TradeNoUtils.normalizeTradeNo(tradeNo)
        // Always saved under pageNames[1], whatever the dialog type.
        val retainFrom = RetainInfoHelper.pageNames[1]
        RetainInfoHelper.saveRetainInfo(tradeNoKey, retainFrom, midfix)
    }
}
