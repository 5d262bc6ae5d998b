/*
 * A screen that drives the short-drama SDK service by hand. Each button wired in onCreate calls
 * one DJXSdk.service() method and shows the outcome in a TextView, a Toast or the log. The
 * history, favor-list, episode-status and user-action buttons first check DJXSdk.isStartSuccess();
 * when that is false only the episode-status button reports it, with a toast. The spinner and the
 * confirm button share the userActionType field: the spinner's listener writes it, and the confirm
 * handler reads it to pick likeEpisode or favorDrama with a true or false flag.
 */
package com.ralrevel.aikan.drama

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXEpisodeStatus
import com.bytedance.sdk.djx.model.DJXOthers
import com.ralrevel.aikan.R
import com.ralrevel.aikan.utils.DemoLog
import com.ralrevel.aikan.utils.JsonFormat

/**
 * Holds no data of its own beyond the selected user action. All results go straight from SDK
 * callbacks into views or the log.
 */
class DramaApiActivity : AppCompatActivity() {

    /**
     * Written only by the spinner listener and read only by the confirm click handler. It starts
     * as LIKE, so a confirm before any spinner event sends a like.
     */
    private var userActionType: UserAction = UserAction.LIKE

    /**
     * Builds a fresh callback for one user-action call. Both outcomes only show a short toast
     * carrying the given name, so the four actions differ in feedback only by this label. The
     * success data and DJXOthers are ignored.
     */
    private fun userActionCallback(name: String): IDJXService.IDJXCallback<Any> {
        return object :IDJXService.IDJXCallback<Any> {
            override fun onError(code: Int, msg: String?) {
                Toast.makeText(this@DramaApiActivity, "用户行为：$name 失败 code=$code, msg=$msg", Toast.LENGTH_SHORT).show()
            }

            override fun onSuccess(data: Any?, others: DJXOthers?) {
                Toast.makeText(this@DramaApiActivity, "用户行为：$name 成功", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.drama_activity_api)

        // Fetches the watch history with both numeric arguments set to 0. The result is written
        // into tv_drama_history_info, which the clear button below empties again.
        findViewById<Button>(R.id.btn_get_drama_history).setOnClickListener {
            if (DJXSdk.isStartSuccess()) {
                DJXSdk.service().getDramaHistory(0, 0, object : IDJXService.IDJXDramaCallback {
                    override fun onError(code: Int, msg: String?) {
                        DemoLog.e(TAG, "getDramaHistory error code = $code, msg = $msg")
                        // it is the clicked Button, so the toast uses that view's context rather
                        // than the activity reference.
                        Toast.makeText(it.context, "获取失败：$code, $msg", Toast.LENGTH_LONG).show()
                    }

                    override fun onSuccess(dramaList: MutableList<DJXDrama>?, info: MutableMap<String, Any>?) {
                        DemoLog.d(TAG, "getDramaHistory success, dramaList = $dramaList")
                        // The TextView is looked up inside the callback, at the moment the result
                        // arrives, rather than captured when the click happens.
                        val tv: TextView = findViewById(R.id.tv_drama_history_info)
                        // The formatted list replaces any earlier text, so each successful fetch
                        // shows only the latest history.
                        tv.text = JsonFormat.format(dramaList)
                    }
                })
            }
        }

        // Clears the history on the service side. Only on success is the shown history text reset,
        // so a failed clear leaves the old list visible.
        findViewById<Button>(R.id.btn_clear_drama_history).setOnClickListener{
            if (DJXSdk.isStartSuccess()) {
                DJXSdk.service().clearDramaHistory(object : IDJXService.IDJXDramaCallback {
                    override fun onError(code: Int, msg: String?) {
                        DemoLog.d(TAG, "clearDramaHistory error code = $code, msg = $msg")
                        Toast.makeText(it.context, "清除失败：$code, $msg", Toast.LENGTH_LONG).show()
                    }

                    override fun onSuccess(dataList: MutableList<DJXDrama>?, info: MutableMap<String, Any>?) {
                        DemoLog.e(TAG, "clearDramaHistory success")
                        val tv: TextView = findViewById(R.id.tv_drama_history_info)
                        // An empty string here means a history fetch is needed again to show
                        // anything.
                        tv.text = ""
                    }
                })
            }
        }

        // 获取全部分类feed流
        findViewById<Button>(R.id.btn_request_category_feed).setOnClickListener{
            // Requests recommended dramas with the fixed arguments 1 and 20. The result is only
            // logged, one line per drama, and nothing is written to the screen.
            DJXSdk.service().requestAllDramaByRecommend(1, 20, object : IDJXService.IDJXDramaCallback {
                override fun onError(code: Int, msg: String?) {
                    Toast.makeText(this@DramaApiActivity, "请求失败", Toast.LENGTH_SHORT).show()
                    DemoLog.d(TAG, "request failed, code = $code, msg = $msg")
                }

                override fun onSuccess(dramaList: List<DJXDrama>?, info: Map<String, Any>?) {
                    Toast.makeText(this@DramaApiActivity, "请求成功", Toast.LENGTH_SHORT).show()
                    DemoLog.d(TAG, "request success, drama size = ${dramaList?.size}")
                    // A null list logs "drama size = null" and skips the loop. An empty list logs
                    // size 0 and nothing more.
                    dramaList?.forEach {
                        DemoLog.d(TAG, "drama:$it")
                    }
                }
            })
        }

        // 获取全部分类列表
        findViewById<Button>(R.id.btn_request_all_drama).setOnClickListener{
            // Same call, same fixed arguments 1 and 20 and same handling as the button above. No
            // text field on the screen feeds into it.
            DJXSdk.service().requestAllDramaByRecommend(1, 20, object :IDJXService.IDJXDramaCallback {
                override fun onError(code: Int, msg: String?) {
                    Toast.makeText(this@DramaApiActivity, "请求失败", Toast.LENGTH_SHORT).show()
                    DemoLog.d(TAG, "request failed, code = $code, msg = $msg")
                }

                override fun onSuccess(dataList: List<DJXDrama>?, info: Map<String, Any>?) {
                    Toast.makeText(this@DramaApiActivity, "请求成功", Toast.LENGTH_SHORT).show()
                    DemoLog.d(TAG, "request success, drama size = ${dataList?.size}")
                    dataList?.forEach {
                        DemoLog.d(TAG, "drama:$it")
                    }
                }
            })
        }

        // 获取指定分类列表
        findViewById<Button>(R.id.btn_request_category_list).setOnClickListener{
            // Same recommended-drama request again; only the button id differs.
            DJXSdk.service().requestAllDramaByRecommend(1, 20, object :IDJXService.IDJXDramaCallback {
                override fun onError(code: Int, msg: String?) {
                    Toast.makeText(this@DramaApiActivity, "请求失败", Toast.LENGTH_SHORT).show()
                    DemoLog.d(TAG, "request failed, code = $code, msg = $msg")
                }

                override fun onSuccess(dataList: List<DJXDrama>?, info: Map<String, Any>?) {
                    Toast.makeText(this@DramaApiActivity, "请求成功", Toast.LENGTH_SHORT).show()
                    DemoLog.d(TAG, "request success, drama size = ${dataList?.size}")
                    dataList?.forEach {
                        DemoLog.d(TAG, "drama:$it")
                    }
                }
            })
        }

        // 获取指定id短剧
        findViewById<Button>(R.id.btn_request_id_drama).setOnClickListener{
            // Same request again. No drama id is read from the screen for this call.
            DJXSdk.service().requestAllDramaByRecommend(1, 20, object :IDJXService.IDJXDramaCallback {
                override fun onError(code: Int, msg: String?) {
                    Toast.makeText(this@DramaApiActivity, "请求失败", Toast.LENGTH_SHORT).show()
                    DemoLog.d(TAG, "request failed, code = $code, msg = $msg")
                }

                override fun onSuccess(dataList: List<DJXDrama>?, info: Map<String, Any>?) {
                    Toast.makeText(this@DramaApiActivity, "请求成功", Toast.LENGTH_SHORT).show()
                    DemoLog.d(TAG, "request success, drama size = ${dataList?.size}")
                    dataList?.forEach {
                        DemoLog.d(TAG, "drama:$it")
                    }
                }
            })
        }

        // 获取指定分类的同类型的其它短剧
        findViewById<Button>(R.id.btn_request_category_drama).setOnClickListener{
            // Same request again, with the same log-only success path.
            DJXSdk.service().requestAllDramaByRecommend(1, 20, object :IDJXService.IDJXDramaCallback {
                override fun onError(code: Int, msg: String?) {
                    Toast.makeText(this@DramaApiActivity, "请求失败", Toast.LENGTH_SHORT).show()
                    DemoLog.d(TAG, "request failed, code = $code, msg = $msg")
                }

                override fun onSuccess(dataList: List<DJXDrama>?, info: Map<String, Any>?) {
                    Toast.makeText(this@DramaApiActivity, "请求成功", Toast.LENGTH_SHORT).show()
                    DemoLog.d(TAG, "request success, drama size = ${dataList?.size}")
                    dataList?.forEach {
                        DemoLog.d(TAG, "drama:$it")
                    }
                }
            })
        }

        // 根据关键词搜索短剧
        findViewById<Button>(R.id.btn_search_drama).setOnClickListener{
            // Same request again. No search keyword is read or sent.
            DJXSdk.service().requestAllDramaByRecommend(1, 20, object :IDJXService.IDJXDramaCallback {
                override fun onError(code: Int, msg: String?) {
                    Toast.makeText(this@DramaApiActivity, "请求失败", Toast.LENGTH_SHORT).show()
                    DemoLog.d(TAG, "request failed, code = $code, msg = $msg")
                }

                override fun onSuccess(dataList: List<DJXDrama>?, info: Map<String, Any>?) {
                    Toast.makeText(this@DramaApiActivity, "请求成功", Toast.LENGTH_SHORT).show()
                    DemoLog.d(TAG, "request success, drama size = ${dataList?.size}")
                    dataList?.forEach {
                        DemoLog.d(TAG, "drama:$it")
                    }
                }
            })
        }

        // 验证参数是否合法
        findViewById<Button>(R.id.btn_verify_drama_params).setOnClickListener{
            // Like the other request buttons in this group, this one calls the service without
            // checking DJXSdk.isStartSuccess() first.
            DJXSdk.service().requestAllDramaByRecommend(1, 20, object : IDJXService.IDJXDramaCallback{
                override fun onError(code: Int, msg: String?) {
                    Toast.makeText(this@DramaApiActivity, "请求失败", Toast.LENGTH_SHORT).show()
                    DemoLog.d(TAG, "request failed, code = $code, msg = $msg")
                }

                override fun onSuccess(dataList: List<DJXDrama>?, info: Map<String, Any>?) {
                    Toast.makeText(this@DramaApiActivity, "请求成功", Toast.LENGTH_SHORT).show()
                    DemoLog.d(TAG, "request success, drama size = ${dataList?.size}")
                    dataList?.forEach {
                        DemoLog.d(TAG, "drama:$it")
                    }
                }
            })
        }

        // 获取剧集锁定状态，显示仍锁定的集数
        findViewById<Button>(R.id.btn_get_episodes_status).setOnClickListener{
            if (DJXSdk.isStartSuccess()) {
                // Both ids are parsed from EditTexts; blank or non-numeric text becomes 0. For
                // example, "abc" as drama id and "" as free set give getEpisodesStatus(0, 0, ...).
                DJXSdk.service().getEpisodesStatus(
                    findViewById<EditText>(R.id.et_ep_status_drama_id).text?.toString()?.toLongOrNull() ?: 0L,
                    findViewById<EditText>(R.id.et_ep_status_free_set).text?.toString()?.toIntOrNull() ?: 0,
                    object : IDJXService.IDJXCallback<Any> {
                        override fun onError(code: Int, msg: String?) {
                            DemoLog.e(TAG, "请求解锁进度失败")
                            Toast.makeText(this@DramaApiActivity, "请求失败", Toast.LENGTH_SHORT).show()
                        }

                        override fun onSuccess(data: Any?, others: DJXOthers?) {
                            DemoLog.i(TAG, "DJXEpisodeStatuses: $data")
                            val sb = StringBuilder()
                            if(data != null) {
                                val lockedEpisodes = mutableListOf<DJXEpisodeStatus>()
                                // The untyped result is treated as a list of DJXEpisodeStatus.
                                // Entries whose isLocked is true are collected, and the others are
                                // dropped.
                                for (status in data as List<DJXEpisodeStatus>) {
                                    if(status.isLocked) {
                                        lockedEpisodes.add(status)
                                    }
                                }
                                // Every locked episode adds its index and a comma. Locked indices
                                // 3 and 5 give "3,5," at this point.
                                lockedEpisodes.forEach {
                                    sb.append(it.index).append(",")
                                }
                            }
                            // Removes the trailing comma, turning "3,5," into "3,5". The emptiness
                            // check keeps this from running when data was null or nothing was
                            // locked, in which case the TextView is set to "".
                            if(sb.isNotEmpty()) sb.deleteCharAt(sb.length - 1)
                            val tv = findViewById<TextView>(R.id.tv_episodes_status_info)
                            tv.text = "$sb"
                        }

                    })
            } else {
                // This is the only button in the activity that tells the user the SDK has not
                // started; the others do nothing in that case.
                Toast.makeText(this, "sdk还未初始化", Toast.LENGTH_SHORT).show()
            }
        }

        // 用户行为相关功能（点赞，收藏）定义
        // region
        // 用户行为定义
        val spinner = findViewById<Spinner>(R.id.sp_user_action)
        // The spinner's entries come from a string-array resource. Their order must line up with
        // the position numbers handled in onItemSelected below.
        val adapter = ArrayAdapter.createFromResource(this,
            R.array.drama_user_action_event_planets_array, R.layout.drama_spinner_item
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Positions 0 to 3 map to LIKE, CANCEL_LIKE, FAVOR and CANCEL_FAVOR. Any other
                // position leaves the previous choice in place.
                when(position) {
                    0 -> {
                        userActionType = UserAction.LIKE
                    }
                    1 -> {
                        userActionType = UserAction.CANCEL_LIKE
                    }
                    2 -> {
                        userActionType = UserAction.FAVOR
                    }
                    3 -> {
                        userActionType = UserAction.CANCEL_FAVOR
                    }
                }
            }

            // Falls back to LIKE, the same value the field starts with.
            override fun onNothingSelected(parent: AdapterView<*>?) {
                userActionType = UserAction.LIKE
            }

        }


        // Reads the current field values on every click, so edits made after the spinner choice
        // are still picked up.
        findViewById<Button>(R.id.btn_user_action_confirm).setOnClickListener {
            // Empty text falls back to drama id 1; text that is not a Long gives 0, which the SDK
            // answers as an error.
            val dramaId = findViewById<EditText>(R.id.et_drama_id).text.toString().let {
                if (it.isNotEmpty()) it.toLongOrNull() ?: 0L else 1L
            }
            // Empty text falls back to episode index 1; text that is not an Int gives 0.
            val index = findViewById<EditText>(R.id.et_drama_index).text.toString().let {
                if (it.isNotEmpty()) it.toIntOrNull() ?: 0 else 1
            }
            // If the SDK has not started, the click gives no toast or log, unlike the
            // episode-status button.
            if (DJXSdk.isStartSuccess()) {
                when(userActionType) {
                    UserAction.LIKE -> {
                        // Only the like actions send the episode index. Favor and unfavor use the
                        // drama id alone, so the index field has no effect for them.
                        DJXSdk.service().likeEpisode(dramaId, index, true, userActionCallback("like"))
                    }
                    UserAction.CANCEL_LIKE -> {
                        DJXSdk.service().likeEpisode(dramaId, index, false, userActionCallback("cancel_like"))
                    }
                    UserAction.FAVOR -> {
                        DJXSdk.service().favorDrama(dramaId, true, userActionCallback("favor"))
                    }
                    UserAction.CANCEL_FAVOR -> {
                        DJXSdk.service().favorDrama(dramaId, false, userActionCallback("cancel_favor"))
                    }
                }
            }
        }
        // endregion

        // 获取短剧收藏历史
        findViewById<Button>(R.id.btn_get_favor_list).setOnClickListener{
            if (DJXSdk.isStartSuccess()) {
                // Fetches the favorites list with both numeric arguments set to 0 and shows the
                // formatted result in tv_drama_favor_info.
                DJXSdk.service().getFavorList(0, 0, object : IDJXService.IDJXDramaCallback {
                    override fun onError(code: Int, msg: String?) {
                        DemoLog.e(TAG, "clearDramaHistory error code = $code, msg = $msg")
                        Toast.makeText(it.context, "获取失败：$code, $msg", Toast.LENGTH_LONG).show()
                    }

                    override fun onSuccess(dataList: MutableList<DJXDrama>?, info: MutableMap<String, Any>?) {
                        DemoLog.d(TAG, "getDramaHistory success, dramaList = $dataList")
                        val tv: TextView = findViewById(R.id.tv_drama_favor_info)
                        // Each success replaces the shown text. A failure leaves the old text and
                        // only toasts the code and message.
                        tv.text = JsonFormat.format(dataList)
                    }
                })
            }
        }
    }

    /**
     * 待操作的用户行为类型
     *
     * 用户行为支持：点赞/取消赞/收藏/取消收藏
     */
    enum class UserAction {
        /**
         * The spinner maps positions to these constants by explicit numbers, not by ordinal, so
         * reordering the constants does not change which action a position selects.
         */
        LIKE,
        CANCEL_LIKE,
        FAVOR,
        CANCEL_FAVOR
    }


    companion object {
        /**
         * The log tag shared by every DemoLog call in the activity and its callbacks.
         */
        private const val TAG = "DramaApiActivity";
    }
}
