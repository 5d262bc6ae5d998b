package pay.request.async

class AwaitResultTask(var key: String, var callback: ResultCallback?) : Runnable {

    private var done = false

    // Polls every 50 ms until the cached result for the key is marked ready
    override fun run() {
        while (!done) {
            if (ApiRequestManager.readyFlags[key] == true) {
                // The cached value may be null. It is still delivered once the flag is true.
                callback?.onResult(ApiRequestManager.dataCache[key])
                done = true
                break
            }
            Thread.sleep(50)
        }
    }
}
