/*
 * Builds the PaymentMethodInfo rows for a payment-method list from cashier response data. It also
 * answers small questions about that data, such as bound-card counts, voucher labels, balance
 * state and whether binding a card is enabled. Every member lives on the companion object. Shared
 * state sits in CounterDataHolder: the current response, the pay type item from
 * getGaltaNorPayTypeItemInfo(), and the recent and frequent card-number lists that the record
 * methods fill. The two build methods walk the type items and hand each ptcode to a create*
 * builder. They then reorder the rows by a key array and adjust which rows are checked. Several
 * queries branch on CashDeskStyleHelper.isNewStyle() and read a different source in each branch.
 */
package app.counter.helper

import android.content.Context
import android.text.TextUtils
import app.model.CounterDataHolder
import galtanor.counter.view.CashDeskStyleHelper
import com.android.ttcjpaysdk.integrated.counter.data.Card
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean
import com.android.ttcjpaysdk.integrated.counter.data.PayTypeInfo
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.android.ttcjpaysdk.integrated.counter.data.TypeItems
import com.android.ttcjpaysdk.integrated.counter.data.UserInfo
import com.alralin.empay.R
import pay.core.ActionInfo
import pay.core.util.CJPayJsonUtils

//todo 进行拆分
//构建支付方式工厂
class PayMethodFactory {

    /**
     * Members are called as PayMethodFactory.name without an instance, and none of them keeps its
     * own fields; all state they touch is in CounterDataHolder or in the objects passed in.
     */
    companion object {
        /**
         * Takes the toString() of sorted_ptcodes and drops its first and last character. If it is
         * a list printing as "[wx, alipay]", the result is "wx, alipay". A missing response, data
         * or sorted_ptcodes gives an empty string.
         */
        fun getSortedPtcodes(cashierData: CounterResponseBean?): String {
            return cashierData?.data?.sorted_ptcodes?.toString()?.let {
                it.substring(1, it.length - 1)
            } ?: ""
        }

        /**
         * Reports whether any payment option carries a non-empty vouchers_label, and stops at the
         * first one found.
         */
        fun hasVouchers(cashierData: CounterResponseBean?): Boolean {
            var hasVouchers = false
            // New style: only the sub pay types of the holder's pay type item are scanned, so
            // cashierData plays no part in this branch.
            if (CashDeskStyleHelper.isNewStyle()){
                val payTypeItemInfo = CounterDataHolder.getGaltaNorPayTypeItemInfo()
                // A null anywhere in this chain skips the scan and leaves the result false, and
                // null list entries are passed over through item?.
                payTypeItemInfo?.paytype_info?.sub_pay_type_sum_info?.sub_pay_type_info_list?.let { list ->
                    for (item in list) {
                        val vouchersLabel = item?.pay_type_data?.voucher_info?.vouchers_label
                        if (!TextUtils.isEmpty(vouchersLabel)) {
                            hasVouchers = true
                            break
                        }
                    }
                }
                return hasVouchers
            }

            // Old style: a null response means no vouchers, and only the quick_pay cards of the
            // bytepay item are looked at.
            if (null == cashierData) return false
            // Only the first item whose ptcode is "bytepay" is inspected; a response without one
            // returns false.
            val bytepayItem =
                cashierData.data.paytype_items.firstOrNull { it.ptcode == "bytepay" }
            if (null != bytepayItem) {
                // cards may be null here, in which case the loop never runs and the result stays
                // false.
                bytepayItem.paytype_item.paytype_info.quick_pay.cards?.let { cards ->
                    for (card in cards) {
                        var voucherInfo = card.voucher_info
                        var vouchersLabel = voucherInfo?.vouchers_label
                        if (!TextUtils.isEmpty(vouchersLabel)) {
                            hasVouchers = true
                            break
                        }
                    }
                }
            }
            return hasVouchers
        }

        /**
         * Counts bound cards. New style hands the whole count to PayTypeHelper; old style counts
         * cards of the first "bytepay" item with a non-empty bank_card_id. Cards with ids "a", ""
         * and "b" count as 2.
         */
        fun countBankCards(cashierData: CounterResponseBean?): Int {
            var cardsCount = 0
            if (CashDeskStyleHelper.isNewStyle()) {
                cardsCount = PayTypeHelper.countBankCards(cashierData)
                return cardsCount
            }
            // A null response counts as zero cards on the old-style path.
            if (cashierData == null) return cardsCount

            var bytepayItem =
                cashierData.data.paytype_items.firstOrNull { it.ptcode == "bytepay" }
            if (bytepayItem != null) {
                val quickPay = bytepayItem.paytype_item.paytype_info.quick_pay
                // Same filter as getBankCards, so on the old path this equals
                // getBankCards(cashierData).size.
                val bindCards = quickPay.cards.filter {
                    !TextUtils.isEmpty(it.bank_card_id)
                }
                cardsCount = bindCards.size
            }
            return cardsCount
        }

        //创建更多支付方式
        fun createMorePayMethod(context: Context?): PaymentMethodInfo {
            // Builds a fixed "more payment methods" row whose card_no and paymentType both hold
            // "morepaymethod", a value none of the ptcode cases in the build methods produce.
            val paymentMethodInfo = PaymentMethodInfo()
            // status "1" is the value the sign-and-pay pass in the build methods accepts as a
            // replacement choice.
            paymentMethodInfo.status = "1"

            // With a null context the title stays null; no other field depends on the context.
            paymentMethodInfo.title = context?.resources?.getString(R.string.cj_pay_more_pay_method)
            paymentMethodInfo.card_no = "morepaymethod"
            paymentMethodInfo.isChecked = false
            paymentMethodInfo.paymentType = "morepaymethod"
            paymentMethodInfo.need_pwd = "0"
            paymentMethodInfo.need_send_sms = ""
            paymentMethodInfo.mobile_mask = ""
            paymentMethodInfo.tt_mark = ""
            paymentMethodInfo.tt_title = ""
            paymentMethodInfo.tt_sub_title = ""
            paymentMethodInfo.tt_icon_url = ""
            return paymentMethodInfo
        }

        /**
         * 验证是否为近期使用过的银行卡
         */
        fun containsRecentCard(cardNo: String?): Boolean {
            // A null recent list answers false; otherwise this is a plain equality lookup, so a
            // null cardNo is found only if the list itself holds null.
            return CounterDataHolder.recentCardNos?.contains(cardNo) ?: false
        }

        // 过滤近期使用
        fun isCardUsable(info: PaymentMethodInfo): Boolean {
            // A row is usable only when it reports itself available and its card_no is not in the
            // recent list. After recordRecentCard(card_no), the same row returns false here.
            val containRecentCard = containsRecentCard(info.card_no)
            return info.isCardAvailable() && !containRecentCard
        }

        /**
         * 创建指定的bytepay银行卡方式
         */
        fun createSpecificCardInfo(card: Card): PaymentMethodInfo {
            // Title is front_bank_code_name directly followed by card_type_name, each skipped when
            // empty. "X" and "Y" give "XY", and both empty give "". The row keeps the Card and its
            // voucher_info, is unchecked and has paymentType "addspecificcard".
            val paymentMethodInfo = PaymentMethodInfo()
            paymentMethodInfo.icon_url = card.icon_url
            paymentMethodInfo.status = card.status
            paymentMethodInfo.title = ""
            if (!TextUtils.isEmpty(card.front_bank_code_name)) {
                val title = paymentMethodInfo.title
                paymentMethodInfo.title = title + card.front_bank_code_name
            }
            if (!TextUtils.isEmpty(card.card_type_name)) {
                val title = paymentMethodInfo.title
                paymentMethodInfo.title = title + card.card_type_name
            }

            paymentMethodInfo.sub_title = card.msg
            paymentMethodInfo.isChecked = false
            paymentMethodInfo.paymentType = "addspecificcard"
            paymentMethodInfo.card = card
            paymentMethodInfo.voucher_info = card.voucher_info
            return paymentMethodInfo
        }

        /**
         * 创建新增的bytepay银行类型
         */
        fun createAddNormalCardInfo(payTypeInfo: PayTypeInfo): PaymentMethodInfo {
            // Add-card row built from quick_pay, with paymentType "addnormalcard" and vouchers
            // from promotion_info.plat_voucher_info rather than voucher_info.
            val paymentMethodInfo = PaymentMethodInfo()
            paymentMethodInfo.icon_url = ""
            paymentMethodInfo.status = "1"
            // Title comes from the app string resource through ActionInfo.context and stays null
            // when that context is null.
            paymentMethodInfo.title =
                ActionInfo.context?.resources?.getString(R.string.cj_pay_add_bank_card)

            // When the discount message is empty, sub_title is left at PaymentMethodInfo's own
            // default rather than set to an empty string.
            if (!TextUtils.isEmpty(payTypeInfo.quick_pay.discount_bind_card_msg)) {
                paymentMethodInfo.sub_title = payTypeInfo.quick_pay.discount_bind_card_msg
            }
            paymentMethodInfo.isChecked = false
            paymentMethodInfo.paymentType = "addnormalcard"
            paymentMethodInfo.voucher_info = payTypeInfo.quick_pay.promotion_info.plat_voucher_info
            return paymentMethodInfo
        }



        /**
         * Reads user_info from the pay type item held in CounterDataHolder.
         */
        fun getUserInfo(cashierData: CounterResponseBean?): UserInfo {
            return CounterDataHolder.getGaltaNorPayTypeItemInfo().user_info
        }

        /**
         * Serialises the holder's promotion_process with CJPayJsonUtils; when it is null the
         * result is the empty string.
         */
        fun getPromotionProcessJson(cashierData: CounterResponseBean?): String {
            var promotionInfoJson = ""
            val promotionInfo =
                CounterDataHolder.getGaltaNorPayTypeItemInfo().promotion_process
            promotionInfo?.let {
                promotionInfoJson = CJPayJsonUtils.toJsonObject(it).toString()
            }
            return promotionInfoJson
        }

        /**
         * Returns the bound cards of the first "bytepay" item, meaning those with a non-empty
         * bank_card_id, in response order.
         */
        fun getBankCards(data: CounterResponseBean?): List<Card> {
            // A null response or a response without a bytepay item gives a fresh empty list.
            if(data == null) return ArrayList()
            var bytepayItem =
                data.data.paytype_items.firstOrNull { it.ptcode == "bytepay" }
            if (null != bytepayItem) {
                val quickPay = bytepayItem.paytype_item.paytype_info.quick_pay
                val bindCards = quickPay.cards.filter {
                    !TextUtils.isEmpty(it.bank_card_id)
                }
                return bindCards
            }
            return ArrayList()
        }

        /**
         * Puts cardNo at the front of the shared recent list and creates the list on first use.
         * Null or empty numbers are ignored, and a number already present is neither added again
         * nor moved. Recording "B" into ["A"] gives ["B", "A"]; recording "A" again leaves it as
         * is.
         */
        fun recordRecentCard(cardNo: String?) {
            if (TextUtils.isEmpty(cardNo)) return
            if (CounterDataHolder.recentCardNos == null) {
                CounterDataHolder.recentCardNos = ArrayList()
            }
            if (!CounterDataHolder.recentCardNos.contains(cardNo)) {
                CounterDataHolder.recentCardNos?.add(0, cardNo)
            }
        }

        /**
         * Unlike recordRecentCard there is no duplicate check, so every call prepends. Recording
         * "A" twice into an empty list gives ["A", "A"].
         */
        fun recordFrequentCard(cardNo: String?) {
            if (TextUtils.isEmpty(cardNo)) return
            if (CounterDataHolder.frequentCardNos == null) {
                CounterDataHolder.frequentCardNos = ArrayList()
            }
            CounterDataHolder.frequentCardNos?.add(0, cardNo)
        }

        fun hasPayItems(): Boolean {
            // Must be called only once counterResponseBean is set in CounterDataHolder, since !!
            // throws when it is null. Returns true when payItemsShowNum is 1 or more.
            return CounterDataHolder.counterResponseBean!!.payItemsShowNum > 0
        }

        /**
         * 构建全部收银台支付方式
         */
        fun buildPayMethodList(
            activity: Context?,
            items: ArrayList<TypeItems>,
            dataHolder: CounterDataHolder?,
            sortArray: ArrayList<String>,
            defaultPay: String
        ): ArrayList<PaymentMethodInfo> {
            // Works in three passes. First it builds rows per supported ptcode, dropping unknown
            // codes. Then it reorders by sortArray when that array is non-empty. Finally it
            // adjusts checked flags. Each builder checks its own row when its code matches
            // defaultPay.
            var payMethodList = ArrayList<PaymentMethodInfo>()
            for (payMethod in items) {
                // Only "alipay", "wx", "cmb_net" and "bytepay" are handled here; "qrcode" and
                // "dypay" items produce no row, unlike in buildPayMethodListByCode.
                when (payMethod.ptcode) {
                    "alipay" -> payMethodList.add(createAlipayMethod(payMethod, defaultPay))
                    "wx" -> payMethodList.add(createWxMethod(payMethod, defaultPay))
                    "cmb_net" -> payMethodList.add(createCmbNetMethod(payMethod, defaultPay))
                    "bytepay" -> {
                        // continue skips the whole bytepay item, so no balance, card or add-card
                        // row is produced when it is hidden for this context.
                        if (CounterParams.isBytePayHidden(activity)) {
                            continue
                        }
                        // Replaces the caller's paytype_item with the holder's item, so the
                        // TypeItems passed in is changed and all reads below use the holder's
                        // data.
                        payMethod.paytype_item = CounterDataHolder.getGaltaNorPayTypeItemInfo()
                        val payChannels =
                            payMethod.paytype_item.paytype_info.pay_channels
                        // Rows follow the order of pay_channels; a channel other than "balance" or
                        // "quickpay" adds nothing.
                        for (channel in payChannels) {
                            when (channel) {
                                "balance" -> payMethodList.add(
                                    createBalancePayMethod(
                                        payMethod.paytype_item.paytype_info,
                                        defaultPay
                                    )
                                )
                                "quickpay" -> {
                                    //仅添加与已选卡相同的卡
                                    if (payMethod.paytype_item.paytype_info.quick_pay.cards.size > 0) {
                                        // Only cards whose card_no equals the holder's selected
                                        // card are added. If no card matches, neither a card row
                                        // nor an add-card row appears. The add-card row is used
                                        // only when the card list is empty.
                                        for (cardInfo in payMethod.paytype_item.paytype_info.quick_pay.cards) {
                                            // With no selected card the right side is null, so
                                            // only a card whose own card_no is null would match.
                                            if(cardInfo.card_no == dataHolder?.selectedCardInfo?.card_no){
                                                payMethodList.add(
                                                    createQuickPayCardInfo(
                                                        payMethod.paytype_item.paytype_info,
                                                        cardInfo, defaultPay
                                                    )
                                                )
                                            }
                                        }
                                    } else {
                                        //add addcard
                                        payMethodList.add(
                                            createAddCardMethod(
                                                payMethod.paytype_item.paytype_info,
                                                defaultPay
                                            )
                                        )
                                    }

                                }
                            }
                        }
                    }
                }
            }
            //sort payMethodList
            if (sortArray.size > 0) {
                // Reorders stably. For each key in sortArray, in order, matching rows are appended
                // in their current order. Rows matching no key are dropped, and a key listed twice
                // appends its rows twice. Rows [wx, balance, addcard] with keys [quickpay, wx]
                // become [addcard, wx].
                val sortedPaymethods = ArrayList<PaymentMethodInfo>()
                for (item in sortArray) {
                    for (paymentMethod in payMethodList) {
                        if (item == paymentMethod.paymentType) {
                            sortedPaymethods.add(paymentMethod)
                        }
                        //quickpay 排序时同时带上添加银行卡项
                        if (item == "quickpay" && "addcard" == paymentMethod.paymentType) {
                            sortedPaymethods.add(paymentMethod)
                        }
                    }
                }
                payMethodList = sortedPaymethods
            }

            //如果当前没有CheckedItem，则默认选第一个
            if (payMethodList.size > 0) {
                val checkedItem = payMethodList.firstOrNull { it.isChecked }
                // Checks the first row after sorting only if nothing is checked yet and defaultPay
                // is non-empty. With an empty defaultPay the list can end with no checked row.
                if (null == checkedItem && !TextUtils.isEmpty(defaultPay)) {
                    payMethodList[0].isChecked = true
                }
            }
            // Sign-and-pay pass. The first checked withholding row is unchecked, and the first row
            // that is not withholding and has status "1" is checked instead. If no row qualifies,
            // that pass leaves the list without the withholding choice and adds none.
            val isSignAndPay = CounterDataHolder.counterResponseBean?.data?.isSignAndPay ?: false
            if (isSignAndPay) {
                // 签约代扣时，取消选中的代扣项，改选其他支付方式。
                if (payMethodList.firstOrNull { it.isChecked && it.is_sign_withholding } != null) {
                    payMethodList.firstOrNull { it.isChecked && it.is_sign_withholding }?.isChecked =
                        false
                    // 选择下一项
                    for (method in payMethodList) {
                        // Rows from createBalancePayMethod and card rows copy status from the
                        // response, so they qualify only when that copied value is "1".
                        if (!method.is_sign_withholding && method.status == "1") {
                            method.isChecked = true
                            break
                        }
                    }
                }
            }
            return payMethodList
        }

        /**
         * Same three passes as buildPayMethodList, but this one also builds "qrcode" and "dypay"
         * rows. It takes no holder argument, and for quickpay it shows the first bound card rather
         * than the selected one.
         */
        fun buildPayMethodListByCode(
            context: Context?,
            items: ArrayList<TypeItems>,
            sortArray: ArrayList<String>,
            defaultPay: String
        ): ArrayList<PaymentMethodInfo> {
            var payMethodList = ArrayList<PaymentMethodInfo>()
            for (payMethod in items) {
                when (payMethod.ptcode) {
                    "alipay" -> payMethodList.add(createAlipayMethod(payMethod, defaultPay))
                    "qrcode" -> payMethodList.add(createQrcodeMethod(payMethod, defaultPay))
                    "wx" -> payMethodList.add(createWxMethod(payMethod, defaultPay))
                    "dypay" -> payMethodList.add(createDyPayMethod(payMethod, defaultPay))
                    "bytepay" -> {
                        // Same hiding rule as in buildPayMethodList, and again the caller's
                        // paytype_item is replaced by the holder's.
                        if (CounterParams.isBytePayHidden(context)) {
                            continue
                        }
                        payMethod.paytype_item = CounterDataHolder.getGaltaNorPayTypeItemInfo()
                        val payChannels =
                            payMethod.paytype_item.paytype_info.pay_channels
                        for (channel in payChannels) {
                            when (channel) {
                                "balance" -> payMethodList.add(
                                    createBalancePayMethod(
                                        payMethod.paytype_item.paytype_info,
                                        defaultPay
                                    )
                                )
                                "quickpay" -> {
                                    // Cards come from the holder's stored response, not from
                                    // payMethod, filtered to those with a non-empty bank_card_id.
                                    // With two bound cards only the first in response order gets a
                                    // row, and with none an add-card row is added.
                                    val cards = getBankCards(CounterDataHolder.counterResponseBean)
                                    //有已绑定的卡时取第一张
                                    if (cards.isNotEmpty()) {
                                        payMethodList.add(
                                            createQuickPayCardInfo(
                                                payMethod.paytype_item.paytype_info,
                                                cards[0],
                                                defaultPay
                                            )
                                        )
                                    } else {
                                        //add addcard
                                        payMethodList.add(
                                            createAddCardMethod(
                                                payMethod.paytype_item.paytype_info,
                                                defaultPay
                                            )
                                        )
                                    }

                                }
                            }
                        }
                    }
                    "cmb_net" -> payMethodList.add(createCmbNetMethod(payMethod, defaultPay))
                }
            }
            // Same key-ordered reorder as buildPayMethodList, including the rule that "quickpay"
            // also pulls in the "addcard" row and unmatched rows are dropped.
            if (sortArray.size > 0) {
                val sortedPaymethods = ArrayList<PaymentMethodInfo>()
                for (item in sortArray) {
                    for (paymentMethod in payMethodList) {
                        if (item == paymentMethod.paymentType) {
                            sortedPaymethods.add(paymentMethod)
                        }
                        //quickpay 排序时同时带上添加银行卡项
                        if (item == "quickpay" && "addcard" == paymentMethod.paymentType) {
                            sortedPaymethods.add(paymentMethod)
                        }
                    }
                }
                payMethodList = sortedPaymethods
            }

            //如果当前没有CheckedItem，则默认选第一个
            if ((payMethodList.size ?: 0) > 0) {
                val checkedItem = payMethodList.firstOrNull { it.isChecked }
                // Same fallback: with no checked row and a non-empty defaultPay, the first sorted
                // row is checked.
                if (null == checkedItem && !TextUtils.isEmpty(defaultPay)) {
                    payMethodList[0].isChecked = true
                }
            }
            // Same sign-and-pay reselection as buildPayMethodList, applied after sorting, so the
            // replacement is the first qualifying row in sorted order.
            val isSignAndPay = CounterDataHolder.counterResponseBean?.data?.isSignAndPay ?: false
            if (isSignAndPay) {
                // 签约代扣时，取消选中的代扣项，改选其他支付方式。
                if (payMethodList.firstOrNull { it.isChecked && it.is_sign_withholding } != null) {
                    payMethodList.firstOrNull { it.isChecked && it.is_sign_withholding }?.isChecked =
                        false
                    // 选择下一项
                    for (method in payMethodList) {
                        if (!method.is_sign_withholding && method.status == "1") {
                            method.isChecked = true
                            break
                        }
                    }
                }
            }
            return payMethodList
        }

        /**
         * Maps an integer status of 1 to "1" and any other value to "0". card_no and paymentType
         * both hold the fixed code, so the row matches the sort key "alipay" and is checked only
         * when selectMethod is exactly "alipay".
         */
        fun createAlipayMethod(payTypeInfo: TypeItems, selectMethod: String): PaymentMethodInfo {
            val paymentMethodInfo = PaymentMethodInfo()
            paymentMethodInfo.icon_url = payTypeInfo.icon_url
            paymentMethodInfo.status = if (payTypeInfo.status == 1) "1" else "0"
            paymentMethodInfo.title = payTypeInfo.title
            paymentMethodInfo.sub_title = payTypeInfo.sub_title
            paymentMethodInfo.sub_title_color = payTypeInfo.sub_title_color
            paymentMethodInfo.mark = payTypeInfo.mark
            paymentMethodInfo.card_no = "alipay"
            paymentMethodInfo.isChecked = "alipay" == selectMethod
            paymentMethodInfo.paymentType = "alipay"
            paymentMethodInfo.need_pwd = payTypeInfo.need_pwd
            paymentMethodInfo.need_send_sms = ""
            paymentMethodInfo.mobile_mask = ""
            paymentMethodInfo.tt_mark = ""
            paymentMethodInfo.tt_title = ""
            paymentMethodInfo.tt_sub_title = ""
            paymentMethodInfo.tt_icon_url = ""
            // A row is withholding only while the current response is sign-and-pay and the item's
            // sign_status is 1; a missing response counts as not sign-and-pay.
            var isSignAndPay = CounterDataHolder.counterResponseBean?.data?.isSignAndPay ?: false
            paymentMethodInfo.is_sign_withholding =
                isSignAndPay && payTypeInfo.sign_status == 1  // 代扣
            return paymentMethodInfo
        }

        /**
         * Same mapping as createAlipayMethod with the code "wx", including the withholding flag.
         */
        fun createWxMethod(payTypeInfo: TypeItems, selectMethod: String): PaymentMethodInfo {
            val paymentMethodInfo = PaymentMethodInfo()
            paymentMethodInfo.icon_url = payTypeInfo.icon_url
            paymentMethodInfo.status = if (payTypeInfo.status == 1) "1" else "0"
            paymentMethodInfo.title = payTypeInfo.title
            paymentMethodInfo.sub_title = payTypeInfo.sub_title
            paymentMethodInfo.sub_title_color = payTypeInfo.sub_title_color
            paymentMethodInfo.mark = payTypeInfo.mark
            paymentMethodInfo.card_no = "wx"
            paymentMethodInfo.isChecked = "wx" == selectMethod
            paymentMethodInfo.paymentType = "wx"
            paymentMethodInfo.need_pwd = payTypeInfo.need_pwd
            paymentMethodInfo.need_send_sms = ""
            paymentMethodInfo.mobile_mask = ""
            paymentMethodInfo.tt_mark = ""
            paymentMethodInfo.tt_title = ""
            paymentMethodInfo.tt_sub_title = ""
            paymentMethodInfo.tt_icon_url = ""
            var isSignAndPay = CounterDataHolder.counterResponseBean?.data?.isSignAndPay ?: false
            paymentMethodInfo.is_sign_withholding =
                isSignAndPay && payTypeInfo.sign_status == 1  // 代扣
            return paymentMethodInfo
        }

        /**
         * Same mapping with the code "qrcode", but is_sign_withholding is not set here, so the
         * sign-and-pay pass sees PaymentMethodInfo's default for it.
         */
        fun createQrcodeMethod(payTypeInfo: TypeItems, selectMethod: String): PaymentMethodInfo {
            val paymentMethodInfo = PaymentMethodInfo()
            paymentMethodInfo.icon_url = payTypeInfo.icon_url
            paymentMethodInfo.status = if (payTypeInfo.status == 1) "1" else "0"
            paymentMethodInfo.title = payTypeInfo.title
            paymentMethodInfo.sub_title = payTypeInfo.sub_title
            paymentMethodInfo.sub_title_color = payTypeInfo.sub_title_color
            paymentMethodInfo.mark = payTypeInfo.mark
            paymentMethodInfo.card_no = "qrcode"
            paymentMethodInfo.isChecked = "qrcode" == selectMethod
            paymentMethodInfo.paymentType = "qrcode"
            paymentMethodInfo.need_pwd = payTypeInfo.need_pwd
            paymentMethodInfo.need_send_sms = ""
            paymentMethodInfo.mobile_mask = ""
            paymentMethodInfo.tt_mark = ""
            paymentMethodInfo.tt_title = ""
            paymentMethodInfo.tt_sub_title = ""
            paymentMethodInfo.tt_icon_url = ""
            return paymentMethodInfo
        }

        /**
         * Same mapping with the code "cmb_net"; like the qrcode row it leaves is_sign_withholding
         * at its default.
         */
        fun createCmbNetMethod(payTypeInfo: TypeItems, selectMethod: String): PaymentMethodInfo {
            val paymentMethodInfo = PaymentMethodInfo()
            paymentMethodInfo.icon_url = payTypeInfo.icon_url
            paymentMethodInfo.status = if (payTypeInfo.status == 1) "1" else "0"
            paymentMethodInfo.title = payTypeInfo.title
            paymentMethodInfo.sub_title = payTypeInfo.sub_title
            paymentMethodInfo.sub_title_color = payTypeInfo.sub_title_color
            paymentMethodInfo.mark = payTypeInfo.mark
            paymentMethodInfo.card_no = "cmb_net"
            paymentMethodInfo.isChecked = "cmb_net" == selectMethod
            paymentMethodInfo.paymentType = "cmb_net"
            paymentMethodInfo.need_pwd = payTypeInfo.need_pwd
            paymentMethodInfo.need_send_sms = ""
            paymentMethodInfo.mobile_mask = ""
            paymentMethodInfo.tt_mark = ""
            paymentMethodInfo.tt_title = ""
            paymentMethodInfo.tt_sub_title = ""
            paymentMethodInfo.tt_icon_url = ""
            return paymentMethodInfo
        }

        /**
         * Same mapping with the code "dypay", plus mark_array and retain_info; retainInfo stays
         * null when paytype_item is null.
         */
        fun createDyPayMethod(payTypeInfo: TypeItems, selectMethod: String): PaymentMethodInfo {
            val paymentMethodInfo = PaymentMethodInfo()
            paymentMethodInfo.icon_url = payTypeInfo.icon_url
            paymentMethodInfo.status = if (payTypeInfo.status == 1) "1" else "0"
            paymentMethodInfo.title = payTypeInfo.title
            paymentMethodInfo.sub_title = payTypeInfo.sub_title
            paymentMethodInfo.sub_title_color = payTypeInfo.sub_title_color
            paymentMethodInfo.mark = payTypeInfo.mark
            paymentMethodInfo.mark_array = payTypeInfo.mark_array
            paymentMethodInfo.retainInfo = payTypeInfo.paytype_item?.retain_info
            paymentMethodInfo.card_no = "dypay"
            paymentMethodInfo.isChecked = "dypay" == selectMethod
            paymentMethodInfo.paymentType = "dypay"
            paymentMethodInfo.need_pwd = payTypeInfo.need_pwd
            paymentMethodInfo.need_send_sms = ""
            paymentMethodInfo.mobile_mask = ""
            paymentMethodInfo.tt_mark = ""
            paymentMethodInfo.tt_title = ""
            paymentMethodInfo.tt_sub_title = ""
            paymentMethodInfo.tt_icon_url = ""
            var isSignAndPay = CounterDataHolder.counterResponseBean?.data?.isSignAndPay ?: false
            paymentMethodInfo.is_sign_withholding =
                isSignAndPay && payTypeInfo.sign_status == 1  // 代扣
            return paymentMethodInfo
        }

        /**
         * Add-card row used under the quickpay channel. It is checked when selectMethod is
         * "addcard" or "quickpay", so a defaultPay of "quickpay" still selects a row when no card
         * row is built.
         */
        fun createAddCardMethod(payTypeInfo: PayTypeInfo, selectMethod: String?): PaymentMethodInfo {
            val paymentMethodInfo = PaymentMethodInfo()
            paymentMethodInfo.icon_url = ""
            paymentMethodInfo.status = "1"
            paymentMethodInfo.title =
                ActionInfo.context?.resources?.getString(R.string.cj_pay_add_bank_card)
            // sub_title is set only for a non-empty discount message and otherwise keeps its
            // default.
            if (!TextUtils.isEmpty(payTypeInfo.quick_pay.discount_bind_card_msg)) {
                paymentMethodInfo.sub_title = payTypeInfo.quick_pay.discount_bind_card_msg
            }
            paymentMethodInfo.mark = ""
            paymentMethodInfo.card_no = "addcard"
            paymentMethodInfo.isChecked =
                "addcard" == selectMethod || "quickpay" == selectMethod
            paymentMethodInfo.paymentType = "addcard"
            paymentMethodInfo.need_pwd = ""
            paymentMethodInfo.need_send_sms = ""
            paymentMethodInfo.mobile_mask = ""
            paymentMethodInfo.is_hide_merge_guide_section = false
            // The tt_* fields carry the quick_pay group's mark, title, subtitle and icon, the same
            // values card rows receive in createQuickPayCardInfo.
            paymentMethodInfo.tt_mark = payTypeInfo.quick_pay.mark
            paymentMethodInfo.tt_title = payTypeInfo.quick_pay.title
            paymentMethodInfo.tt_sub_title = payTypeInfo.quick_pay.sub_title
            paymentMethodInfo.tt_icon_url = payTypeInfo.quick_pay.icon_url
            paymentMethodInfo.is_hide_cards = payTypeInfo.quick_pay.is_hide_cards
            // voucher_info comes from promotion_info, and its vouchers_label is then set to
            // card_label, so the label shown on this row is card_label.
            paymentMethodInfo.voucher_info =
                payTypeInfo.quick_pay.promotion_info.voucher_info
            paymentMethodInfo.voucher_info.vouchers_label =
                payTypeInfo.quick_pay.promotion_info.card_label
            return paymentMethodInfo
        }

        /**
         * Copies each display and verification field from payTypeInfo.balance; the row is checked
         * only when selectMethod is "balance".
         */
        fun createBalancePayMethod(
            payTypeInfo: PayTypeInfo,
            selectMethod: String?
        ): PaymentMethodInfo {
            val paymentMethodInfo = PaymentMethodInfo()
            paymentMethodInfo.icon_url = payTypeInfo.balance.icon_url
            // status is copied unchanged, and the sign-and-pay pass compares it with "1".
            paymentMethodInfo.status = payTypeInfo.balance.status
            paymentMethodInfo.title = payTypeInfo.balance.title
            paymentMethodInfo.sub_title = payTypeInfo.balance.sub_title
            paymentMethodInfo.sub_title_icon = ""

            paymentMethodInfo.mark = payTypeInfo.balance.mark

            paymentMethodInfo.card_no = "balance"
            paymentMethodInfo.isChecked =
                "balance" == selectMethod
            paymentMethodInfo.paymentType = "balance"
            paymentMethodInfo.need_pwd = payTypeInfo.balance.need_pwd
            paymentMethodInfo.need_send_sms = ""
            paymentMethodInfo.mobile_mask = payTypeInfo.balance.mobile_mask

            paymentMethodInfo.tt_mark = payTypeInfo.balance.tt_mark
            paymentMethodInfo.tt_title = payTypeInfo.balance.tt_title
            paymentMethodInfo.tt_sub_title = payTypeInfo.balance.tt_sub_title
            paymentMethodInfo.tt_icon_url = payTypeInfo.balance.tt_icon_url
            paymentMethodInfo.identity_verify_way = payTypeInfo.balance.identity_verify_way
            return paymentMethodInfo
        }

        /**
         * The title joins the bank name, the card type and the last four characters of
         * card_no_mask in parentheses, each part added only when present. "X", "Y" and mask "****
         * 1234" give "XY(1234)".
         */
        fun createQuickPayCardInfo(
            payTypeInfo: PayTypeInfo,
            card: Card,
            selectMethod: String): PaymentMethodInfo {
            val paymentMethodInfo = PaymentMethodInfo()
            paymentMethodInfo.icon_url = card.icon_url
            paymentMethodInfo.bank_card_id = card.bank_card_id
            paymentMethodInfo.card_level = card.card_level
            paymentMethodInfo.status = card.status
            paymentMethodInfo.title = ""
            if (!TextUtils.isEmpty(card.front_bank_code_name)) {
                val title = paymentMethodInfo.title
                paymentMethodInfo.title = title + card.front_bank_code_name
            }
            if (!TextUtils.isEmpty(card.card_type_name)) {
                val title = paymentMethodInfo.title
                paymentMethodInfo.title = title + card.card_type_name
            }
            // length > 3 keeps the substring start at length - 4 at index 0 or above; a mask of
            // three characters or fewer adds no suffix.
            if (!TextUtils.isEmpty(card.card_no_mask) && card.card_no_mask.length > 3) {
                val title = paymentMethodInfo.title
                paymentMethodInfo.title = title + "(" + card.card_no_mask.substring(
                    card.card_no_mask.length - 4,
                    card.card_no_mask.length
                ) + ")"
            }
            paymentMethodInfo.sub_title = card.msg
            paymentMethodInfo.card_no = card.card_no
            // Each card row built with selectMethod "quickpay" is checked, whatever the card.
            paymentMethodInfo.isChecked = "quickpay" == selectMethod
            paymentMethodInfo.paymentType = "quickpay"
            paymentMethodInfo.need_pwd = card.need_pwd
            paymentMethodInfo.need_send_sms = card.need_send_sms
            paymentMethodInfo.mobile_mask = card.mobile_mask
            paymentMethodInfo.tt_title = payTypeInfo.quick_pay.title
            paymentMethodInfo.tt_mark = payTypeInfo.quick_pay.mark
            paymentMethodInfo.tt_sub_title = payTypeInfo.quick_pay.sub_title
            paymentMethodInfo.tt_icon_url = payTypeInfo.quick_pay.icon_url
            paymentMethodInfo.is_hide_cards = payTypeInfo.quick_pay.is_hide_cards
            paymentMethodInfo.sub_title_icon = ""
            // For card_level 2 the mark is copied even when empty; otherwise it is copied only
            // when non-empty, leaving the default mark in place.
            if (card.card_level == 2) {
                paymentMethodInfo.mark = card.mark
            } else if (!TextUtils.isEmpty(card.mark)) {
                paymentMethodInfo.mark = card.mark
            }

            paymentMethodInfo.card = card
            // The row's own user_agreement list is cleared and refilled with the card's entries in
            // their order.
            paymentMethodInfo.user_agreement.clear()
            paymentMethodInfo.user_agreement.addAll(card.user_agreement)
            paymentMethodInfo.front_bank_code_name = card.front_bank_code_name
            paymentMethodInfo.card_no_mask = card.card_no_mask
            paymentMethodInfo.voucher_info = card.voucher_info
            paymentMethodInfo.identity_verify_way = card.identity_verify_way
            return paymentMethodInfo
        }

        /**
         * Builds the same card row as createQuickPayCardInfo, except that bank_card_id is not
         * copied and the checked flag comes from an earlier row. It is checked only when that row
         * is checked and its card has the same card_no. A checked selection of card "A" marks "A"
         * checked and "B" unchecked.
         */
        fun createCheckedQuickPayInfo(
            payTypeInfo: PayTypeInfo,
            card: Card,
            selectCardInfo: PaymentMethodInfo): PaymentMethodInfo {
            val paymentMethodInfo = PaymentMethodInfo()
            paymentMethodInfo.icon_url = card.icon_url
            paymentMethodInfo.card_level = card.card_level
            paymentMethodInfo.status = card.status
            paymentMethodInfo.title = ""
            if (!TextUtils.isEmpty(card.front_bank_code_name)) {
                val title = paymentMethodInfo.title
                paymentMethodInfo.title = title + card.front_bank_code_name
            }
            if (!TextUtils.isEmpty(card.card_type_name)) {
                val title = paymentMethodInfo.title
                paymentMethodInfo.title = title + card.card_type_name
            }
            if (!TextUtils.isEmpty(card.card_no_mask) && card.card_no_mask.length > 3) {
                val title = paymentMethodInfo.title
                paymentMethodInfo.title = title + "(" + card.card_no_mask.substring(
                    card.card_no_mask.length - 4,
                    card.card_no_mask.length
                ) + ")"
            }
            paymentMethodInfo.sub_title = card.msg
            paymentMethodInfo.card_no = card.card_no
            // A selectCardInfo without a card compares against null, so a card with a non-null
            // card_no stays unchecked.
            paymentMethodInfo.isChecked =
                selectCardInfo.isChecked && paymentMethodInfo.card_no == selectCardInfo.card?.card_no
            paymentMethodInfo.paymentType = "quickpay"
            paymentMethodInfo.need_pwd = card.need_pwd
            paymentMethodInfo.need_send_sms = card.need_send_sms
            paymentMethodInfo.mobile_mask = card.mobile_mask
            paymentMethodInfo.tt_title = payTypeInfo.quick_pay.title
            paymentMethodInfo.tt_mark = payTypeInfo.quick_pay.mark
            paymentMethodInfo.tt_sub_title = payTypeInfo.quick_pay.sub_title
            paymentMethodInfo.tt_icon_url = payTypeInfo.quick_pay.icon_url
            paymentMethodInfo.is_hide_cards = payTypeInfo.quick_pay.is_hide_cards
            paymentMethodInfo.sub_title_icon = ""

            if (card.card_level == 2) {
                paymentMethodInfo.mark = card.mark
            } else if (!TextUtils.isEmpty(card.mark)) {
                paymentMethodInfo.mark = card.mark
            }
            paymentMethodInfo.card = card
            paymentMethodInfo.user_agreement.clear()
            paymentMethodInfo.user_agreement.addAll(card.user_agreement)
            paymentMethodInfo.front_bank_code_name = card.front_bank_code_name
            paymentMethodInfo.card_no_mask = card.card_no_mask
            paymentMethodInfo.voucher_info = card.voucher_info
            paymentMethodInfo.identity_verify_way = card.identity_verify_way
            return paymentMethodInfo
        }

        /**
         * Old style reads the holder's pay type item. It returns true only when pay_channels lists
         * "balance" and balance.status is "1", and the first "balance" entry decides. New style
         * asks PayTypeHelper.
         */
        fun isBalanceEnabled(data: CounterResponseBean?): Boolean {
            if (CashDeskStyleHelper.isNewStyle()) {
                return PayTypeHelper.isBalanceEnabled()
            }
            val payTypeInfo = CounterDataHolder.getGaltaNorPayTypeItemInfo()
            for (payChannel in payTypeInfo.paytype_info.pay_channels) {
                if (payChannel == "balance") {
                    return payTypeInfo.paytype_info.balance.status == "1"
                }
            }
            return false
        }

        /**
         * Unlike isBalanceEnabled this ignores balance.status and only checks that "balance" is
         * listed; new style asks PayTypeHelper about the home page instead.
         */
        fun hasBalanceChannel(data: CounterResponseBean?): Boolean {
            if (CashDeskStyleHelper.isNewStyle()) {
                return PayTypeHelper.hasBalanceOnHomePage()
            }
            val payTypeInfo = CounterDataHolder.getGaltaNorPayTypeItemInfo()
            return payTypeInfo.paytype_info.pay_channels.contains("balance")
        }

        /**
         * Scans every item of the given response rather than the holder's item, and has no
         * new-style branch.
         */
        fun isQuickPayBindEnabled(data: CounterResponseBean?): Boolean {
            if (data != null) {
                for (payMethod in data.data.paytype_items) {
                    if (payMethod.ptcode == "bytepay") {
                        // Returns at the first "quickpay" channel of a bytepay item, true only
                        // when enable_bind_card is "1". A bytepay item without that channel lets
                        // the scan continue to later items, and no match gives false.
                        for (channel in payMethod.paytype_item.paytype_info.pay_channels) {
                            if (channel == "quickpay") {
                                return payMethod.paytype_item.paytype_info.quick_pay.enable_bind_card == "1"
                            }
                        }
                    }
                }
            }
            return false
        }
    }
}
