/*
 * Keeps, per WebView, the modules whose annotated methods the page may call, plus privilege
 * overrides by method name. findBridgeMethod resolves a name to its module, Method and parsed
 * MethodInfo; checkPrivilege then decides whether the calling page may use it. Every public entry
 * point synchronizes on this object.
 */
package app.cashier.bridge

import android.net.Uri
import android.view.View
import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import app.bridge.jsb.JsbCallback
import app.cashier.annotation.BridgeContext
import app.cashier.annotation.BridgeMethod
import app.cashier.annotation.BridgeParam
import app.cashier.model.BridgeResult
import app.ui.animation.CashierUrlProvider
import java.lang.reflect.Method
import java.util.WeakHashMap

/**
 * 收银台 Bridge 方法表：按 WebView 登记的模块（@BridgeMethod 方法）与方法权限
 */
object JsBridgeRegistry {

    const val TAG = "JsBridgeRegistry"

    /**
     * Weak keys let a WebView's module list go away once nothing else holds the view.
     */
    private val modules = WeakHashMap<View, MutableList<Any>>()

    /**
     * Set by registerEvent; an entry wins over the annotation's privilege for that method name, on
     * every view.
     */
    private val eventPrivileges = HashMap<String, String>()

    /** 方法参数：name 为 JS 参数名，为 null 时注入 JsBridgeContext */
    class ParamInfo(val name: String?, val type: Class<*>)

    /** callType：返回 BridgeResult 的方法为 SYNC，其余 ASYNC（经 JsBridgeContext 自行回结果） */
    class MethodInfo(val name: String, val privilege: String, val callType: String, val paramInfos: List<ParamInfo>)

    class BridgeMethodEntry(val module: Any, val method: Method, val methodInfo: MethodInfo)

    @Synchronized
    fun findBridgeMethod(name: String, view: View?, lifecycle: Lifecycle?): BridgeMethodEntry? {
        // Calls that arrive after the page's lifecycle is destroyed find no method.
        if (lifecycle?.currentState == Lifecycle.State.DESTROYED) {
            return null
        }
        // Modules are searched in registration order and the first match wins; only the superclass
        // chain is walked, not interfaces.
        for (module in modules[view].orEmpty()) {
            // 注解写在声明处（如 JsBridgeModule 的抽象方法），调用时落到模块的实现
            var type: Class<*>? = module.javaClass
            while (type != null) {
                for (method in type.declaredMethods) {
                    val annotation = method.getAnnotation(BridgeMethod::class.java)
                    if (annotation != null && annotation.value == name) {
                        return BridgeMethodEntry(module, method, methodInfo(annotation, method))
                    }
                }
                type = type.superclass
            }
        }
        return null
    }

    private fun methodInfo(annotation: BridgeMethod, method: Method): MethodInfo {
        val paramInfos = method.parameterTypes.mapIndexed { i, type ->
            val annotations = method.parameterAnnotations[i]
            val name = annotations.filterIsInstance<BridgeParam>().firstOrNull()?.value
            // A BridgeContext parameter gets a null name; a parameter with neither annotation gets
            // the empty name.
            ParamInfo(if (annotations.any { it is BridgeContext }) null else name ?: "", type)
        }
        // Only an exact BridgeResult return type counts as SYNC.
        val callType = if (method.returnType == BridgeResult::class.java) "SYNC" else "ASYNC"
        return MethodInfo(annotation.value, annotation.privilege, callType, paramInfos)
    }

    /** public 方法任何页面可调；其余只许收银台域名下的页面调用 */
    @Synchronized
    fun checkPrivilege(callback: JsbCallback, methodInfo: MethodInfo): Boolean {
        val privilege = eventPrivileges[methodInfo.name] ?: methodInfo.privilege
        if (privilege == "public") {
            return true
        }
        // A page with no URL is refused. Only hosts are compared, exactly: with the base URL on
        // host h, a page on h passes whatever its path or scheme, while a subdomain of h fails.
        val host = Uri.parse(callback.getUrl() ?: return false).host
        return host != null && host == Uri.parse(CashierUrlProvider.getBaseUrl()).host
    }

    @Synchronized
    fun registerModule(module: Any, webView: WebView) {
        val list = modules.getOrPut(webView) { ArrayList() }
        // Registering the same module twice for one WebView keeps a single entry.
        if (!list.contains(module)) {
            list.add(module)
        }
    }

    @Synchronized
    fun unregisterModule(module: Any, webView: WebView) {
        modules[webView]?.remove(module)
    }

    @Synchronized
    fun registerEvent(event: String, privilege: String) {
        eventPrivileges[event] = privilege
    }
}
