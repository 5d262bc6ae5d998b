/*
 * Checks helper rules without opening a counter page. counter() parses a trade response into a
 * CounterResponseBean and stores it in CounterDataHolder. PayMethodFactory and PayTypeHelper read
 * from there, so clear() resets it after each test. VoucherUtils is checked on rows built from
 * that response and on a parsed credit pay method. The pay-type rules are checked on responses
 * that list pay types either as channels or as sub pay types. OrientationManager is fed onRotation
 * calls on an activity with a shadow accelerometer. PollingTask is started twice to check its
 * retry count.
 */
package app.counter.helper

import android.app.Activity
import android.app.Application
import android.hardware.Sensor
import android.hardware.SensorManager
import app.model.CounterDataHolder
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSensor
import pay.core.util.CJPayJsonUtils
import java.util.concurrent.CountDownLatch

/** The rules the counter's rows rest on: which vouchers go with the pay, which pay types are available, orientation. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CounterRulesTest {

    /**
     * Only the bytepay item's paytype_info varies; the alipay item, sorted_ptcodes and trade_info
     * stay fixed.
     */
    private fun counter(payTypeInfo: String): CounterResponseBean {
        val response = JSONObject("""{"payItemsShowNum":2,"data":{"sorted_ptcodes":["quickpay","alipay"],
            "trade_info":{"amount":100,"ptcode":"quickpay"},
            "paytype_items":[{"ptcode":"bytepay","status":1,"paytype_item":{"paytype_info":$payTypeInfo}},
                {"ptcode":"alipay","status":1,"title":"支付宝"}]}}""")
        return CJPayJsonUtils.fromJsonObject(response, CounterResponseBean::class.java)!!
            .also { CounterDataHolder.counterResponseBean = it }
    }

    /**
     * One voucher as JSON; its label is built from the reduce amount.
     */
    private fun voucher(no: String, type: String, reduce: Int) =
        """{"voucher_no":"$no","voucher_type":"$type","reduce_amount":$reduce,"label":"减$reduce"}"""

    @After
    fun clear() {
        CounterDataHolder.counterResponseBean = null
    }

    @Test
    fun vouchersGoWithLabelledCardsAndChosenInstallments() {
        val response = counter("""{"pay_channels":["quickpay"],"quick_pay":{"cards":[{"card_no":"C1","bank_card_id":"B1",
            "status":"1","front_bank_code":"CMB","voucher_info":{"vouchers_label":"立减1元","vouchers":[${voucher("v1", "discount_voucher", 100)}]}}]}}""")
        // With "quickpay" as the code, rows[0] is the card row whose voucher_info is edited below.
        val rows = PayMethodFactory.buildPayMethodListByCode(null, response.data.paytype_items, response.data.sorted_ptcodes, "quickpay")
        val vouchers = VoucherUtils.buildAllVouchers(rows)
        assertEquals(1, vouchers.length())
        val chosen = vouchers.getJSONObject(0)
        // discount_voucher comes out as type 0, reduce is read as a long, and the card's
        // front_bank_code is copied onto the voucher.
        assertEquals(listOf("v1", 0, 100L, "CMB"), listOf(chosen.get("id"), chosen.get("type"), chosen.getLong("reduce"), chosen.get("front_bank_code")))

        // A card whose vouchers carry no label brings none.
        rows[0].voucher_info.vouchers_label = ""
        // With an empty label the same rows give no vouchers.
        assertEquals(0, VoucherUtils.buildAllVouchers(rows).length())

        // Credit pay: only the chosen installment's vouchers, unless all are asked for.
        val credit = CJPayJsonUtils.fromJsonObject(JSONObject("""{"paymentType":"creditpay","pay_type_data":{"credit_pay_methods":[
            {"installment":"3","choose":true,"voucher_info":{"vouchers":[${voucher("c3", "free_voucher", 50)}]}},
            {"installment":"6","choose":false,"voucher_info":{"vouchers":[${voucher("c6", "free_voucher", 80)}]}}]}}"""),
            PaymentMethodInfo::class.java)!!
        // With false, only the installment marked choose:true contributes, and free_voucher comes
        // out as type 1.
        assertEquals(listOf("c3"), VoucherUtils.buildVoucherList(credit, null, false).map { it.get("id") })
        assertEquals(1, VoucherUtils.buildVoucherList(credit, null, false)[0].get("type"))
        // With true, every installment's vouchers are collected in list order.
        assertEquals(listOf("c3", "c6"), VoucherUtils.buildCreditVouchers(credit, true).map { it.get("id") })
    }

    @Test
    fun payTypeAvailabilityFromChannelsOrFromTheSubPayTypes() {
        val oldStyle = counter("""{"pay_channels":["balance","quickpay"],"balance":{"status":"1"},
            "quick_pay":{"cards":[{"card_no":"C1","bank_card_id":"B1","status":"1"},{"card_no":"C2","status":"1"}]}}""")
        // Balance counts as enabled from the balance channel with status "1".
        assertTrue(PayMethodFactory.isBalanceEnabled(oldStyle))
        // Both cards have status "1", but only C1 carries a bank_card_id, and the count is 1.
        assertEquals(1, PayMethodFactory.countBankCards(oldStyle))
        // The row order follows the code list passed in.
        assertEquals(listOf("balance", "quickpay", "alipay"),
            PayMethodFactory.buildPayMethodListByCode(null, oldStyle.data.paytype_items, arrayListOf("balance", "quickpay", "alipay"), "")
                .map { it.paymentType })

        // The newer cash desk lists its pay types as sub pay types.
        val newStyle = counter("""{"pay_channels":["balance"],"balance":{"status":"1"},"sub_pay_type_sum_info":{"sub_pay_type_info_list":[
            {"sub_pay_type":"bank_card","status":"1","home_page_show":true},{"sub_pay_type":"bank_card","status":"1"},
            {"sub_pay_type":"balance","status":"0","home_page_show":true},{"sub_pay_type":"new_bank_card","status":"1","home_page_show":true}]}}""")
        // Both bank_card entries count, with or without home_page_show.
        assertEquals(2, PayMethodFactory.countBankCards(newStyle))
        // The balance sub type has status "0", so balance is disabled even though the balance
        // channel is still reported.
        assertFalse(PayMethodFactory.isBalanceEnabled(newStyle))
        assertTrue(PayMethodFactory.hasBalanceChannel(newStyle))
        // Only entries with home_page_show contribute, in list order: bank_card as quickpay,
        // balance as balance, new_bank_card as addcard.
        assertEquals("quickpay,balance,addcard", PayTypeHelper.getHomePayTypeCodes())
    }

    @Test
    fun orientationFollowsTheSensorOnlyWhenLockedToIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val sensors = shadowOf(activity.getSystemService(SensorManager::class.java))
        // An accelerometer is added so that enable has a sensor to register a listener on.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        val seen = mutableListOf<Int>()
        val manager = OrientationManager.getInstance()
        manager.setListener(object : OrientationManager.OrientationListener {
            override fun onOrientationChanged(orientation: Int) { seen += orientation }
            override fun onAngleChanged(angle: Int) {}
        })
        manager.enable(activity)

        // With lock type 0, onRotation(90) sets getOrientation to 1 but adds nothing to seen.
        manager.setLockType(0)
        manager.onRotation(90)
        assertEquals(1, manager.getOrientation())

        // With lock type 2, each rotation reaches the listener: 90 gives 8, 180 gives 9, 270 gives
        // 0 and 10 gives 1. The activity's requested orientation is left at the last one.
        manager.setLockType(2)
        manager.onRotation(90)
        manager.onRotation(180)
        manager.onRotation(270)
        manager.onRotation(10)
        assertEquals(listOf(8, 9, 0, 1), seen)
        assertEquals(1, activity.requestedOrientation)
        // Clearing the listener keeps the sensor registration; only disable removes it.
        manager.setListener(null)
        assertEquals(1, sensors.listeners.size)
        manager.disable()
        assertTrue(sensors.listeners.isEmpty())
    }

    @Test
    fun pollingTaskStartedAgainAfterItsRunDoesNotThrowAndMinusOneHasNoLimit() {
        // A limit of -1 means no limit, so hasReachedLimit stays false.
        val task = PollingTask(1000, -1)
        var worker: Thread? = null
        val ran = CountDownLatch(1)
        task.callback = object : PollingTask.ResultCallback {
            override fun onResult(data: Map<String, String>) {
                worker = Thread.currentThread()
                ran.countDown()
            }
        }
        task.start()
        ran.await()
        // Joining the worker ensures the first run has fully finished before start is called
        // again.
        worker!!.join()
        // Restarting after the run ended must not throw, and it leaves retryCount at 1.
        task.start()
        assertEquals(1, task.retryCount)
        assertFalse(task.hasReachedLimit())
    }
}
