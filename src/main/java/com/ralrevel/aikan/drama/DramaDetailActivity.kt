/*
 * Shows one drama in a player screen with a custom header, episode grid and like, favor and
 * episode-select buttons. onCreate binds the views and takes the drama from the companion's
 * outerDrama. Once the SDK reports it has started, init builds a drama detail widget from intent
 * extras through getDramaDetailConfig, puts the widget's fragment into fl_container, and fills the
 * header and button listeners. Handler runnables are re-posted in onResume and removed in onPause,
 * onStop and onDestroy. Banner, in-feed native and reward ads are gated by the getAdTab flags,
 * which onCreate copies from AdConstants.
 */
package com.ralrevel.aikan.drama

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXCustomView
import com.bytedance.sdk.djx.IDJXReportDelegate
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.core.business.view.like.DJXLikeButton
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.model.DJXEpisodeStatus
import com.bytedance.sdk.djx.model.DJXOthers
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.evvanor.adsdk.facade.EABannerAd
import com.evvanor.adsdk.facade.EANativeExpressAd
import com.evvanor.adsdk.service.EAADListener
import com.ralrevel.aikan.R
import com.ralrevel.aikan.constants.AdConstants
import com.ralrevel.aikan.utils.DefaultAdListener
import com.ralrevel.aikan.utils.DefaultDramaListener
import com.ralrevel.aikan.utils.DemoLog
import com.ralrevel.aikan.utils.ScaleAndCropTransformation

import com.squareup.picasso.Picasso

/**
 * 自定义短剧界面
 * 可以参照此示例自行构造DJXWidgetDramaDetailParams以达到自定义数据
 */
@Keep
class DramaDetailActivity : AppCompatActivity() {
    /**
     * Copied from outerDrama in onCreate. While it is null, initWidget creates no widget, and init
     * sets up no adapter, header text or button listeners.
     */
    internal var drama: DJXDrama? = null
    internal var rewardContainer: FrameLayout? = null

    private var myDjDramaImageView: ImageView? = null
    private var imDramaSearch: ImageView? = null//跳转搜索页面的图标
    private var myDjDramaDesc: TextView? = null
    private var myDjDramaTitle: TextView? = null
    private var myDjDramaType: TextView? = null
    private var myDjDramaTotal: TextView? = null
    internal var myDjDrawControllerLayout: ConstraintLayout? = null
    internal var myDjDramaTitleLayout: RelativeLayout? = null
    internal var myDjBtnDrawLike: DJXLikeButton? = null//点赞按钮
    internal var myDjTvDrawLikeNum: TextView? = null//点赞后的数量展示
    private var myDjBtnDrawSelect: DJXLikeButton? = null//选集按钮
    private var myDjTvDrawSelect: TextView? = null
    internal var myDjBtnDrawFavor: DJXLikeButton? = null//收藏按钮
    private var myDjTvDrawFavor: TextView? = null

    internal var rootLayout: ViewGroup? = null // rootLayout for the Activity
    internal var dpWidget: IDJXWidget? = null
    internal var adapter: DramaListAdapter? = null
    internal var myDialog: Dialog? = null
    internal var dialogProgressBar: ProgressBar? = null
    /**
     * csjReward resets this to false at the start of every load, so a reward from an earlier ad
     * never counts for the next one.
     */
    internal var isRewardArrived: Boolean = false

    internal var bannerContainer: FrameLayout? = null

    /**
     * Keeps init to one successful pass even though both onCreate and every onResume call it. init
     * sets it to true even when no widget was created, and after that later calls return at once.
     */
    private var isInited: Boolean = false

    private var adIsLoaded: Boolean = false

    /**
     * These are static fields, so a caller must set outerDrama, and enterFrom if needed, before
     * starting this activity. The values outlive the activity and are seen by the next instance
     * unless they are overwritten.
     */
    companion object {
        private const val TAG = "DramaDetailActivityCC"

        var enterFrom: DJXWidgetDramaDetailParams.DJXDramaEnterFrom = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT

        var outerDrama: DJXDrama? = null
    }

    private val freeSet by lazy {
        intent.getIntExtra("key_drama_free_set", AdConstants.REWARD_AD_FREE)
    }

    internal val lockSet by lazy {
        intent.getIntExtra("key_drama_lock_set", AdConstants.REWARD_AD_MORE)
    }

    /**
     * The extra is scaled by 1000 before it reaches currentDuration. For example, an extra of 30
     * gives 30000, and a missing extra gives 0.
     */
    internal val playDuration by lazy {
        intent.getIntExtra("key_drama_play_duration", 0) * 1000
    }

    private val enableInfiniteScroll by lazy {
        intent.getBooleanExtra("key_drama_enable_infinity", true)
    }

    private val enableCustomReport by lazy {
        intent.getBooleanExtra("key_custom_report_page", false)
    }

    /**
     * The as? cast means a missing extra and an extra of another type both fall back to
     * MODE_SPECIFIC.
     */
    private val adMode by lazy {
        (intent.getSerializableExtra("key_drama_ad_mode") as? DJXDramaUnlockAdMode)
            ?: DJXDramaUnlockAdMode.MODE_SPECIFIC
    }

    /**
     * Defaults to -1 when the extra is absent, and is handed to the widget as the string "-1".
     */
    internal val fromGid by lazy {
        intent.getLongExtra("from_gid", -1)
    }

    private val insertDrawAd by lazy {
        intent.getBooleanExtra("key_drama_insert_draw_ad", true)
    }

    private val insertDrawAdConfigStr by lazy {
        intent.getStringExtra("key_drama_insert_draw_ad_config")
    }

    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread. runnableCode
     * and dialogRunnableCode are stopped and restarted through this handler by the lifecycle
     * methods below.
     */
    internal val handler = Handler(Looper.getMainLooper())
    internal var runnableCode: Runnable? = null
    internal var dialogRunnableCode: Runnable? = null

    internal var dramaIndex = 1
    /**
     * Built on first access, which happens when getDramaDetailConfig passes it to the config. The
     * trailing () calls the provider's invoke operator to produce the listener.
     */
    private val dramaDetailListener: IDJXDramaListener by lazy {
        DramaDetailListenerProvider(this)()
    }

    /**
     * A Kotlin object, so these flags are shared by the whole process rather than held per
     * activity. onCreate overwrites every field from AdConstants, so the initial values here only
     * apply before the first onCreate.
     */
    object getAdTab {
        var BANNER_AD_TAB = false
        var BANNER_AD_TAB_DIALOG = false
        var INSERT_AD_TAB = false
        var REWARD_AD_TAB = false
        var SHOW_REWARD_AD_DIALOG = false
        var REWARD_AD_TAB_CSJ = false
        var FULLSCREEN_AD_TAB = false
        var NATIVE_AD_TAB = false
        var CSJ_AD_POSITION = "YOUR_CSJ_CODE_ID"
        var REWARD_AD_TAB_ONLY_CSJ = false
    }

    @SuppressLint("MissingInflatedId")
    private fun init() {
        // onResume calls init again after onCreate, and this return stops the fragment from being
        // replaced and the listeners from being re-attached a second time.
        if (isInited) {
            return
        }
        imDramaSearch?.setOnClickListener {
            val intent = Intent(this@DramaDetailActivity, SearchStyleActivity::class.java)
            startActivity(intent)
        }
        initWidget()
        // The fragment transaction and all header setup depend on initWidget having created a
        // widget, which only happens when drama is non-null.
        if (dpWidget != null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, dpWidget!!.fragment).commit()

            // The adapter's item count is drama.total, so the grid shows one cell per episode
            // before any episode status has arrived.
            drama?.let { drama ->
                adapter = DramaListAdapter(
                    drama.total,
                    DramaClickListener(drama, this@DramaDetailActivity)
                )


                myDjDramaTitle?.text = drama.title?.toString()
                myDjDramaDesc?.text = drama.desc?.toString()
                //控件控制类型和总集数的维度
                myDjDramaType?.text = drama.type?.toString()
                // If total turns into null, the elvis gives an empty string and the label reads
                // only "集".
                val total = drama.total?.toString()?:""
                myDjDramaTotal?.text = "${total}集"
                // 加载封面图片
                val builder = Picasso.get().load(drama.coverImage)
                // The cover is scaled and cropped through ScaleAndCropTransformation(250) before
                // Picasso places it in myDjDramaImageView.
                builder.transform(ScaleAndCropTransformation(250))
                builder.into(myDjDramaImageView)

                // 设置点击监听器
                myDjBtnDrawSelect?.setOnClickListener(
                    OpenDramaListListener(drama, this)
                )
                myDjBtnDrawLike?.setOnClickListener(
                    LikeClickListener(drama, this)
                )
                myDjBtnDrawFavor?.setOnClickListener(
                    FavorClickListener(drama, this)
                )
            }
        }
        isInited = true
    }

    private fun initWidget() {
        val dramaDetailConfig = getDramaDetailConfig()

        // Without a drama there is no id or index to pass to obtain, so dpWidget stays null.
        if (drama != null) {
            dpWidget = DJXSdk.factory().createDramaDetail(
                DJXWidgetDramaDetailParams
                    .obtain(
                        drama!!.id, drama!!.index,
                        dramaDetailConfig
                    )
                    .currentDuration(playDuration)
                    .fromGid(fromGid.toString())
                    .from(enterFrom)
            )
        }
    }

    /**
     * Turns intent extras into the widget config. The unlock mode, free episode count and
     * DramaUnlockListener are fixed at obtain time, and the setters below add options on top. An
     * optional extra that is missing falls back to the default written beside it.
     */
    fun getDramaDetailConfig(): DJXDramaDetailConfig {
        val config = DJXDramaDetailConfig.obtain(adMode, freeSet, DramaUnlockListener(this))
        config.infiniteScrollEnabled(enableInfiniteScroll)
        config.listener(DefaultDramaListener(dramaDetailListener))
        config.adListener(DefaultAdListener())

        config.hideLikeButton(intent.getBooleanExtra("key_drama_hide_like_button", false))
        config.hideFavorButton(intent.getBooleanExtra("key_drama_hide_favor_button", false))
        // Unlike the other hide flags, this one defaults to true, so the reward dialog is hidden
        // unless the caller passes false.
        config.hideRewardDialog(intent.getBooleanExtra("key_drama_hide_reward_dialog", true))
        config.hideBack(intent.getBooleanExtra("key_drama_hide_back", false), null)

        config.hideTopInfo(intent.getBooleanExtra("key_drama_hide_top_info", false))
        config.hideBottomInfo(intent.getBooleanExtra("key_drama_hide_bottom_info", false))
        config.hideMore(intent.getBooleanExtra("key_drama_hide_more", false))

        config.hideCellularToast(intent.getBooleanExtra("key_drama_hide_cellular_toast", false))

        config.setScriptTipsTopMargin(intent.getIntExtra("key_drama_script_top_margin", 10))
        config.setIcpTipsBottomMargin(intent.getIntExtra("key_drama_icp_bottom_margin", 10))

        config.setTopOffset(intent.getIntExtra("key_drama_top_offset", 5))
        // A missing extra gives -1 here, while the top offset defaults to 5.
        config.setBottomOffset(intent.getIntExtra("key_drama_bottom_offset", -1))

        // Only when the key_custom_report_page extra is true does the SDK's report entry open
        // DramaCustomReportActivity through enterCustomReport.
        if (enableCustomReport) {
            config.setCustomReport(
                object : IDJXReportDelegate {
                    override fun onEnter(context: Context, gid: Long) {
                        enterCustomReport(context, gid)
                    }
                }
            )
        }

        // The extra defaults to true, so DetailAdProvider is installed unless the caller turns it
        // off.
        if (insertDrawAd) {
            config.adCustomProvider(DetailAdProvider(this))
        }

        return config
    }

    /**
     * Does nothing while drama is null. The gid supplied by the SDK is forwarded as
     * drama_group_id. The activity is started from this activity, and the context argument is used
     * only to build the Intent.
     */
    private fun enterCustomReport(context: Context, gid: Long) {
        drama?.let {
            val intent = Intent(context, DramaCustomReportActivity::class.java)
            intent.putExtra("drama_group_id", gid)
            startActivity(intent)
        }
    }

    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getAdTab.BANNER_AD_TAB = AdConstants.BANNER_AD_TAB
        getAdTab.BANNER_AD_TAB_DIALOG = AdConstants.BANNER_AD_TAB_DIALOG
        getAdTab.INSERT_AD_TAB = AdConstants.INSERT_AD_TAB
        getAdTab.REWARD_AD_TAB = AdConstants.REWARD_AD_TAB
        getAdTab.SHOW_REWARD_AD_DIALOG = AdConstants.SHOW_REWARD_AD_DIALOG
        getAdTab.REWARD_AD_TAB_CSJ = AdConstants.REWARD_AD_TAB_CSJ
        getAdTab.FULLSCREEN_AD_TAB = AdConstants.FULLSCREEN_AD_TAB
        getAdTab.NATIVE_AD_TAB = AdConstants.NATIVE_AD_TAB
        getAdTab.CSJ_AD_POSITION = AdConstants.CSJ_AD_POSITION
        getAdTab.REWARD_AD_TAB_ONLY_CSJ = AdConstants.REWARD_AD_TAB_ONLY_CSJ
        setContentView(R.layout.drama_activity_detail)
        rewardContainer = findViewById(R.id.my_reward_container)
        //赋值
        imDramaSearch = findViewById(R.id.dj_draw_drama_search)
        rootLayout = findViewById(R.id.dj_root_layout)
        myDjDramaTitleLayout = findViewById(R.id.my_dj_drama_title_layout)
        myDjDramaTitle = findViewById(R.id.my_dj_drama_title)
        myDjDramaType = findViewById(R.id.my_dj_drama_type)
        myDjDramaTotal = findViewById(R.id.my_dj_drama_total)
        myDjDramaDesc = findViewById(R.id.my_dj_drama_desc)
        myDjDramaImageView = findViewById(R.id.my_dj_drama_image)
        myDjDrawControllerLayout = findViewById(R.id.my_dj_draw_controller_layout)
        myDjBtnDrawLike = findViewById(R.id.my_dj_btn_draw_like)
        myDjTvDrawLikeNum = findViewById(R.id.my_dj_tv_draw_like_num)
        myDjBtnDrawFavor = findViewById(R.id.my_dj_btn_draw_favor)
        myDjTvDrawFavor = findViewById(R.id.my_dj_tv_draw_favor)
        myDjBtnDrawSelect = findViewById(R.id.my_dj_btn_draw_select)
        myDjTvDrawSelect = findViewById(R.id.my_dj_tv_draw_select)


        // outerDrama must already be set here, because init reads drama to decide whether to build
        // the widget.
        drama = DramaDetailActivity.outerDrama
        Log.d(TAG, "drama$drama")
        // If the SDK has not started yet, setup waits until an onResume in which isStartSuccess
        // returns true.
        if (DJXSdk.isStartSuccess()) {
            init()
            isClick = 0
        }
    }

    private var isClick: Int = 0
    /**
     * Destroys the widget and drops any pending runnables so they cannot run against a finished
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        dpWidget?.destroy()
        runnableCode?.let { handler.removeCallbacks(it) }
        dialogRunnableCode?.let { handler.removeCallbacks(it) }
    }

    /**
     * Stops both runnables while the screen is not in the foreground. onResume posts them again.
     */
    override fun onPause() {
        super.onPause()
        runnableCode?.let { handler.removeCallbacks(it) }
        dialogRunnableCode?.let { handler.removeCallbacks(it) }
    }

    override fun onResume() {
        super.onResume()
        if (DJXSdk.isStartSuccess()) init()
        // Removing the runnable before posting it keeps only one pending copy, so resuming
        // repeatedly does not make it run several times in parallel.
        runnableCode?.let { handler.removeCallbacks(it); handler.post(it) }
        // The dialog runnable restarts only while the dialog is still showing.
        if (myDialog?.isShowing == true) dialogRunnableCode?.let { handler.removeCallbacks(it); handler.post(it) }

    }

    override fun onStop() {
        super.onStop()
        runnableCode?.let { handler.removeCallbacks(it) }
        dialogRunnableCode?.let { handler.removeCallbacks(it) }
    }

    internal interface OnDramaClickListener {
        fun onDramaClick(dramaIndex: Int)
        fun closeProgress()
    }

    /**
     * Episode grid with total cells. Cell labels and status lookups are 1-based, while clicks
     * report the 0-based adapter position.
     */
    internal class DramaListAdapter(
        private val total: Int,
        private val listener: OnDramaClickListener
    ) :
        RecyclerView.Adapter<DramaListAdapter.ViewHolder>() {

        private var episodeStatusList: List<DJXEpisodeStatus> = listOf()
        /**
         * Keyed by each status's getIndex. If two statuses share an index, associateBy keeps the
         * last one.
         */
        private var episodeStatusMap: Map<Int, DJXEpisodeStatus> = mapOf()
        /**
         * Starts at 0, which matches no cell, so no cell is highlighted until
         * updateEpisodeStatusList supplies the current episode.
         */
        private var dramaIndex = 0

        open class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view)

        /**
         * Rebuilds the lookup map, redraws every cell, and then calls closeProgress, so the
         * progress indicator is dismissed only after the new statuses are in place.
         */
        fun updateEpisodeStatusList(episodeStatusList: List<DJXEpisodeStatus>, index: Int) {
            this.dramaIndex = index
            this.episodeStatusList = episodeStatusList
            this.episodeStatusMap = episodeStatusList.associateBy { it.getIndex() }
            notifyDataSetChanged()
            listener.closeProgress()
        }

        override fun getItemCount(): Int {
            return total
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.recycler_drama_dialog_item_view, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The click passes position, not position + 1. For example, tapping the cell labelled
            // 3 calls onDramaClick(2).
            holder.itemView.setOnClickListener {
                Log.d(TAG, "adapter 点击了第${position + 1}集")
                listener.onDramaClick(position)
            }
            val gridItemNumber: TextView = holder.itemView.findViewById(R.id.grid_item_number)
            val gridItemIcon: ImageView = holder.itemView.findViewById(R.id.grid_item_icon)
            gridItemNumber.text = (position + 1).toString()
            // Highlight the text of the current episode
            if (dramaIndex == position + 1) {
                gridItemNumber.setTextColor(
                    ContextCompat.getColor(
                        gridItemNumber.context,
                        R.color.dj_detail_selected_color
                    )
                )
            } else {
                gridItemNumber.setTextColor(Color.WHITE)
            }
            // Reset image
            gridItemIcon.setImageResource(0)

            // Set image based on episodeStatusMap
            episodeStatusMap[position + 1]?.let { episodeStatus ->
                if (dramaIndex == episodeStatus.getIndex()) {
                    // 当前播放的剧集显示播放图标
                    gridItemIcon.setImageResource(R.drawable.dj_detail_icon_play)
                } else if (episodeStatus.isLocked()) {
                    // 已锁定的剧集显示广告图标
                    gridItemIcon.setImageResource(R.drawable.dj_detail_icon_ad)
                }
            }
        }
    }

    /**
     * Runs only when getAdTab.BANNER_AD_TAB is set. If bannerContainer is null, every ?. call
     * below does nothing.
     */
    internal fun refreshBannerAd(ctx: Context) {
        if (getAdTab.BANNER_AD_TAB) {

            val eaadListener = object : EAADListener {
                override fun onError(code: Int, message: String) {
                    Log.d(TAG, "message$message")
                }

                override fun showEnd() {
                    bannerContainer?.visibility = View.GONE
                }

                override fun onAdFailedToLoad() {
                }

                override fun onAdLoaded() {
                    bannerContainer?.background = resources.getDrawable(R.color.colorTransparent)
                }

                override fun onAdClicked() {
                }
            }
            // The container is made visible before the load. showEnd hides it again, and
            // onAdLoaded clears its background.
            bannerContainer?.visibility = View.VISIBLE
            EABannerAd.getInstance()
                .setContext(ctx)
                .setEaadListener(eaadListener)
                .setPosId("YOUR_BANNER_POS_ID")
                .setViewGroup(bannerContainer)
                .loadAndShow()
        }
    }

    /**
     * Splits on commas and parses each piece, so "1,2,3" gives [1, 2, 3] and "" gives an empty
     * list. Any piece that is not a plain integer, such as " 2" with a space, makes parseInt throw
     * NumberFormatException.
     */
    internal fun String.toNumberList(): List<Int> {
        if (isEmpty()) return emptyList()
        val list = mutableListOf<Int>()
        this.split(",").forEach {
            list.add(Integer.parseInt(it))
        }
        return list
    }

    /**
     * Builds a callback that updates the local drama after a user action succeeds. The outer code
     * selects the field that changes.
     */
    internal fun userActionCallback(code: Int): IDJXService.IDJXCallback<Any> {
        return object : IDJXService.IDJXCallback<Any> {
            /**
             * Inside onError, code names the error parameter and shadows the outer code, so both
             * placeholders in this log print the error code.
             */
            override fun onError(code: Int, msg: String?) {
                Log.d(TAG, "用户行为：$code 失败$code msg:$msg")
            }

            override fun onSuccess(data: Any?, others: DJXOthers?) {
                // Codes 10 and 11 set favoriteTime to 0L and 1L, and codes 20 and 21 set isFavor
                // to false and true. Any other code only logs.
                when (code) {
                    10 -> drama?.favoriteTime = 0L
                    11 -> drama?.favoriteTime = 1L
                    20 -> drama?.isFavor = false
                    21 -> drama?.isFavor = true
                }
                Log.d(TAG, "用户行为：$code 成功$data")
            }
        }
    }

    /**
     * A custom page the drama widget inserts into its feed. bindHolder builds the views,
     * selectHolder locks swiping, loads a native express ad and starts a countdown, and after 12
     * seconds the page unlocks and asks the widget through myListener to remove it.
     */
    internal class DramaDrawAdView internal constructor(val ctx: Context) : IDJXCustomView {
        var layout: CustomFrameLayout? = null

        /**
         * While preventScrolling is true, this layout takes every touch for itself. It stops its
         * parent from intercepting and returns true from both handlers. Once the flag is false,
         * touches follow the default handling.
         */
        internal class CustomFrameLayout(context: Context) : LinearLayout(context) {
            var preventScrolling: Boolean = true

            /**
             * Returning true here takes events away from the child views, including the ad loaded
             * into this layout, for as long as scrolling is blocked.
             */
            override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
                Log.d(TAG, "onInterceptTouchEvent  $preventScrolling${ev}")
                // 阻止滑动时禁止父 View 拦截触摸事件
                parent.requestDisallowInterceptTouchEvent(preventScrolling)
                if (preventScrolling) {
                    return true  // 拦截触摸事件
                }
                return super.onInterceptTouchEvent(ev)
            }

            override fun onTouchEvent(event: MotionEvent): Boolean {
                Log.d(TAG, "onTouchEvent  $preventScrolling${event}")
                // 阻止滑动时禁止父 View 拦截触摸事件
                parent.requestDisallowInterceptTouchEvent(preventScrolling)
                if (preventScrolling) {
                    return true  // 拦截触摸事件
                }
                return super.onTouchEvent(event)
            }
        }

        private lateinit var countdownText: TextView
        private val handler = Handler(Looper.getMainLooper())
        /**
         * selectHolder resets this to 10 each time the page is selected, so every selection
         * restarts the countdown from 10.
         */
        private var counter = 10

        /**
         * Each run shows the current counter and reposts itself 1000 later. Posted 2000 after
         * selection, it shows 10 at 2000 and 1 at 11000. At 12000 counter is 0 and it shows the
         * final hint. countdownText is lateinit, so bindHolder must have run before this fires.
         */
        private val TextRunnable = object : Runnable {
            override fun run() {
                if (counter > 0) {
                    countdownText.text = "${counter} 秒后，精彩继续"
                    counter--
                    handler.postDelayed(this, 1000)
                } else {
                    countdownText.text = "请下滑观看新的剧情哦！～"
                }
            }
        }

        /**
         * Set by notifyListener. Until then, notifyDelete calls are skipped through ?.
         */
        private var myListener: IDJXCustomView.IDJXNotifyListener? = null
        /**
         * Posted 12000 after selection, at the same time the countdown shows its final hint. It
         * unblocks touches and then asks the widget to delete this page.
         */
        private val runnable = object : Runnable {
            override fun run() {
                layout?.preventScrolling = false
                myListener?.notifyDelete()
            }
        }


        /**
         * Every call builds new views and replaces layout and countdownText. selectHolder,
         * TextRunnable and runnable act on whichever layout was bound last.
         */
        override fun bindHolder(position: Int, index: Int): View {

            countdownText = TextView(ctx).apply {
                setTextColor(Color.WHITE)
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    bottomMargin = 30
                    gravity = Gravity.TOP
                }
            }

            layout = CustomFrameLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                ).apply {
                    topMargin = 20
                }
                gravity = Gravity.CENTER
                addView(countdownText)  // 确保在布局中添加TextView
            }

            val root = LinearLayout(ctx).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                orientation = LinearLayout.VERTICAL
                background = ctx.getDrawable(R.color.colorTransparent)
                setVerticalGravity(Gravity.CENTER)
                addView(layout)  // 添加自定义布局到根布局
            }

            return root
        }


        override fun createHolder(position: Int, index: Int) {
            DemoLog.d(TAG, "DramaDrawAdView createHolder")
        }

        override fun selectHolder(position: Int, index: Int) {
            // Touches are blocked before the ad loads, so the viewer cannot swipe past this page
            // until runnable clears the flag.
            layout?.preventScrolling = true
            counter = 10
            DemoLog.d(TAG, "DramaDrawAdView selectHolder")
            val eaadListener = object : EAADListener {
                override fun onError(code: Int, message: String) {
                    Log.d(TAG, "message$message")
                }

                override fun showEnd() {
                    // If the ad reports that its display has ended, the page asks to be deleted
                    // right away, without waiting for the 12000 runnable.
                    myListener?.notifyDelete()
                }

                override fun onAdFailedToLoad() {
                }

                override fun onAdLoaded() {
                }

                override fun onAdClicked() {
                }
            }
            EANativeExpressAd.getInstance()
                .setEaadListener(eaadListener)
                .setContext(ctx)
                .setPosId("YOUR_NATIVE_POS_ID")
                .setViewGroup(layout)
                .loadAndShow()
            handler.postDelayed(TextRunnable, 2000)


            handler.postDelayed(runnable, 12000)
        }

        fun selectHolderBack(position: Int, index: Int) {
            DemoLog.d(TAG, "DramaDrawAdView selectHolder")
        }

        override fun onDestroy() {
            DemoLog.d(TAG, "DramaDrawAdView onDestroy")
        }

        /**
         * The widget hands in its listener here, and notifyDelete on it is how this page asks to
         * be removed.
         */
        override fun notifyListener(listener: IDJXCustomView.IDJXNotifyListener) {
            myListener = listener
        }

    }

    internal class DramaBannerAdView internal constructor(val ctx: Context) : FrameLayout(ctx) {

    }

    /**
     * Resets isRewardArrived, then loads a reward video for the code id in
     * getAdTab.CSJ_AD_POSITION with load type LOAD. The outcome goes to CsjRewardVideoAdListener,
     * which receives this activity and the unlock callback.
     */
    fun csjReward(callback: IDJXDramaUnlockListener.CustomAdCallback) {
        isRewardArrived = false
        val link = AdSlot.Builder()
            .setCodeId(getAdTab.CSJ_AD_POSITION)
            .setAdLoadType(TTAdLoadType.LOAD)
            .build()
        val adNative = TTAdSdk.getAdManager().createAdNative(this)
        adNative.loadRewardVideoAd(link, CsjRewardVideoAdListener(this, callback))
    }
}
