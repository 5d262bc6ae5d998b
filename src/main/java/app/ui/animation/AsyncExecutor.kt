/*
 * One shared instance with one worker thread, so tasks run one at a time in submission order.
 */
package app.ui.animation

import java.util.concurrent.Executors

/**
 * 后台单线程执行器
 */
class AsyncExecutor private constructor() {
    private val executor = Executors.newSingleThreadExecutor()

    fun execute(task: Runnable) {
        executor.execute(task)
    }

    companion object {
        private val instance = AsyncExecutor()

        @JvmStatic
        fun getInstance(): AsyncExecutor = instance
    }
}
