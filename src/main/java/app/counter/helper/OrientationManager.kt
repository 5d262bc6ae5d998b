/*
 * Turns raw sensor angles into a requested screen orientation for one activity, held weakly so the
 * manager never keeps it alive. enable stores the activity and lazily builds one
 * OrientationEventListener, whose callbacks feed onRotation. onRotation always reports the angle
 * to the registered listener. It changes requestedOrientation only when the lock type is 2, and
 * only when the mapped orientation differs from the cached one. One shared instance holds all of
 * this state.
 */
package app.counter.helper

import android.app.Activity
import android.view.OrientationEventListener
import app.ui.animation.DisplayUtils
import java.lang.ref.WeakReference

/**
 * 屏幕方向管理器
 */
class OrientationManager private constructor() {
    private var activityRef: WeakReference<Activity>? = null
    private var orientationListener: OrientationEventListener? = null
    /**
     * Cached value of the last orientation requested here, using Android's screen-orientation
     * constants: 1 portrait, 0 landscape, 8 reverse landscape, 9 reverse portrait.
     */
    private var orientation = 1
    /**
     * Only the value 2 lets onRotation change the orientation; any other value leaves it as it is.
     */
    private var lockType = 0
    private var listener: OrientationListener? = null

    companion object {
        @JvmField
        val instance = OrientationManager()

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * 方向变化监听接口
     */
    interface OrientationListener {
        fun onOrientationChanged(orientation: Int)
        fun onAngleChanged(angle: Int)
    }

    /**
     * 获取当前方向
     */
    fun getOrientation(): Int = orientation

    /**
     * 设置锁定类型
     */
    fun setLockType(type: Int) {
        lockType = type
    }

    /**
     * 启用方向监听
     */
    fun enable(activity: Activity) {
        // The event listener is created once, bound to whichever activity was alive at the first
        // enable; later calls only swap the weak reference that onRotation uses.
        activityRef = WeakReference(activity)
        if (orientationListener == null) {
            createListener()
        }
        orientationListener?.enable()
    }

    /**
     * 停用方向监听
     */
    fun disable() {
        // Keeps the listener object, so a later enable reuses it instead of building a new one.
        orientationListener?.disable()
    }

    /**
     * 设置方向变化监听器
     */
    fun setListener(listener: OrientationListener?) {
        this.listener = listener
    }

    /**
     * 处理方向变化
     */
    fun onRotation(rotation: Int) {
        listener?.onAngleChanged(rotation)

        // The angle callback above fires even when the lock type blocks rotation.
        if (lockType != 2) {
            return
        }

        when {
            // Example: an angle of 30 or 340 maps to 1, 100 to 8, 200 to 9 and 270 to 0; each
            // branch writes only on a change, so repeated angles in one band cost nothing.
            rotation in 0..45 || rotation > 315 -> {
                if (orientation != 1) {
                    orientation = 1
                    activityRef?.get()?.let { activity ->
                        activity.requestedOrientation = orientation
                        listener?.onOrientationChanged(orientation)
                    }
                }
            }
            rotation in 46..135 -> {
                if (orientation != 8) {
                    orientation = 8
                    activityRef?.get()?.let { activity ->
                        activity.requestedOrientation = orientation
                        listener?.onOrientationChanged(orientation)
                    }
                }
            }
            rotation in 136..225 -> {
                if (orientation != 9) {
                    orientation = 9
                    activityRef?.get()?.let { activity ->
                        activity.requestedOrientation = orientation
                        listener?.onOrientationChanged(orientation)
                    }
                }
            }
            rotation in 226..315 -> {
                if (orientation != 0) {
                    orientation = 0
                    activityRef?.get()?.let { activity ->
                        activity.requestedOrientation = orientation
                        listener?.onOrientationChanged(orientation)
                    }
                }
            }
            // -1 is the value OrientationEventListener sends when the device lies flat and no
            // angle can be found.
            rotation == -1 -> {
                activityRef?.get()?.let { activity ->
                    if (DisplayUtils.getScreenHeight(activity) >= DisplayUtils.getScreenWidth(activity)) {
                        // On a screen at least as tall as it is wide, a cached portrait flips to
                        // landscape; a wider screen always forces portrait, even when portrait is
                        // already cached.
                        if (orientation == 1) {
                            orientation = 0
                            activity.requestedOrientation = orientation
                            listener?.onOrientationChanged(orientation)
                        }
                    } else {
                        orientation = 1
                        activity.requestedOrientation = orientation
                        listener?.onOrientationChanged(orientation)
                    }
                }
            }
            // Any other angle, such as a negative value other than -1, falls back to portrait.
            orientation != 1 -> {
                orientation = 1
                activityRef?.get()?.let { activity ->
                    activity.requestedOrientation = orientation
                    listener?.onOrientationChanged(orientation)
                }
            }
        }
    }

    fun createListener() {
        // If the activity is already gone, no listener is built, and the enable call that follows
        // does nothing.
        if (activityRef?.get() == null) {
            return
        }

        orientationListener = object : OrientationEventListener(activityRef!!.get()) {
            override fun onOrientationChanged(rotation: Int) {
                onRotation(rotation)
            }
        }
    }
}
