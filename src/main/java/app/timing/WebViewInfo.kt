/*
 * Parses a page-opening Uri into its address and display options, one query parameter per field.
 * The constructor decides whether the opening is customized and which address to load; isModal,
 * newTaskFlag and callbackId are not read from the Uri and keep their defaults unless set
 * afterwards.
 */
package app.timing

import android.net.Uri
import java.io.Serializable

/**
 * H5 页面参数：页面地址、标题栏 / 状态栏样式、弹层与动画、回调号与请求方式。
 * 由页面 URL 的 query 解析；scheme（非 http/https）形式的地址把页面地址放在 url 参数里，此时为定制打开
 */
class WebViewInfo() : Serializable {
    @JvmField var url: String = ""
    @JvmField var title: String? = null
    @JvmField var hideStatusBar: String? = null
    @JvmField var backgroundColor: String? = null
    @JvmField var statusBarTextStyle: String? = null
    @JvmField var backButtonColor: String? = null
    @JvmField var backButtonIcon: String? = null
    @JvmField var titleTextColor: String? = null
    @JvmField var titleBarBgColor: String? = null
    @JvmField var hideTitleBar: String? = null
    @JvmField var canvasMode: Int = 0
    @JvmField var showLoading: Int = 0
    @JvmField var enableFontScale: Int = 0
    @JvmField var enableAnimation: Int = 0
    @JvmField var fullPage: Int = 0
    @JvmField var isModal: Boolean = false
    @JvmField var animationType: Int = 0
    @JvmField var animationFlag: Int = 0
    @JvmField var newTaskFlag: Boolean = false
    @JvmField var callbackId: Int = -1
    @JvmField var hostBackUrl: String? = null
    @JvmField var requestType: String? = null
    @JvmField var formData: String? = null
    @JvmField var headers: HashMap<String, String>? = null
    private var customized = false

    constructor(uri: Uri) : this(uri, null)

    constructor(uri: Uri, headers: Map<String, String>?) : this() {
        // The headers are copied into a new HashMap, so later changes to the caller's map are not
        // seen.
        this.headers = headers?.let { HashMap(it) }
        val scheme = uri.scheme
        val isWeb = scheme == "http" || scheme == "https"
        // Example: a non-web scheme with a url parameter is customized and loads that parameter,
        // decoded; an https address keeps its whole string even if it has a url parameter, and a
        // non-web address without one loads its own string.
        customized = !isWeb && !uri.getQueryParameter("url").isNullOrEmpty()
        url = if (customized) uri.getQueryParameter("url")!! else uri.toString()
        title = param(uri, "title")
        hideStatusBar = param(uri, "hide_status_bar")
        backgroundColor = param(uri, "background_color")
        statusBarTextStyle = param(uri, "status_bar_text_style")
        backButtonColor = param(uri, "back_button_color")
        backButtonIcon = param(uri, "back_button_icon")
        titleTextColor = param(uri, "title_text_color")
        titleBarBgColor = param(uri, "title_bar_bg_color")
        hideTitleBar = param(uri, "hide_title_bar")
        canvasMode = intParam(uri, "canvas_mode")
        showLoading = intParam(uri, "show_loading")
        enableFontScale = intParam(uri, "enable_font_scale")
        enableAnimation = intParam(uri, "enable_animation")
        fullPage = intParam(uri, "fullpage")
        animationType = intParam(uri, "animation_type")
        animationFlag = intParam(uri, "animation_flag")
        requestType = param(uri, "request_type")
        formData = param(uri, "form_data")
        hostBackUrl = param(uri, "host_back_url")
    }

    /** 是否由 scheme 定制打开（页面地址取自 url 参数，动画按 animation_type / animation_flag） */
    fun isCustomized(): Boolean = customized

    /**
     * getQueryParameter throws on opaque URIs such as mailto:x, so those give null instead.
     */
    private fun param(uri: Uri, key: String): String? =
        if (uri.isHierarchical) uri.getQueryParameter(key) else null

    /**
     * Missing or non-numeric values become 0: "2" gives 2, while "abc" and absent give 0.
     */
    private fun intParam(uri: Uri, key: String): Int = param(uri, key)?.toIntOrNull() ?: 0
}
