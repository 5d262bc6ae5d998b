/*
 * Mirrors most AdConstants settings as compile-time constants, which Kotlin inlines at their use
 * sites, so they cannot change at runtime. Their values equal the AdConstants getter defaults
 * except REWARD_AD_TAB and SHOW_REWARD_AD_DIALOG, which are false here but true there.
 */
package com.ralrevel.aikan.constants

/**
 * Has no counterpart for CSJ_AD_POSITION, DRAW_INSERT_AD_TAB, INSERT_AD_OPTION or
 * REWARD_AD_TAB_ONLY_CSJ.
 */
object AdConstantsBack {

    /**
     * [banner广告刷新刷新时间长]
     */
     const val BANNER_AD_REFRESH = 30000

    /**
     * [控制banner广告展示]
     */
     const val BANNER_AD_TAB: Boolean = true


    /**
     * [小窗播放控制banner广告展示]
     */
     const val BANNER_AD_TAB_DIALOG: Boolean = true


    /**
     * [控制全屏广告展示]
     */
     const val FULLSCREEN_AD_TAB: Boolean = false
    /**
     * [控制插屏广告展示]
     */
     const val INSERT_AD_TAB: Boolean = true

    /**
     * [信息流广告控制展示]
     */
     const val NATIVE_AD_TAB: Boolean = true

    /**
     * [看激励广告可免广告时长]
     */
     const val REWARD_AD_FREE: Int = 20

    /**
     * [解锁选集时每次激励广告可观看分集数]
     */
     const val REWARD_AD_MORE = 10

    /**
     * [可以观看特定剧激励广告可以免广时长]
     */
     const val REWARD_AD_MORE_SPECIAL = 0

    /**
     * [控制激励广告展示]
     */
     const val REWARD_AD_TAB: Boolean = false
    /**
     * [是否使用穿山甲激励广告]
     */
     const val REWARD_AD_TAB_CSJ: Boolean = false

    /**
     * [是否使用激励广告弹窗]
     */
     const val SHOW_REWARD_AD_DIALOG: Boolean = false

    /**
     * [控制splash开屏广告展示]
     */
     const val SPLASH_AD_TAB: Boolean = true

}
