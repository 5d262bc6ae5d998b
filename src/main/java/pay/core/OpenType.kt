package pay.core

/**
 * 调用支付类型
 *
 */

enum class OpenType(type: Int) {

    /**
     * 三方应用
     */

    TYPE_THIRD_APP(1),

    /**
     * 浏览器
     */

    TYPE_BROWSER(2),

    /**
     * 未知
     */

    TYPE_UNKNOWN(-1)
}
