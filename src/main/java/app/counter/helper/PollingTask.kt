/*
 * Runs a callback up to maxRetries times, or without limit when it is -1, handing it a fresh empty
 * map each time. start runs the first attempt once on a background thread. Each later attempt
 * needs scheduleNext, which clears isFinished and posts the task on a Handler. stop clears the
 * running flag, so queued attempts do nothing.
 */
package app.counter.helper

import android.annotation.SuppressLint
import android.os.Handler
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 轮询任务
 */
class PollingTask(
    private val intervalMs: Int,
    private var maxRetries: Int
) : Runnable {

    /**
     * Counts every attempt made by run and is never reset.
     */
    var retryCount: Int = 0
        private set

    @Volatile
    var isFinished: Boolean = false

    var callback: ResultCallback? = null

    private val isRunning = AtomicBoolean(true)

    private var thread: Thread? = null

    /**
     * The thread is created here but not started; start launches it.
     */
    init {
        this.isRunning.set(true)
        this.thread = Thread(this)
    }

    /**
     * Starts the thread only while it is NEW, so a second call, or any call after stop has cleared
     * the thread, launches nothing.
     */
    fun start() {
        this.isRunning.set(true)
        thread?.let {
            if (it.state == Thread.State.NEW) {
                it.start()
            }
        }
    }

    fun stop() {
        this.isRunning.set(false)
        this.thread = null
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be called on a
     * thread that has one.
     */
    @SuppressLint("CJPostDelayLeakDetector")
    fun scheduleNext() {
        this.isFinished = false
        Handler().postDelayed(this, intervalMs.toLong())
    }

    /**
     * Example: with maxRetries 3, this is true after the third attempt; with -1 it is never true.
     */
    fun hasReachedLimit(): Boolean {
        return maxRetries != -1 && retryCount >= maxRetries
    }

    fun requestData() {
        try {
            val data = HashMap<String, String>()
            callback?.onResult(data)
            // Set only if the callback returns without throwing, so a failed attempt does not
            // block the next run.
            isFinished = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun run() {
        // An attempt runs only while still running, under the limit and not yet finished.
        if (isRunning.get() && (retryCount < maxRetries || maxRetries == -1) && !isFinished) {
            retryCount++
            requestData()
        }
    }

    /**
     * 轮询回调接口
     */
    interface ResultCallback {
        /**
         * 每次轮询时回调
         * @param data 新建的空 Map
         */
        fun onResult(data: Map<String, String>)
    }
}
