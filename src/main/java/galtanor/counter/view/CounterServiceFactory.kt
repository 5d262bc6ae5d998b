/*
 * Picks the confirm and method-list UI pieces for a cash desk show style by looking up a style
 * service in the CJPayServiceManager singleton. Each ByStyle method maps the style number to a
 * service interface class and asks the matching ForService helper for an adapter or wrapper. When
 * the mapping or the lookup yields nothing, it falls back to the normal service. The ForService
 * helpers cast the registered service to ICJPayIntegratedStyleService, then safe-cast what it
 * builds to the expected base type.
 */
package galtanor.counter.view

import android.content.Context
import android.view.View
import app.counter.adapter.ConfirmBaseAdapter as ConfirmAdapter
import app.counter.adapter.MethodBaseAdapter as MethodAdapter
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayIntegratedDyImService
import com.android.ttcjpaysdk.base.service.ICJPayIntegratedDyPayService
import com.android.ttcjpaysdk.base.service.ICJPayIntegratedFullScreenService
import com.android.ttcjpaysdk.base.service.ICJPayIntegratedGameService
import com.android.ttcjpaysdk.base.service.ICJPayIntegratedLiteService
import com.android.ttcjpaysdk.base.service.ICJPayIntegratedNormalService
import com.android.ttcjpaysdk.base.service.ICJPayIntegratedStyleService
import counter.complete.dialog.BaseConfirmView
import counter.complete.dialog.BaseMethodView

class CounterServiceFactory {
    companion object {
        fun getConfirmAdapterByStyle(
                context: Context?,
                showStyle: Int
        ): ConfirmAdapter? {
            // Styles 0 to 4 and 6 each have their own service; 5, negative or larger values give
            // null here. Example: showStyle 5 gives null, so the return below asks the normal
            // service.
            val styleService: ConfirmAdapter? = when (showStyle) {
                0 -> getConfirmAdapterForService(context, ICJPayIntegratedNormalService::class.java)

                1 -> getConfirmAdapterForService(context, ICJPayIntegratedFullScreenService::class.java)

                2 -> getConfirmAdapterForService(context, ICJPayIntegratedGameService::class.java)

                3 -> getConfirmAdapterForService(context, ICJPayIntegratedLiteService::class.java)

                4 -> getConfirmAdapterForService(context, ICJPayIntegratedDyImService::class.java)

                6 -> getConfirmAdapterForService(context, ICJPayIntegratedDyPayService::class.java)

                else -> null
            }
            // Null also comes back when the mapped service is not registered or its adapter is not
            // a ConfirmAdapter, so style 6 without its service still gets the normal adapter; if
            // the normal service is absent too, the result is null.
            return styleService ?: getConfirmAdapterForService(context, ICJPayIntegratedNormalService::class.java)
        }

        fun getConfirmAdapterForService(context: Context?, clazz: Class<*>): ConfirmAdapter? {
            val result = CJPayServiceManager.getInstance().getIService(clazz)
            // The first cast lets a null lookup through but throws for a registered object of
            // another type; the second turns an adapter of the wrong class into null.
            return (result as ICJPayIntegratedStyleService?)?.getConfirmAdapter(context) as? ConfirmAdapter
        }

        fun getConfirmWrapperByStyle(
                contentView: View,
                showStyle: Int
        ): BaseConfirmView? {
            val styleService = when (showStyle) {
                0 -> getConfirmWrapperForService(contentView, ICJPayIntegratedNormalService::class.java)

                1 -> getConfirmWrapperForService(contentView, ICJPayIntegratedFullScreenService::class.java)

                2 -> getConfirmWrapperForService(contentView, ICJPayIntegratedGameService::class.java)

                3 -> getConfirmWrapperForService(contentView, ICJPayIntegratedLiteService::class.java)

                4 -> getConfirmWrapperForService(contentView, ICJPayIntegratedDyImService::class.java)

                6 -> getConfirmWrapperForService(contentView, ICJPayIntegratedDyPayService::class.java)

                else -> null
            }
            // Same fallback as the confirm adapter: unmapped styles, or a null wrapper from the
            // mapped service, end at the normal service.
            return styleService ?: getConfirmWrapperForService(contentView, ICJPayIntegratedNormalService::class.java)
        }

        fun getConfirmWrapperForService(view: View?, clazz: Class<*>): BaseConfirmView? {
            val result = CJPayServiceManager.getInstance().getIService(clazz)
            return (result as ICJPayIntegratedStyleService?)?.getConfirmWrapper(view) as? BaseConfirmView
        }

        fun getMethodAdapterByStyle(
                context: Context?,
                showStyle: Int
        ): MethodAdapter? {
            // Unlike the confirm lookups, styles 2 and 3 have no entry here, so they get the
            // normal method adapter through the fallback below.
            val styleService: MethodAdapter? = when (showStyle) {
                0 -> getMethodAdapterForService(context, ICJPayIntegratedNormalService::class.java)

                1 -> getMethodAdapterForService(context, ICJPayIntegratedFullScreenService::class.java)

                4 -> getMethodAdapterForService(context, ICJPayIntegratedDyImService::class.java)

                6 -> getMethodAdapterForService(context, ICJPayIntegratedDyPayService::class.java)

                else -> null
            }
            return styleService ?: getMethodAdapterForService(context, ICJPayIntegratedNormalService::class.java)
        }

        fun getMethodAdapterForService(context: Context?, clazz: Class<*>): MethodAdapter? {
            val result = CJPayServiceManager.getInstance().getIService(clazz)
            return (result as ICJPayIntegratedStyleService?)?.getMethodAdapter(context) as? MethodAdapter
        }

        fun getMethodWrapperByStyle(
                contentView: View,
                showStyle: Int
        ): BaseMethodView? {
            // Same mapping as the method adapter, covering 0, 1, 4 and 6 only; every other style
            // uses the normal wrapper.
            val styleService = when (showStyle) {
                0 -> getMethodWrapperForService(contentView, ICJPayIntegratedNormalService::class.java)

                1 -> getMethodWrapperForService(contentView, ICJPayIntegratedFullScreenService::class.java)

                4 -> getMethodWrapperForService(contentView, ICJPayIntegratedDyImService::class.java)

                6 -> getMethodWrapperForService(contentView, ICJPayIntegratedDyPayService::class.java)

                else -> null
            }
            return styleService ?: getMethodWrapperForService(contentView, ICJPayIntegratedNormalService::class.java)
        }

        fun getMethodWrapperForService(view: View?, clazz: Class<*>): BaseMethodView? {
            val result = CJPayServiceManager.getInstance().getIService(clazz)
            // The wrapper is built around the passed view; this helper accepts a nullable view,
            // though the ByStyle caller always passes a non-null one.
            return (result as ICJPayIntegratedStyleService?)?.getMethodWrapper(view) as? BaseMethodView
        }
    }
}
