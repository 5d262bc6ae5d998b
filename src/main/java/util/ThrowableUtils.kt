/*
 * Describes a throwable by its toString: the class name, followed by ": " and the message when one
 * exists.
 */
package util

/**
 * 异常描述：类名与信息
 */
object ThrowableUtils {
    fun describe(e: Throwable): String = e.toString()
}
