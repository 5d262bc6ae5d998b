/*
 * Collects timestamps for H5 page initialization and turns them into durations measured from
 * startTime. Callers set the public fields as each stage happens, while the first render time is
 * recorded only once through setFirstRenderTime. initTime, also returned by getDuration, checks
 * the start-to-load-end span and reports an error through GaltaNorCallBackCenter when it is out of
 * range.
 */
package app.timing

import pay.core.GaltaNorCallBackCenter

/**
 * H5初始化耗时统计
 */
class InitTimeStats {
    var startTime: Long = 0L //开始时间
    private var firstRenderTime = 0L
    var lastRenderTime = 0L
    var pageShowTime = 0L
    var pageLoadEndTime = 0L //页面加载结束时间
    var extraTime = 0L
    @JvmField var timestamp = 0L //页面创建时的时间戳
    @JvmField var onCreateTime = 0L
    @JvmField var loadUrlTime = 0L
    @JvmField var loadResourceTime = 0L
    @JvmField var pageStartedTime = 0L
    val initTime: Long //H5初始化耗时：开始到页面加载结束的差值，未记录开始时间或超过30秒时上报异常并返回0
        get() {
            // For example, a start of 1000 and a load end of 4500 give 3500; a span above 30000
            // reports an error and yields 0.
            if (startTime != 0L && (pageLoadEndTime - startTime <= 30000)) {
                return (pageLoadEndTime - startTime)
            } else {
                GaltaNorCallBackCenter.getInstance().reportError("H5InitTimeStatistics", "getInitTime", "H5初始化时间统计异常")
            }
            return 0L
        }

    /**
     * Only the first non-zero time is kept, so later render callbacks cannot overwrite it.
     */
    fun setFirstRenderTime(time: Long) {
        if (this.firstRenderTime == 0L) {
            this.firstRenderTime = time
        }
    }

    //-界面显示耗时
    val pageShowDuration : Long
        get() = pageShowTime - startTime

    //-页面加载完成
    val pageLoadDuration : Long
        get() = pageLoadEndTime - startTime

    //-第一次渲染
    val firstRenderDuration : Long
        get() = firstRenderTime - startTime

    //-最后一次渲染
    val lastRenderDuration : Long
        get() = lastRenderTime - startTime

    //-H5初始化耗时（页面侧读取）
    fun getDuration(): Long = initTime
}
