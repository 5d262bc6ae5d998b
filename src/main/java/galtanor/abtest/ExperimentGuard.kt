package galtanor.abtest

object ExperimentGuard {

    /**
     * 安全地调用实验 SDK 方法
     *
     * @param originalCall: 原调用
     * @return 真实的实验业务值, 或者 SDK 不可用、异常时返回 null
     */
    fun <T> invokeSafely(originalCall: () -> T) : T? {
        if (!ExperimentReader.isAbProviderPresent()) {
            return null
        }
        return try {
            originalCall.invoke()
        } catch (e: Throwable) {
            null
        }
    }

}
