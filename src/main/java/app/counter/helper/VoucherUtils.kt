/*
 * Turns payment-method data from the counter response into voucher lists, and reads banner and
 * guide texts from the pay-type item held in CounterDataHolder. Each voucher builder sends every
 * voucher through voucherToJson, so their entries share the same keys. buildAllVouchers chooses
 * between the bytepay sub-method path and the quickpay/addcard path by
 * CashDeskStyleHelper.isNewStyle. A voucher that fails to convert is skipped, and the rest are
 * kept. The banner helpers reflect whatever pay-type item is current in CounterDataHolder when
 * they are called.
 */
package app.counter.helper

import android.text.TextUtils
import app.model.CounterDataHolder
import com.android.ttcjpaysdk.base.ui.data.VoucherInfo
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.android.ttcjpaysdk.integrated.counter.data.QuickPay
import org.json.JSONArray
import org.json.JSONObject
import galtanor.counter.view.CashDeskStyleHelper

/**
 * 营销工具类，用于处理营销相关的逻辑
 * 能根据营销信息构建营销列表
 */
class VoucherUtils {
    /**
     * A named companion, so Kotlin callers write VoucherUtils.member, while Java callers reach
     * members through VoucherUtils.VoucherHelper.
     */
    companion object VoucherHelper {
        /**
         * Returns the promotion info of the first bytepay item whose pay channels include
         * quickpay, read from the same paytype_info whose channel list matched. A null bean or no
         * match returns a new default PromotionInfo rather than null, so callers can read its
         * fields directly.
         */
        fun findPromotionInfo(counterResponseBean: CounterResponseBean?): QuickPay.PromotionInfo {
            // 检查counterResponseBean是否不为空
            if (counterResponseBean != null) {
                // 遍历paytype_items
                for (paytype_item in counterResponseBean.data.paytype_items) {
                    // 检查当前paytype_item的ptcode是否为"bytepay"
                    if (paytype_item.ptcode == "bytepay") {
                        // 遍历当前paytype_item的paytype_info的pay_channels
                        for (mItem in paytype_item.paytype_item.paytype_info.pay_channels) {
                            // 检查当前pay_channel是否为"quickpay"
                            if (mItem == "quickpay") {
                                // 返回当前paytype_info的quick_pay的promotion_info
                                return paytype_item.paytype_item.paytype_info.quick_pay.promotion_info
                            }
                        }
                    }
                }
            }
            // 如果没有找到匹配的paytype_item或counterResponseBean为空，返回空的PromotionInfo对象
            return QuickPay.PromotionInfo()
        }

        /**
         * For creditpay, frontBankCode is ignored and the work goes to buildCreditVouchers. Other
         * types convert their own vouchers and attach frontBankCode to each. isCreditpayAll
         * matters only in the creditpay branch.
         */
        fun buildVoucherList(methodInfo: PaymentMethodInfo, frontBankCode: String?, isCreditpayAll: Boolean): ArrayList<JSONObject> {
            // 检查PaymentMethodInfo是否为creditpay
            val result = ArrayList<JSONObject>()

            // The type is compared as an exact string; any other value, including null, takes the
            // else branch.
            if (methodInfo.paymentType == "creditpay") {
                // 构建creditpay的卡券列表
                val jsonObjectList = buildCreditVouchers(methodInfo, isCreditpayAll)
                result.addAll(jsonObjectList)
            } else {
                // 构建普通卡券列表
                for (voucher in methodInfo.voucher_info.vouchers) {
                    try {
                        result.add(voucherToJson(voucher, frontBankCode))
                    } catch (e : Exception) {
                        // 忽略异常
                    }
                }
            }
            return result // 返回构建的卡券列表
        }

        /**
         * Vouchers come from each credit pay method when that list is non-empty, and otherwise
         * from pay_type_data's own voucher list. In place of a bank code, each entry carries the
         * method's installment (or "1" in the fallback), which voucherToJson writes under
         * front_bank_code.
         */
        fun buildCreditVouchers(methodInfo: PaymentMethodInfo, isCreditpayAll: Boolean): ArrayList<JSONObject> {
            // 创建一个空的ArrayList用于存储卡券信息
            val jsonArray = ArrayList<JSONObject>()
            // 检查creditPayMethods列表是否为空
            val creditPayMethodsList = methodInfo.pay_type_data.credit_pay_methods
            // Only emptiness picks the source: if credit methods exist but none is chosen and
            // isCreditpayAll is false, the result is an empty list, not the fallback vouchers.
            if (creditPayMethodsList.isNotEmpty()) {
                // 遍历creditPayMethods列表中的每个元素
                for (creditPayMethod in methodInfo.pay_type_data.credit_pay_methods) {
                    // 检查是否需要处理所有的creditpay支付方式，或者只处理选中的支付方式
                    if (isCreditpayAll || !isCreditpayAll && creditPayMethod.choose) {
                        // 遍历当前信用支付方式的voucher_info.vouchers列表
                        for (voucher in creditPayMethod.voucher_info.vouchers) {
                            try {
                                // 将voucher转换为JSON对象，并添加到列表中
                                jsonArray.add(voucherToJson(voucher, creditPayMethod.installment))
                            } catch (e: Exception) {
                                // 捕获并忽略异常
                            }
                        }
                    }
                }
            } else {
                // 如果creditPayMethods列表为空，遍历voucher_info.vouchers列表
                for (voucher in methodInfo.pay_type_data.voucher_info.vouchers) {
                    try {
                        // 将voucher转换为JSON对象，并添加到列表中
                        jsonArray.add(voucherToJson(voucher, "1"))
                    } catch (e: Exception) {
                        // 捕获并忽略异常
                    }
                }
            }
            return jsonArray
        }

        // 定义一个函数，将支付方式信息转换为卡券数组
        fun buildVoucherArray(methodInfo: PaymentMethodInfo, frontBankCode: String?): JSONArray {
            // 创建一个空的卡券数组
            val result = JSONArray()
            // 将支付方式信息转换为卡券列表
            for (voucherJson in buildVoucherList(methodInfo, frontBankCode, false)) {
                // 将卡券JSON对象添加到卡券数组中
                result.put(voucherJson)
            }
            // The order matches buildVoucherList. Because isCreditpayAll is false there, a
            // creditpay method contributes only the vouchers of chosen credit methods.
            return result
        }

        fun buildAllVouchers(paymentMethodInfoList: ArrayList<PaymentMethodInfo>): JSONArray {
            // The new style goes entirely to buildBytepayVouchers. The path below collects
            // vouchers only from quickpay or addcard methods with a non-empty vouchers_label,
            // tagging each with card.front_bank_code, so a method with vouchers but an empty label
            // contributes nothing.
            if (CashDeskStyleHelper.isNewStyle()) {
                return buildBytepayVouchers(paymentMethodInfoList)
            } else {
                val jSONArray = JSONArray()
                // 只保留支付类型为快捷支付（quickpay）或添加卡（addcard）且vouchers_label字段不为空的元素
                val list = paymentMethodInfoList.filter { paymentMethodInfo ->
                    (paymentMethodInfo.paymentType == "quickpay" || paymentMethodInfo.paymentType == "addcard") &&
                            !TextUtils.isEmpty(paymentMethodInfo.voucher_info.vouchers_label)
                }
                // 遍历过滤后的支付类型列表
                for (paymentMethodInfo in list) {
                    // 遍历每个支付类型的vouchers列表
                    for (voucher in paymentMethodInfo.voucher_info.vouchers) {
                        try {
                            // 将当前voucher转换为JSON对象，并添加到JSONArray中
                            jSONArray.put(voucherToJson(voucher, paymentMethodInfo.card.front_bank_code))
                        } catch (e: Exception) {
                            // 捕获异常并忽略
                        }
                    }
                }
                return jSONArray
            }
        }

        /**
         * Maps one voucher to the shared entry shape: id, type (0 for discount_voucher and 1 for
         * any other type), reduce, label and front_bank_code. An exception from any put is caught
         * here, so a partly filled object can be returned instead of an error.
         */
        fun voucherToJson(voucher: VoucherInfo.Voucher, frontBankCode: String?): JSONObject {
            val json = JSONObject()
            try {
                // 将voucher的no添加到JSON对象中，键名为"id"
                json.put("id", voucher.voucher_no)
                // 将voucher的type添加到JSON对象中，键名为"type"，discount_voucher为0，否则为1
                json.put("type", if (voucher.voucher_type == "discount_voucher") 0 else 1)
                // 将voucher的reduceAmount添加到JSON对象中，键名为"reduce"
                json.put("reduce", voucher.reduce_amount)
                // 将voucher的label添加到JSON对象中，键名为"label"
                json.put("label", voucher.label)
                // With org.json, putting a null value removes the key, so a null frontBankCode
                // leaves front_bank_code absent.
                json.put("front_bank_code", frontBankCode)
            } catch (e: Exception) {
                // 捕获异常并忽略
            }
            // 返回JSON对象
            return json
        }

        /**
         * True only when the current banner action is combine_pay and its banner text is
         * non-empty; a null anywhere in the chain gives false.
         */
        fun isCombinePay(): Boolean {
            // 获取当前支付类型的信息
            val payType = CounterDataHolder.getGaltaNorPayTypeItemInfo()
            // 获取首页banner按钮的操作类型
            val btnAction = payType?.paytype_info?.sub_pay_type_sum_info?.home_page_banner?.btn_action
            if (btnAction == "combine_pay") {
                // 获取首页banner的文案
                val bannerText = CounterDataHolder.getGaltaNorPayTypeItemInfo()?.paytype_info?.sub_pay_type_sum_info?.home_page_banner?.banner_text
                // 如果文案不为空，则返回true
                if (!TextUtils.isEmpty(bannerText)) {
                    return true
                }
            }
            return false
        }

        /**
         * Returns the banner text when the action is bindcard, and that text may itself be null.
         * Any other or missing action gives an empty string, so callers must handle both null and
         * empty.
         */
        fun getBindCardText(): String? {
            // 获取当前支付类型的信息
            val payType = CounterDataHolder.getGaltaNorPayTypeItemInfo()
            // 获取首页banner按钮的操作类型
            val btnAction = payType?.paytype_info?.sub_pay_type_sum_info?.home_page_banner?.btn_action

            // 判断首页banner按钮的操作类型是否为绑卡
            return if (btnAction == "bindcard") {
                // 如果是绑卡操作，则返回首页banner的文案
                CounterDataHolder.getGaltaNorPayTypeItemInfo()?.paytype_info?.sub_pay_type_sum_info?.home_page_banner?.banner_text
            } else {
                // 如果是其他操作，则返回空字符串
                ""
            }
        }

        /**
         * Because find already requires a non-empty vouchers_label, the first branch is taken
         * exactly when a labelled quickpay or addcard method exists, and the result is then false.
         * Otherwise the result is true only when the bytepay quickpay promotion in the stored
         * counter response has both card_banner and card_banner_button_label.
         */
        fun hasQuickPayBanner(paymentMethodInfoList: ArrayList<PaymentMethodInfo>): Boolean {
            // 从 paymentMethodInfoList 中找到第一个满足以下条件的 PaymentMethodInfo 对象
            val paymentMethodInfo = paymentMethodInfoList.find { paymentMethodInfo ->
                // 支付类型为 quickpay 或 addcard，且 vouchers_label 不为空
                (paymentMethodInfo.paymentType == "quickpay" || paymentMethodInfo.paymentType == "addcard") && !TextUtils.isEmpty(paymentMethodInfo.voucher_info.vouchers_label)
            }
            // 如果找到符合条件的 PaymentMethodInfo 对象，获取其 voucherInfo，否则为 null
            val voucherInfo = paymentMethodInfo?.voucher_info
            // 查找 CounterResponse 中的 PromotionInfo 对象
            val promotionInfo = findPromotionInfo(CounterDataHolder.counterResponseBean)
            // 如果 vouchers_label 不为空，则返回false
            if (!TextUtils.isEmpty(voucherInfo?.vouchers_label)) {
                return false
            } else {
                // vouchers_label 为空时，卡片banner文案和按钮文字都不为空才返回true
                if (!TextUtils.isEmpty(promotionInfo.card_banner) && !TextUtils.isEmpty(promotionInfo.card_banner_button_label)) {
                    return true
                }
                return false
            }
        }

        /**
         * Works like getBindCardText but for sub_pay_type_list: it returns the banner text,
         * possibly null, or an empty string for any other or missing action.
         */
        fun getSubPayTypeText(): String? {
            // 获取当前支付类型的信息
            val payType = CounterDataHolder.getGaltaNorPayTypeItemInfo()
            // 获取首页banner按钮的操作类型
            val btnAction = payType?.paytype_info?.sub_pay_type_sum_info?.home_page_banner?.btn_action

            // 判断首页banner按钮的操作类型是否为子支付类型列表
            return if (btnAction == "sub_pay_type_list") {
                // 如果是子支付类型列表，则返回首页banner的文案
                CounterDataHolder.getGaltaNorPayTypeItemInfo()?.paytype_info?.sub_pay_type_sum_info?.home_page_banner?.banner_text
            } else {
                // 如果是其他操作，则返回空字符串
                ""
            }
        }

        /**
         * The result depends only on whether home_page_guide_text of the current pay-type item is
         * non-empty.
         */
        fun hasHomePageGuide(paymentMethodInfoList: ArrayList<PaymentMethodInfo>): Boolean {
            // 获取首页支付类型的指南性banner文案
            val homePageGuideText =
                    CounterDataHolder.getGaltaNorPayTypeItemInfo().paytype_info.sub_pay_type_sum_info.home_page_guide_text;
            // 判断首页支付类型的指南性banner文案是否为空
            return !TextUtils.isEmpty(homePageGuideText)
        }

        /**
         * Joins the messages stored for the first sub pay type into one comma-separated string;
         * for example, a stored value of ["a","b"] gives "a,b". A missing sum info or an empty sub
         * type list returns an empty string.
         */
        fun getBytepayVoucherMsg(): String? {
            val payTypeItemInfo = CounterDataHolder.getGaltaNorPayTypeItemInfo();
            var bytePayVoucherMsg = "";
            val sumInfo = payTypeItemInfo?.paytype_info?.sub_pay_type_sum_info;
            if (null != sumInfo && !sumInfo.sub_pay_type_info_list.isEmpty()) {
                try {
                    val bytepayVoucherMsgMap = sumInfo.bytepay_voucher_msg_map;
                    // Only element 0 of sub_pay_type_info_list is used, and its index is turned
                    // into a string to match the map's keys. A missing key or a value that fails
                    // to parse as a JSON array throws, and the catch leaves the empty string.
                    val disableVouchersMsg: String? = bytepayVoucherMsgMap.get(sumInfo.sub_pay_type_info_list[0].index.toString());
                    val msgArray = JSONArray(disableVouchersMsg);
                    val vouchersMsgSize: Int = msgArray.length();
                    for (i in 0 until vouchersMsgSize) {
                        val msg = msgArray.getString(i);
                        if (i == 0) {
                            bytePayVoucherMsg = msg;
                        } else {
                            bytePayVoucherMsg = "$bytePayVoucherMsg,$msg";
                        }
                    }
                } catch (e: Exception) {
                }
            }
            return bytePayVoucherMsg
        }

        /**
         * Builds the new-style array from the first bytepay method's sub methods in order. First
         * come the vouchers of labelled sub methods, then all credit vouchers. Last come two
         * fallbacks that depend on what was gathered before them. With no bytepay method, the
         * result is empty.
         */
        fun buildBytepayVouchers(paymentMethodInfoList: ArrayList<PaymentMethodInfo>): JSONArray {
            // 创建一个空的卡券数组
            val allVouchers = JSONArray()
            // 从支付类型信息列表中获取bytepay支付方式
            val methodInfo = paymentMethodInfoList.find {
                // find returns the first bytepay method, and any later ones are ignored.
                it.paymentType == "bytepay"
            }
            // Only sub methods with a non-empty vouchers_label are kept. filterList is null when
            // there is no bytepay method or its subMethodInfo is null, and the checks below treat
            // null differently from an empty list.
            val filterList = methodInfo?.subMethodInfo?.filter {
                !TextUtils.isEmpty(it.voucher_info.vouchers_label)
            }
            // 遍历过滤后的子支付方式列表，将每个voucher转换为JSON对象
            filterList?.forEach { paymentMethodInfo ->
                for (voucher in paymentMethodInfo.voucher_info.vouchers) {
                    try {
                        allVouchers.put(voucherToJson(voucher, paymentMethodInfo.front_bank_code))
                    } catch (e: Exception) {
                        // do nothing
                    }
                }
            }
            // 取信用支付的营销数据
            val creditPayMethodInfo = methodInfo?.subMethodInfo?.find { item -> item.paymentType == "creditpay" }
            // Credit vouchers are added whether or not the creditpay sub method has a label, and
            // with isCreditpayAll true every credit method contributes, chosen or not.
            if (creditPayMethodInfo != null) {
                val creditVouchersList = buildCreditVouchers(creditPayMethodInfo, true)
                if (creditVouchersList.size > 0) {
                    // 将信用支付的营销全部加入
                    for (voucherJson in creditVouchersList) {
                        allVouchers.put(voucherJson)
                    }
                }
            }
            // 只有一个支付方式，没有vouchers，只有vouchers_label
            if (allVouchers.length() == 0 && filterList != null && filterList.size == 1) {
                val singlePaymentMethodInfo = filterList[0]
                if (singlePaymentMethodInfo.voucher_info.vouchers.size == 0 &&
                        !TextUtils.isEmpty(singlePaymentMethodInfo.voucher_info.vouchers_label)) {
                    // 只构造营销信息label
                    try {
                        val jsonObject = JSONObject()
                        jsonObject.put("label", singlePaymentMethodInfo.voucher_info.vouchers_label)
                        allVouchers.put(jsonObject)
                    } catch (e: Exception) {
                        // do nothing
                    }
                }
            }

            // 当前支付方式列表为空（0个）但是有营销
            if (filterList != null && filterList.isEmpty()) {
                // Runs when a bytepay method exists but none of its sub methods is labelled. Then,
                // if voucher_msg_list is non-empty, the summary vouchers are added with an empty
                // front_bank_code, even if credit vouchers were already added.
                val payTypeInfo = CounterDataHolder.getGaltaNorPayTypeItemInfo()
                // A null anywhere in the chain counts as size 0, which skips this step.
                val voucherMsgListSize = payTypeInfo?.paytype_info?.sub_pay_type_sum_info?.voucher_msg_list?.size ?: 0
                if (voucherMsgListSize > 0 && payTypeInfo != null) {
                    val vouchers = payTypeInfo.paytype_info?.sub_pay_type_sum_info?.voucher_info?.vouchers
                    if (vouchers != null) {
                        for (voucher in vouchers) {
                            try {
                                allVouchers.put(voucherToJson(voucher, ""))
                            } catch (e: Exception) {
                                // do nothing
                            }
                        }
                    }
                }
            }

            return allVouchers
        }
    }
}
