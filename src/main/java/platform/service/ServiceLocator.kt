/*
 * Maps each interface class to one implementation, locked on the map; registering a class a second
 * time replaces the earlier service.
 */
package platform.service

/**
 * 服务定位：按接口登记与查找实现，未登记的接口返回 null
 */
object ServiceLocator {
    private val services = HashMap<Class<*>, Any>()

    @JvmStatic
    fun <T : Any> register(clazz: Class<T>, service: T) {
        synchronized(services) { services[clazz] = service }
    }

    @JvmStatic
    fun <T> getService(clazz: Class<T>): T? = synchronized(services) { clazz.cast(services[clazz]) }
}
