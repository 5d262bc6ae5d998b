/*
 * Holds seventeen read-only settings, eleven Boolean flags, four Int values and two Strings, all
 * non-null; as a data class it gets value equality and copy for changing one setting.
 */
package com.ralrevel.aikan.dto.res

data class InitPlayRes(
    val bannerAdTab: Boolean,
    val bannerAdTabDialog: Boolean,
    val insertAdTab: Boolean,
    val showRewardAdDialog: Boolean,
    val rewardAdTab: Boolean,
    val rewardAdTabCsj: Boolean,
    val rewardAdTabOnlyCsj: Boolean,
    val nativeAdTab: Boolean,
    val splashAdTab: Boolean,
    val fullscreenAdTab: Boolean,
    val bannerAdRefresh: Int,
    val rewardAdFree: Int,
    val rewardAdMore: Int,
    val rewardAdMoreSpecial: Int,
    val insertAdOption: String,
    val drawInsertAdTab: Boolean,
    val csjAdPosition: String,
)
