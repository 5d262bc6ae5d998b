/*
 * Reads the pay-type list held in CounterDataHolder and answers questions about it: how many bank
 * cards there are, whether balance or income is enabled or offered for combined payment, and which
 * types show on the home page. Each query looks at the sub_pay_type_info_list of the current
 * pay-type item and matches entries by their sub_pay_type string. A missing item gives 0, false or
 * an empty string. toPaymentMethod stands apart and copies one entry into an add-card payment
 * method.
 */
package app.counter.helper

import android.text.TextUtils
import app.model.CounterDataHolder
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.android.ttcjpaysdk.integrated.counter.data.SubPayTypeInfo

/**
 * 支付方式辅助类
 */
class PayTypeHelper {
    companion object {
        /**
         * The response is only checked for null; the count itself comes from CounterDataHolder.
         * Example: entries "bank_card", "bank_card" and "balance" give 2.
         */
        fun countBankCards(response: CounterResponseBean?): Int {
            if (response == null) return 0
            val payTypeInfo = CounterDataHolder.getGaltaNorPayTypeItemInfo() ?: return 0

            val subPayTypeList = payTypeInfo.paytype_info.sub_pay_type_sum_info.sub_pay_type_info_list
            val cardList = subPayTypeList.filter { it.sub_pay_type == "bank_card" }

            return cardList.size
        }

        /**
         * card_no and paymentType are fixed to "addcard", so the result is always an add-card
         * entry, whatever sub_pay_type the source has.
         */
        fun toPaymentMethod(typeInfo: SubPayTypeInfo, isChecked: Boolean): PaymentMethodInfo {
            val payMethod = PaymentMethodInfo()

            payMethod.index = typeInfo.index
            payMethod.icon_url = typeInfo.icon_url
            payMethod.status = typeInfo.status
            payMethod.title = typeInfo.title
            payMethod.sub_title = typeInfo.sub_title
            payMethod.mark = typeInfo.mark

            payMethod.card_no = "addcard"
            payMethod.isChecked = isChecked
            payMethod.paymentType = "addcard"

            // Bank code, vouchers, card extras, card type and the standard recommendation text and
            // amount come from the nested pay_type_data; the verify way comes from the entry
            // itself.
            val payData = typeInfo.pay_type_data
            payMethod.front_bank_code = payData.bank_code
            payMethod.voucher_info = payData.voucher_info
            payMethod.identity_verify_way = typeInfo.identity_verify_way

            payMethod.card_add_ext = payData.card_add_ext
            payMethod.card_type_name = payData.card_type

            payMethod.voucher_msg_list = payData.voucher_msg_list
            payMethod.standardRecDesc = payData.standard_rec_desc

            payMethod.standardShowAmount = payData.standard_show_amount

            return payMethod
        }

        /**
         * Looks only at the first "balance" entry; it counts as enabled only when its status is
         * exactly "1".
         */
        fun isBalanceEnabled(): Boolean {
            val payTypeInfo = CounterDataHolder.getGaltaNorPayTypeItemInfo() ?: return false
            val subPayTypeList = payTypeInfo.paytype_info.sub_pay_type_sum_info.sub_pay_type_info_list

            val balanceInfo = subPayTypeList.find { it.sub_pay_type == "balance" }

            return balanceInfo?.status == "1"
        }

        /**
         * True when some "balance" entry has home_page_show set, whatever its status.
         */
        fun hasBalanceOnHomePage(): Boolean {
            val payTypeInfo = CounterDataHolder.getGaltaNorPayTypeItemInfo() ?: return false
            val subPayTypeList = payTypeInfo.paytype_info.sub_pay_type_sum_info.sub_pay_type_info_list

            val balanceInfo = subPayTypeList.find {
                it.sub_pay_type == "balance" && it.home_page_show
            }

            return balanceInfo != null
        }

        /**
         * Example: home-shown entries "bank_card", "balance" and "x" build "quickpay,balance,",
         * which is trimmed to "quickpay,balance"; unknown types are skipped, and no match gives
         * "".
         */
        fun getHomePayTypeCodes(): String {
            val payTypeInfo = CounterDataHolder.getGaltaNorPayTypeItemInfo()
            var result = ""

            val subPayTypeList = payTypeInfo?.paytype_info?.sub_pay_type_sum_info?.sub_pay_type_info_list
            if (subPayTypeList != null) {
                for (info in subPayTypeList) {
                    if (info.home_page_show) {
                        val payTypeEn = info.sub_pay_type ?: ""
                        when (payTypeEn) {
                            "bank_card" -> result += "quickpay,"
                            "income" -> result += "income,"
                            "credit_pay" -> result += "creditpay,"
                            "balance" -> result += "balance,"
                            "new_bank_card" -> result += "addcard,"
                        }
                    }
                }
            }

            // Removes the trailing comma added after the last code.
            if (!TextUtils.isEmpty(result)) {
                result = result.substring(0, result.length - 1)
            }

            return result
        }

        /**
         * Returns the first balance entry's show_combine_pay flag; a missing item, list, entry or
         * pay data gives false.
         */
        fun isBalanceCombinePay(): Boolean {
            val payTypeInfo = CounterDataHolder.getGaltaNorPayTypeItemInfo() ?: return false
            val subPayTypeList = payTypeInfo.paytype_info?.sub_pay_type_sum_info?.sub_pay_type_info_list ?: return false

            val balanceInfo = subPayTypeList.find { it.sub_pay_type == "balance" } ?: return false

            val payData = balanceInfo.pay_type_data ?: return false
            return payData.show_combine_pay
        }

        fun isIncomeCombinePay(): Boolean {
            val payTypeInfo = CounterDataHolder.getGaltaNorPayTypeItemInfo() ?: return false
            val subPayTypeList = payTypeInfo.paytype_info?.sub_pay_type_sum_info?.sub_pay_type_info_list ?: return false

            val incomeInfo = subPayTypeList.find { it.sub_pay_type == "income" } ?: return false

            val payData = incomeInfo.pay_type_data ?: return false
            return payData.show_combine_pay
        }

        /**
         * Same rule as the balance check: the first "income" entry must have status "1".
         */
        fun isIncomeEnabled(): Boolean {
            val payTypeInfo = CounterDataHolder.getGaltaNorPayTypeItemInfo() ?: return false
            val subPayTypeList = payTypeInfo.paytype_info.sub_pay_type_sum_info.sub_pay_type_info_list

            val incomeInfo = subPayTypeList.find { it.sub_pay_type == "income" }

            return incomeInfo?.status == "1"
        }
    }
}
