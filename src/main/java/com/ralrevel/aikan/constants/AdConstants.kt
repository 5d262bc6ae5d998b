/*
 * Holds ad settings as properties with no backing fields, so each read and write goes straight
 * through ExpiringPrefs. Every getter calls ExpiringPrefs with the shared context, a string key
 * and a default argument. Every setter calls ExpiringPrefs.put with that same key, the new value,
 * DURATION_VALUE and TimeUnit.DAYS. Because all of them use context, it must be assigned before
 * any setting is touched. Most keys match their property names, but INSERT_AD_OPTION is stored
 * under INSERT_AD_MORE, and its default is a comma-separated list of 27 numbers from 4 to 108 in
 * steps of 4.
 */
package com.ralrevel.aikan.constants

import android.annotation.SuppressLint
import android.content.Context
import unnamed.ExpiringPrefs
import java.util.concurrent.TimeUnit

/**
 * Keeping a Context in a singleton field triggers Android lint's StaticFieldLeak warning, which
 * this annotation silences; whatever Context is assigned stays referenced for as long as the
 * object is loaded.
 */
@SuppressLint("StaticFieldLeak")
object AdConstants {
    /**
     * Reading it before assignment throws UninitializedPropertyAccessException, and every getter
     * and setter below passes it to ExpiringPrefs, so the first access to any setting fails until
     * it is set.
     */
    lateinit var context: Context
    var EXPIRE_KEY = "akExpireKey"
    /**
     * Each setter reads this when it runs and passes it to ExpiringPrefs.put as the number of
     * days, so changing it affects only later writes; with 1, a write passes a duration of one
     * day.
     */
    var DURATION_VALUE = 1L

    var REMOTE_CONFIG = true

    /**
     * [banner广告刷新刷新时间长]
     */
    var BANNER_AD_REFRESH: Int
        get() = ExpiringPrefs[context, "BANNER_AD_REFRESH", 30000]
        set(value) = ExpiringPrefs.put(
            context,
            "BANNER_AD_REFRESH",
            value,
            DURATION_VALUE,
            TimeUnit.DAYS
        )

    /**
     * [控制banner广告展示]
     */
    var BANNER_AD_TAB: Boolean
        get() = ExpiringPrefs[context, "BANNER_AD_TAB", true]
        set(value) = ExpiringPrefs.put(
            context,
            "BANNER_AD_TAB",
            value,
            DURATION_VALUE,
            TimeUnit.DAYS
        )

    /**
     * [小窗播放控制banner广告展示]
     */
    var BANNER_AD_TAB_DIALOG: Boolean
        get() = ExpiringPrefs[context, "BANNER_AD_TAB_DIALOG", true]
        set(value) = ExpiringPrefs.put(
            context,
            "BANNER_AD_TAB_DIALOG",
            value,
            DURATION_VALUE,
            TimeUnit.DAYS
        )
    /**
     * Unlike its neighbours it has no doc comment; the getter passes the literal
     * YOUR_CSJ_AD_POSITION_ID as its default, and the getter and setter share the key
     * CSJ_AD_POSITION, so a value written here is the one later reads ask for.
     */
    var CSJ_AD_POSITION: String
        get() = ExpiringPrefs[context, "CSJ_AD_POSITION", "YOUR_CSJ_AD_POSITION_ID"]
        set(value) = ExpiringPrefs.put(
            context,
            "CSJ_AD_POSITION",
            value,
            DURATION_VALUE,
            TimeUnit.DAYS
        )
    /**
     * [控制draw插屏广告展示]
     */
    var DRAW_INSERT_AD_TAB: Boolean
        get() = ExpiringPrefs[context, "DRAW_INSERT_AD_TAB",true]
        set(value) = ExpiringPrefs.put(
            context,
            "DRAW_INSERT_AD_TAB",
            value,
            DURATION_VALUE,
            TimeUnit.DAYS
        )

    /**
     * [控制全屏广告展示]
     */
    var FULLSCREEN_AD_TAB: Boolean
        get() = ExpiringPrefs[context, "FULLSCREEN_AD_TAB", false]
        set(value) = ExpiringPrefs.put(
            context,
            "FULLSCREEN_AD_TAB",
            value,
            DURATION_VALUE,
            TimeUnit.DAYS
        )


    /**
     * [插屏广告展示频率]
     */
    var INSERT_AD_OPTION: String
        get() = ExpiringPrefs[context, "INSERT_AD_MORE", "4,8,12,16,20,24,28,32,36,40,44,48,52,56,60,64,68,72,76,80,84,88,92,96,100,104,108"]
        set(value) = ExpiringPrefs.put(
            context,
            "INSERT_AD_MORE",
            value,
            DURATION_VALUE,
            TimeUnit.DAYS
        )

    /**
     * [控制插屏广告展示]
     */
    var INSERT_AD_TAB: Boolean
        get() = ExpiringPrefs[context, "INSERT_AD_TAB", true]
        set(value) = ExpiringPrefs.put(
            context,
            "INSERT_AD_TAB",
            value,
            DURATION_VALUE,
            TimeUnit.DAYS
        )



    /**
     * [信息流广告控制展示]
     */
    var NATIVE_AD_TAB: Boolean
        get() = ExpiringPrefs[context, "NATIVE_AD_TAB", true]
        set(value) = ExpiringPrefs.put(
            context,
            "NATIVE_AD_TAB",
            value,
            DURATION_VALUE,
            TimeUnit.DAYS
        )

    /**
     * [看激励广告可免广告时长]
     */
    var REWARD_AD_FREE: Int
        get() = ExpiringPrefs[context, "REWARD_AD_FREE", 20]
        set(value) = ExpiringPrefs.put(
            context,
            "REWARD_AD_FREE",
            value,
            DURATION_VALUE,
            TimeUnit.DAYS
        )

    /**
     * [解锁选集时每次激励广告可观看分集数]
     */
    var REWARD_AD_MORE: Int
        get() = ExpiringPrefs[context, "REWARD_AD_MORE", 10]
        set(value) = ExpiringPrefs.put(
            context,
            "REWARD_AD_MORE",
            value,
            DURATION_VALUE,
            TimeUnit.DAYS
        )

    /**
     * [可以观看特定剧激励广告可以免广时长]
     */
    var REWARD_AD_MORE_SPECIAL: Int
        get() = ExpiringPrefs[context, "REWARD_AD_MORE_SPECIAL", 0]
        set(value) = ExpiringPrefs.put(
            context,
            "REWARD_AD_MORE_SPECIAL",
            value,
            DURATION_VALUE,
            TimeUnit.DAYS
        )

    /**
     * [控制激励广告展示]
     */
    var REWARD_AD_TAB: Boolean
        get() = ExpiringPrefs[context, "REWARD_AD_TAB", true]
        set(value) = ExpiringPrefs.put(
            context,
            "REWARD_AD_TAB",
            value,
            DURATION_VALUE,
            TimeUnit.DAYS
        )

    /**
     * [是否使用穿山甲激励广告]
     */
    var REWARD_AD_TAB_CSJ: Boolean
        get() = ExpiringPrefs[context, "REWARD_AD_TAB_CSJ", false]
        set(value) = ExpiringPrefs.put(
            context,
            "REWARD_AD_TAB_CSJ",
            value,
            DURATION_VALUE,
            TimeUnit.DAYS
        )
    /**
     * [只使用穿山甲激励广告]
     */
    var REWARD_AD_TAB_ONLY_CSJ: Boolean
        get() = ExpiringPrefs[context, "REWARD_AD_TAB_ONLY_CSJ", false]
        set(value) = ExpiringPrefs.put(
            context,
            "REWARD_AD_TAB_ONLY_CSJ",
            value,
            DURATION_VALUE,
            TimeUnit.DAYS
        )

    /**
     * [是否使用激励广告弹窗]
     */
    var SHOW_REWARD_AD_DIALOG: Boolean
        get() = ExpiringPrefs[context, "SHOW_REWARD_AD_DIALOG", true]
        set(value) = ExpiringPrefs.put(
            context,
            "SHOW_REWARD_AD_DIALOG",
            value,
            DURATION_VALUE,
            TimeUnit.DAYS
        )


    /**
     * [控制splash开屏广告展示]
     */
    var SPLASH_AD_TAB: Boolean
        get() = ExpiringPrefs[context, "SPLASH_AD_TAB", true]
        set(value) = ExpiringPrefs.put(
            context,
            "SPLASH_AD_TAB",
            value,
            DURATION_VALUE,
            TimeUnit.DAYS
        )
}
