/*
 * Supplies three fixed Tab lists and a few string constants, all built once when the object is
 * first accessed. Each Tab takes a title, two icon URLs formed from iconHost, an integer, and a
 * target string that is a class name, a web address or empty.
 */
package com.ralrevel.aikan.constants

import com.ralrevel.aikan.dto.res.Tab

object DefaultConstants {
    /**
     * System.getProperty returns its second argument when no JVM property of that name is set, and
     * the result is joined directly to paths such as app_h5/icon/..., so it needs its trailing
     * slash.
     */
    private val iconHost = System.getProperty("203.0.113.10", "http://203.0.113.10/")

    /**
     * Targets are fully qualified class names held as plain strings, so renaming or moving one of
     * those classes does not break compilation and must be mirrored here.
     */
    val bottomTabs = listOf(
        Tab(
            "主页",
            iconHost + "app_h5/icon/dj_icon_tab_home_unselected.png",
            iconHost + "app_h5/icon/dj_icon_tab_home_selected.png",
            7,
            "com.ralrevel.aikan.main.DrawDramaFragment"
        ),
        Tab(
            "剧场",
            iconHost + "app_h5/icon/dj_icon_tab_theater_unselect.png",
            iconHost + "app_h5/icon/dj_icon_tab_theater_selected.png",
            7,
            "com.ralrevel.aikan.main.TheaterStyleFragment"
        ),
        Tab(
            "追剧",
            iconHost + "app_h5/icon/dj_icon_tab_chase_unselect.png",
            iconHost + "app_h5/icon/dj_icon_tab_chase_selected.png",
            7,
            "com.ralrevel.aikan.main.ChaseFragment"
        ),
        Tab(
            "视频",
            iconHost + "app_h5/icon/dj_icon_tab_video_unselect.png",
            iconHost + "app_h5/icon/dj_icon_tab_video_selected.png",
            7,
            "com.ralrevel.aikan.main.MyVideoDrawFragment"
        ),
        Tab(
            "我的",
            iconHost + "app_h5/icon/dj_icon_tab_mine_unselect.png",
            iconHost + "app_h5/icon/dj_icon_tab_mine_selected.png",
            7,
            "com.ralrevel.aikan.main.MyHomeFragment"
        )
    )


    val MyHomeTabs = listOf(
        Tab(
            "我的历史",
            iconHost + "app_h5/icon/dj_icon_my_history.png",
            "",
            3,
            ""
        ),
        Tab(
            "我的收藏",
            iconHost + "app_h5/icon/dj_icon_my_collect.png",
            "",
            4,
            ""
        ),
        Tab(
            "设置",
            iconHost + "app_h5/icon/dj_icon_my_setting.png",
            "",
            1,
            "com.ralrevel.aikan.drama.SettingActivity"
        ),
        Tab(
            "用户反馈",
            iconHost + "app_h5/icon/dj_icon_my_report.png",
            "",
            1,
            "com.ralrevel.aikan.drama.ReportActivity"
        )

    )

    /**
     * Entries pass empty icon strings; the first two targets are web pages and the last target is
     * empty.
     */
    val MySettingTabs = listOf(
        Tab(
            "隐私协议",
            "",
            "",
            0,
            "https://docs.qq.com/doc/PRIVACY_POLICY_DOC_ID"
        ),
        Tab(
            "用户协议",
            "",
            "",
            0,
            "https://docs.qq.com/doc/USER_AGREEMENT_DOC_ID"
        ),
        Tab(
            "系统版本",
            "",
            "",
            1,
            "com.ralrevel.aikan.drama.VersionActivity"
        ),
        Tab(
            "清理缓存",
            "",
            "",
            6,
            ""
        )

    )

    const val ARGS_HISTORY: String = "history"
    const val ARGS_COLLECT: String = "collect"
    /**
     * Holds the same text as the title of the matching bottomTabs entry, as does the next
     * constant, so editing one side without the other makes them differ.
     */
    const val SWITCH_FRAGMENT_CHASE_TAB_NAME: String = "追剧"
    const val SWITCH_FRAGMENT_THEATER_TAB_NAME: String = "剧场"



}
