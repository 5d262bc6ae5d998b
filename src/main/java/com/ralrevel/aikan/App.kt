/*
 * Application that stores itself in a static field and tracks the most recently created and
 * resumed activities through weak references. SDK setup is gated on a stored preference flag: the
 * CSJ ad SDK starts first, and DJX, DP and EASdk start only in its success callback. Umeng is
 * configured right after the CSJ init call without waiting for that callback.
 */
package com.ralrevel.aikan

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import androidx.multidex.MultiDexApplication
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.evvanor.adsdk.facade.EASdk
import com.umeng.commonsdk.UMConfigure
import com.ralrevel.aikan.bus.Bus
import com.ralrevel.aikan.bus.event.DJXStartEvent
import com.ralrevel.aikan.constants.AdConstants
import com.ralrevel.aikan.utils.CsjAdHolder
import com.ralrevel.aikan.utils.DJXHolder
import com.ralrevel.aikan.utils.PackageUtil
import com.ralrevel.aikan.video.utils.DPHolder
import java.lang.ref.WeakReference

class App : MultiDexApplication() {

    companion object {
        private const val TAG = "App"
        /**
         * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        @Volatile
        lateinit var instance: Application
        private lateinit var sharedPref: SharedPreferences

        /**
         * Replaced on every onActivityCreated, so it holds the newest created activity even if it
         * has since been paused. The weak reference lets the activity be collected, after which
         * get returns null.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        lateinit var weakTopActivity: WeakReference<Activity>

        @SuppressLint("StaticFieldLeak")
        @Volatile
        lateinit var weakTopRunningActivity: WeakReference<Activity>

        /**
         * 获得顶部的Activity(可能已经onPause了)
         */
        fun getTopActivity(): Activity? {
            // Throws UninitializedPropertyAccessException if no activity has been created yet,
            // because the field is lateinit.
            return weakTopActivity.get()
        }

        /**
         * 获得顶部运行的Activity
         */
        fun getTopRunningActivity(): Activity? {
            return weakTopRunningActivity.get()
        }
    }

    override fun onCreate() {
        super.onCreate()

        instance = this
        AdConstants.context = applicationContext
        // Has to be assigned before initSDK runs, since initSDK reads the flag from it.
        sharedPref = getSharedPreferences("aikan_umeng_key", Context.MODE_PRIVATE)

        // Registered before SDK init so activity tracking is active whatever the SDKs do.
        registerActivityLifecycleCallbacks(TopActivityTracker())
        initSDK()
    }

    fun initSDK() {

        // If the flag is missing or false, no SDK is started and nothing here retries.
        if (sharedPref.getBoolean("aikan_umeng_init", false)){

            CsjAdHolder.init(
                DemoConst.SITE_ID,
                instance,
                object : TTAdSdk.Callback {
                    override fun success() {
                        DJXHolder.init(instance) {
                            // Publishes the DJX init result on the bus as a DJXStartEvent.
                            Bus.getInstance().sendEvent(DJXStartEvent(it))
                        }
                        DPHolder.init(instance)
                        EASdk.initialize(instance, "YOUR_EASDK_APP_KEY")
                    }

                    // Failure is ignored, so DJX, DP and EASdk stay uninitialized.
                    override fun fail(code: Int, msg: String?) {
                    }
                }
            )
            UMConfigure.setLogEnabled(false)
            // preInit runs before init with the same key and channel.
            UMConfigure.preInit(instance, "YOUR_UMENG_APP_KEY", PackageUtil.channel)
            UMConfigure.init(instance, "YOUR_UMENG_APP_KEY", PackageUtil.channel, UMConfigure.DEVICE_TYPE_PHONE, "")
        }
    }

    class TopActivityTracker : Application.ActivityLifecycleCallbacks {


        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            weakTopActivity = WeakReference(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            weakTopRunningActivity = WeakReference(activity)
        }

        /**
         * References are not cleared on destroy; the weak references return null once the activity
         * is collected.
         */
        override fun onActivityDestroyed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
    }

}
