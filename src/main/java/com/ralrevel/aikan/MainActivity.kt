/*
 * Runs the main screen: a tab bar bound to a pager whose pages and icons come from a remote tab
 * list, with built-in defaults as the fallback. On creation it checks for an app update and asks
 * once for agreement to the user terms. On its first start it builds the tabs and may refresh the
 * ad settings kept in AdConstants. Tab building goes from the fetch, through fragmentClassOf
 * filtering, into matching title, icon and class lists, then loadPic and setTabs. Fragments call
 * back through the switcher interfaces to replace content, change tabs or hide the tab bar.
 */
package com.ralrevel.aikan

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.ralrevel.aikan.api.InitService
import com.ralrevel.aikan.api.TabsService
import com.ralrevel.aikan.api.UpdateService
import com.ralrevel.aikan.bus.Bus
import com.ralrevel.aikan.bus.event.FragmentArgsEvent
import com.ralrevel.aikan.bus.event.RefreshDataEvent
import com.ralrevel.aikan.constants.AdConstants
import com.ralrevel.aikan.constants.DefaultConstants
import com.ralrevel.aikan.dto.res.UpdateRes
import com.ralrevel.aikan.main.ChaseFragment
import com.ralrevel.aikan.main.MyHomeFragment
import com.ralrevel.aikan.views.NoScrollViewPager

import java.util.concurrent.TimeUnit

import unnamed.ExpiringPrefs

class MainActivity : BaseActivity(), MyHomeFragment.FragmentSwitcher,
    ChaseFragment.switchActivityTabListener {
    private val pager: NoScrollViewPager by lazy {
        findViewById<NoScrollViewPager>(R.id.vp_pager)
    }

    /**
     * Set after the first onStart, so later starts of the same instance do not rebuild the tabs or
     * fetch ad settings again.
     */
    private var isInit: Boolean = false

    private val tabLayout: TabLayout by lazy {
        findViewById<TabLayout>(R.id.tl_tabs)
    }

    private val deleteLayout: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.delete_layout)
    }

    /**
     * mTitles and mRes are parallel: the entry at index i of each belongs to tab i, and both are
     * filled in the same loop pass.
     */
    internal val mTitles = ArrayList<String>()
    internal val mRes = ArrayList<Pair<String, String>>()

    class itemData(
        val title: String,
        val res: Pair<String, String>,
        val fragment: Fragment
    )

    //初始化Tabs
    private fun initTabs() {
        // Callbacks may arrive off the main thread, so all view work is posted with runOnUiThread.
        TabsService(this).getInfo(1, {
            if (it.code == 0 && it.data != null) {
                val tabs = it.data ?: return@getInfo
                val classInfo = arrayListOf<Class<Fragment>>()
                // An empty remote list falls back to DefaultConstants.bottomTabs, the same entries
                // the failure callback uses.
                for (tabInfo in tabs.list.ifEmpty { DefaultConstants.bottomTabs }) {
                    // Entries whose jump is not a loadable Fragment class are skipped, so the
                    // class list, titles and icons stay the same length and aligned.
                    val jumpClass = fragmentClassOf(tabInfo.jump) ?: continue
                    classInfo.add(jumpClass)
                    mTitles.add(tabInfo.name)
                    mRes.add(Pair(tabInfo.icon, tabInfo.iconHover))
                }
                runOnUiThread {
                    // loadPic must run first because setTabs reads tabIconTargets by index, and
                    // those are created in loadPic.
                    loadPic()
                    setTabs(classInfo)
                }
            }
        }, {
            val classInfo = arrayListOf<Class<Fragment>>()
            DefaultConstants.bottomTabs.forEach { tabInfo ->
                val jumpClass = fragmentClassOf(tabInfo.jump) ?: return@forEach
                classInfo.add(jumpClass)
                mTitles.add(tabInfo.name)
                mRes.add(Pair(tabInfo.icon, tabInfo.iconHover))
            }
            runOnUiThread {
                loadPic()
                setTabs(classInfo)
            }
        })
    }

    private fun fragmentClassOf(name: String): Class<Fragment>? {
        // Passing false to forName does not run static initializers; a missing class gives null
        // and no exception.
        val cls = try { Class.forName(name, false, classLoader) } catch (e: ClassNotFoundException) { return null }
        if (!Fragment::class.java.isAssignableFrom(cls)) return null
        // The isAssignableFrom check above means this cast only narrows the generic type.
        @Suppress("UNCHECKED_CAST")
        return cls as Class<Fragment>
    }

    /**
     * Holds two targets per tab: the normal-icon target at 2*i and the hover target at 2*i+1. Tab
     * 2 uses slots 4 and 5. The list keeps strong references because Picasso holds targets weakly.
     */
    private val tabIconTargets = arrayListOf<Target>()

    internal fun loadPic() {
        mRes.forEachIndexed { index, item ->
            val iconTarget = object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    if (bitmap != null) {
                        val icon = BitmapDrawable(resources, bitmap)
                        tabLayout.getTabAt(index)?.setIcon(icon)
                    }
                }

                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {

                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

                }
            }
            val iconHoverTarget = object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    if (bitmap != null) {
                        val iconHover = BitmapDrawable(resources, bitmap)
                        tabLayout.getTabAt(index)?.setIcon(iconHover)
                    }
                }

                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {

                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

                }
            }
            tabIconTargets.add(iconTarget)
            tabIconTargets.add(iconHoverTarget)
            // The normal icon is shown now, and the hover image is only fetched into Picasso's
            // cache so a later selection can load it quickly.
            Picasso.get().load(item.first).into(iconTarget)
            Picasso.get().load(item.second).fetch()
        }
    }

    internal fun setTabs(classInfo: ArrayList<Class<Fragment>>) {

        // Setting offscreenPageLimit to the page count keeps every page alive and avoids
        // recreating pages on switches.
        pager.adapter = HomePagerAdapter(pager.id, classInfo, supportFragmentManager)
        pager.offscreenPageLimit = classInfo.size
        tabLayout.apply {
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {
                    // Selecting or reselecting loads the hover URL into the even-slot target,
                    // whose onBitmapLoaded sets this tab's icon.
                    val iconHoverTarget = tabIconTargets[tab.position * 2]
                    Picasso.get().load(mRes[tab.position].second)
                        .into(iconHoverTarget)
                }

                override fun onTabSelected(tab: TabLayout.Tab) {
                    val iconHoverTarget = tabIconTargets[tab.position * 2]
                    Picasso.get().load(mRes[tab.position].second)
                        .into(iconHoverTarget)

                    val fragment =
                        (pager.adapter as? HomePagerAdapter)?.getItem(tab.position)
                    // Only a ChaseFragment page triggers RefreshDataEvent on selection.
                    if (fragment is ChaseFragment) {
                        Bus.getInstance().sendEvent(RefreshDataEvent())
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    // On deselect, the normal icon URL is loaded back into the same target.
                    val iconTarget = tabIconTargets[tab.position * 2]
                    Picasso.get().load(mRes[tab.position].first).into(iconTarget)
                }
            })
        }

        // setupWithViewPager fills tabs from the adapter and links tab selection to the pager;
        // removeAllTabs then clears those tabs so they can be rebuilt with mTitles.
        tabLayout.setupWithViewPager(pager)
        tabLayout.removeAllTabs()
        var selectTag = true
        for (i in mTitles.indices) {
            val tab = tabLayout.newTab()
            tab.text = mTitles[i]
            tabLayout.addTab(tab)
            val iconTarget = tabIconTargets[i * 2]
            // addTab selects the first tab, which already loads its selected icon.
            if (!tab.isSelected) Picasso.get().load(mRes[i].first).into(iconTarget)
        }
        // A null indicator drawable removes the underline under the selected tab.
        tabLayout.setSelectedTabIndicator(null)
        for (index in mTitles.indices) {
            // Preference order: first the tab named SWITCH_FRAGMENT_THEATER_TAB_NAME, then the
            // first titled 视频, otherwise the first tab stays selected. With titles [A, 视频, B] and
            // no theater tab, index 1 is selected.
            if (mTitles[index] == DefaultConstants.SWITCH_FRAGMENT_THEATER_TAB_NAME) {
                selectTag = false
                tabLayout.getTabAt(index)?.select()
                break
            }
        }
        if (selectTag) {
            for (index in mTitles.indices) {
                if (mTitles[index] == "视频") {
                    tabLayout.getTabAt(index)?.select()
                    return
                }
            }
        }

    }

    internal fun showUpgradeDialog(info: UpdateRes) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("新版本更新提示")
        builder.setMessage("检测到新版本，是否立即更新？" + info.updateDescription)
        // The dialog cannot be cancelled, and a FORCE_UPDATE type gets no dismiss button, so only
        // the update action can close it.
        builder.setCancelable(false)
        builder.setPositiveButton("立即更新") { _, _ ->
            Toast.makeText(this, "开始下载新版本", Toast.LENGTH_SHORT).show()
            UpdateService(this).downloadNewVersion(info.downloadUrl, this)
        }
        if (info.updateType != "FORCE_UPDATE") {
            builder.setNegativeButton("稍后再说") { dialog, _ -> dialog.dismiss() }
        }
        builder.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The update check starts before setContentView, and its result shows a dialog only when
        // needUpdate is set.
        UpdateService(this).checkForUpdate({
            if (it.code == 0 && it.data != null) {
                val info = it.data ?: return@checkForUpdate
                if (info.needUpdate) {
                    runOnUiThread {
                        showUpgradeDialog(info)
                    }
                }
            }
        }, { })
        setContentView(R.layout.activity_main)
        val consent = getSharedPreferences("aikan_umeng_key", MODE_PRIVATE)
        // The agreement dialog shows until the flag is stored. Agreeing saves it and calls
        // initSDK; declining finishes the activity.
        if (!consent.getBoolean("aikan_umeng_init", false)) {
            AlertDialog.Builder(this).setTitle("用户协议与隐私政策").setCancelable(false)
                .setMessage("请阅读并同意《用户协议》和《隐私政策》，同意后方可使用本应用的服务。")
                .setPositiveButton("同意") { _, _ ->
                    consent.edit().putBoolean("aikan_umeng_init", true).apply()
                    (application as App).initSDK()
                }
                .setNegativeButton("不同意") { _, _ -> finish() }
                .show()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Clearing the bundle drops the state that super saved, fragment state included. A
        // recreated activity starts empty and rebuilds its tabs in onStart.
        outState.clear()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onStart() {
        super.onStart()
        if (isInit) {
            return
        }
        initTabs()
        isInit = true

        if (AdConstants.REMOTE_CONFIG) {
            val expiringPrefs = ExpiringPrefs
            // Ad settings are fetched only when the expiring flag has lapsed. Both failure and a
            // successful valid response store the flag for DURATION_VALUE days, which holds off
            // the next fetch.
            if (expiringPrefs.isExpired(this, AdConstants.EXPIRE_KEY)) {
                InitService(this).getInitPlayInfo({
                    if (it.code == 0 && it.data != null) {
                        val initPlayRes = it.data ?: return@getInitPlayInfo
                        // These writes replace the global AdConstants values that other screens
                        // read.
                        AdConstants.REWARD_AD_MORE = initPlayRes.rewardAdMore
                        AdConstants.REWARD_AD_FREE = initPlayRes.rewardAdFree
                        AdConstants.BANNER_AD_REFRESH = initPlayRes.bannerAdRefresh

                        AdConstants.FULLSCREEN_AD_TAB = initPlayRes.fullscreenAdTab
                        AdConstants.SPLASH_AD_TAB = initPlayRes.splashAdTab
                        AdConstants.NATIVE_AD_TAB = initPlayRes.nativeAdTab
                        AdConstants.REWARD_AD_TAB_CSJ = initPlayRes.rewardAdTabCsj
                        AdConstants.REWARD_AD_TAB_ONLY_CSJ = initPlayRes.rewardAdTabOnlyCsj
                        AdConstants.REWARD_AD_TAB = initPlayRes.rewardAdTab
                        AdConstants.SHOW_REWARD_AD_DIALOG = initPlayRes.showRewardAdDialog
                        AdConstants.INSERT_AD_TAB = initPlayRes.insertAdTab
                        AdConstants.BANNER_AD_TAB_DIALOG = initPlayRes.bannerAdTabDialog
                        AdConstants.BANNER_AD_TAB = initPlayRes.bannerAdTab
                        AdConstants.REWARD_AD_MORE_SPECIAL = initPlayRes.rewardAdMoreSpecial
                        AdConstants.INSERT_AD_OPTION = initPlayRes.insertAdOption
                        AdConstants.DRAW_INSERT_AD_TAB = initPlayRes.drawInsertAdTab
                        AdConstants.CSJ_AD_POSITION = initPlayRes.csjAdPosition

                        expiringPrefs.putBoolean(
                            this,
                            AdConstants.EXPIRE_KEY,
                            true,
                            AdConstants.DURATION_VALUE,
                            TimeUnit.DAYS
                        )
                    }
                }, {
                    val errorMessage = "getInitPlayInfo error: " + it
                    expiringPrefs.putBoolean(
                        this,
                        AdConstants.EXPIRE_KEY,
                        true,
                        AdConstants.DURATION_VALUE,
                        TimeUnit.DAYS
                    )
                })
            }
        }
    }

    @Throws(IllegalAccessException::class, InstantiationException::class)
    override fun replaceFragment(clazz: Class<out Fragment>, args: Bundle?) {
        // newInstance needs an accessible no-arg constructor and throws the exceptions declared
        // above if there isn't one.
        val fragment = clazz.newInstance()
        args?.let {
            fragment.arguments = it
        }
        // The fragment goes into fl_fragment, not into the pager, and is not added to the back
        // stack, so Back does not undo the swap.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fl_fragment, fragment)
            .commit()
    }

    override fun startNewActivity(clazz: Class<out Activity>) {
        val intent = Intent(this, clazz)
        startActivity(intent)
    }

    override fun switchTab(isHideTabs: Boolean) {
        // Hiding the tabs shows deleteLayout in their place; the two views are always toggled as a
        // pair.
        if (isHideTabs) {
            deleteLayout.visibility = View.VISIBLE
            tabLayout.visibility = View.GONE
        } else {
            deleteLayout.visibility = View.GONE
            tabLayout.visibility = View.VISIBLE
        }
    }

    override fun switchToFragment(name: String, args: Bundle?) {
        // indexOf returns -1 for an unknown title, which fails the range check so nothing happens.
        // With duplicate titles the first one wins.
        val index = mTitles.indexOf(name)
        if (index in 0 until mTitles.size) {
            pager.currentItem = index
            tabLayout.getTabAt(index)?.select()
            // The args, which may be null, go out on the bus only after the tab switch, for
            // whichever fragment listens for FragmentArgsEvent.
            Bus.getInstance().sendEvent(FragmentArgsEvent(args))
        }
    }

}
