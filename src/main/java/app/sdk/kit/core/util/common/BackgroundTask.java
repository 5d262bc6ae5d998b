/*
 * Runnable base whose execute submits it to one shared cached pool, so tasks can run concurrently.
 */
package app.sdk.kit.core.util.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务：execute() 在后台线程执行 run()
 */
public abstract class BackgroundTask implements Runnable {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public void execute() {
        EXECUTOR.execute(this);
    }
}
