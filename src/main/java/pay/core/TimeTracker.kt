/*
 * Times named scenes in one shared instance. startSection opens a segment list holding a start
 * marker. Each recordStep reports the time since the previous segment and appends a new one.
 * finishSection removes the list, sums the step durations and reports the total. Every report goes
 * out through reportDuration as one event carrying scene, step, type and milliseconds, and the
 * methods that touch the sections map are synchronized on the instance.
 */
package pay.core

import app.ui.animation.CashierUrlProvider

class TimeTracker {

    companion object {
        val SINGLE_INSTANCE: TimeTracker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            TimeTracker()
        }

        @kotlin.jvm.JvmStatic
        fun getInstance(): TimeTracker {
            return SINGLE_INSTANCE
        }
    }

    /**
     * Maps a scene name to its segments in recording order; the first entry is the start marker
     * with zero duration.
     */
    private val sections: HashMap<String, ArrayList<Segment>> = HashMap<String, ArrayList<Segment>>()

    /**
     * 使用方注意，startSection和finishSection应该成对出现
     * */
    @Synchronized
    fun startSection(scenesName: String) {
        try {
            // Starting a scene that is already open drops its earlier steps without reporting
            // them.
            sections.remove(scenesName)
            val list = ArrayList<Segment>()
            list.add(Segment("TIME_TRACK_START_SECTION", System.currentTimeMillis(), 0L))
            sections[scenesName] = list
        } catch (e: java.lang.Exception) {
        }
    }

    //计算同一个场景的耗时总和
    @Synchronized
    fun finishSection(scenesName: String, subSegmentName: String = "") {
        finishSectionWithExtras(scenesName, subSegmentName, null)
    }

    //某一个时间段内的点到上一次点的耗时，
    fun recordStep(scenesName: String, stepName: String, type: String = ""){
        recordStepWithExtras(scenesName, stepName, type, null)
    }


    /**
     * 上报耗时
     * */
    fun reportDuration(scenesName: String, stepName: String, type: String, time: Long, extras: HashMap<String, String>?) {
        try {
            val params = CashierUrlProvider.getLogParams("", "")
            params.put("scenes_name", scenesName)
            params.put("sub_section", stepName)
            params.put("type", type)
            params.put("time", time)
            // Extras are put after the fixed fields, so an extra with the same key replaces that
            // field.
            extras?.let {
                for ((key, value) in it) {
                    params.put(key, value)
                }
            }
            GaltaNorCallBackCenter.getInstance().onEvent("wallet_rd_custom_scenes_time", params)
        } catch (e: java.lang.Exception) {
        }
    }

    @Synchronized
    fun recordStepWithExtras(scenesName: String, stepName: String, type: String, extras: HashMap<String, String>?) {
        try {
            if (sections.containsKey(scenesName)) {
                sections[scenesName]?.let {
                    val currentStamp = System.currentTimeMillis()
                    // Each step is timed from the last segment's timestamp, so a start at 1000
                    // with steps at 1300 and 1450 reports 300 and then 150. Steps on a scene that
                    // is not open are ignored.
                    val time = currentStamp - (it.last().startTime)

                    reportDuration(scenesName, stepName, type, time, extras)
                    it.add(Segment(scenesName, currentStamp, time))
                }
            }
        } catch (e: java.lang.Exception) {
        }

    }

    @Synchronized
    fun finishSectionWithExtras(scenesName: String, subSegmentName: String, extras: HashMap<String, String>?) {
        try {
            if (sections.containsKey(scenesName)) {
                // The start marker is left out by its name, so the example above totals 450. A
                // scene finished with no steps sums to 0 and sends nothing, and subSegmentName
                // travels as the report's type.
                val finalTime = sections.remove(scenesName)?.let {
                    var costTimeSum: Long = 0
                    for (segment in it) {
                        if (!(segment.name).equals("TIME_TRACK_START_SECTION")) {
                            costTimeSum += segment.duration
                        }
                    }
                    costTimeSum
                }?: 0L
                if ((finalTime) > 0) {
                    reportDuration(scenesName, "总和", subSegmentName, finalTime, extras)
                }
            }
        } catch (e: java.lang.Exception) {
        }
    }

    class Segment(var name: String, var startTime: Long, var duration: Long)
    enum class StartCounter(val text: String) {
        START_INTEGRATED_COUNTER("聚合支付收银台启动耗时"),
        START_FRONT_COUNTER("前置收银台启动耗时"),
        START_RECHARGE_COUNTER("充值收银启动耗时"),
        START_WITHDRAW_COUNTER("提现收银启动耗时"),
        START_MY_CARD("我的银行卡启动耗时"),
        START_CARD_BIN("绑卡首页启动耗时"),
        START_PAY_PROCESS("支付流程")
    }
}
