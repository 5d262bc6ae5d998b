/*
 * Shows a settings screen with a login or logout button and a vertical list of setting entries.
 * The button's label and action depend on a token stored in the "aikan_account_key" preferences,
 * which initLabel reads on every resume and after each click. The list comes from
 * TabsService.getInfo(3, ...) and falls back to DefaultConstants.MySettingTabs when that call
 * fails. TabsAdapter turns each entry's optionType into an action through callbacks into the
 * activity: 0 passes jump to showWebView, 1 starts the Activity class named by jump, and 6 asks
 * before wiping app files and the account preferences.
 */
package com.ralrevel.aikan.drama

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrevel.aikan.BaseActivity
import com.ralrevel.aikan.R
import com.ralrevel.aikan.api.TabsService
import com.ralrevel.aikan.constants.DefaultConstants
import java.io.File

class SettingActivity : BaseActivity() {
    /**
     * Cached copy of the saved token, filled by initLabel; the login button's click handler
     * branches on it.
     */
    private var token: String? = null
    lateinit var llRecyclerView: RecyclerView
    private lateinit var mContext: Context
    private lateinit var profileLinearLayout: LinearLayout
    private lateinit var versionLinearLayout: LinearLayout
    private lateinit var clearLinearLayout: LinearLayout
    private lateinit var myAgreement: LinearLayout

    private lateinit var myPrivacy: LinearLayout
    private lateinit var loginButton: Button
    private fun initLabel() {
        val sharedPreferences: SharedPreferences =
            this.getSharedPreferences("aikan_account_key", Context.MODE_PRIVATE)
        // A missing key reads as the empty default, so it counts as logged out just like an empty
        // token.
        token = sharedPreferences.getString("aikan_token", "")
        if (token.isNullOrEmpty()) {
            loginButton.setText("点击登录");
        } else {
            loginButton.setText("退出登录");
        }
    }

    private fun initLayouts() {
        // The list stays hidden until a callback sets an adapter; a successful reply whose code is
        // not 0 or whose data is null sets none, so the list stays hidden.
        llRecyclerView.visibility = View.GONE;
        llRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        TabsService(this).getInfo(3, {
            if (it.code == 0) {
                it.data?.let { tabs ->
                    val itemsList = tabs.list
                    // View changes are made inside runOnUiThread because the service callbacks are
                    // not assumed to run on the main thread.
                    runOnUiThread {
                        "initLayouts-11: ${itemsList}".e()
                        llRecyclerView.visibility = View.VISIBLE;
                        llRecyclerView?.adapter =
                            TabsAdapter(itemsList, { showWebView(it) }, {
                                startNewActivity(it)
                            }, { showClearDialog() });
                    }
                }
            }
        }, {
            "initLayouts-21: ${it}".e()
            // On failure the same adapter setup runs with the built-in default entries instead of
            // the server list.
            runOnUiThread {
                "initLayouts-22: ${DefaultConstants.MySettingTabs}".e()
                llRecyclerView.visibility = View.VISIBLE;
                llRecyclerView?.adapter =
                    TabsAdapter(DefaultConstants.MySettingTabs, { showWebView(it) }, {
                        startNewActivity(it)
                    }, { showClearDialog() });
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drama_setting)
        llRecyclerView= findViewById(R.id.my_setting_recycler);
        loginButton = findViewById(R.id.login_button)
        loginButton.setOnClickListener {
            // When logged out this opens PhoneLoginActivity, and onResume refreshes the label on
            // return; when logged in it clears the preferences, so the initLabel call right after
            // reads an empty token and shows the login label again.
            if (token.isNullOrEmpty()) startNewActivity(PhoneLoginActivity::class.java) else clearSharedPreferences(this)
            initLabel()
        }
        mContext = this;
        initLayouts()
    }

    override fun onResume() {
        super.onResume()
        initLabel()
    }

    /**
     * Actions reach the activity only through the three callbacks, so the adapter keeps no
     * reference to it.
     */
    class TabsAdapter(
        private val itemsList: List<com.ralrevel.aikan.dto.res.Tab>,
        private val showWebView: (String) -> Unit,
        private val startNewActivity: (Class<out Activity>) -> Unit,
        private val showCacheDialog: () -> Unit
    ) : RecyclerView.Adapter<TabsAdapter.ViewHolder>() {
        override fun getItemCount(): Int {
            return itemsList.size
        }

        override fun onBindViewHolder(holder: TabsAdapter.ViewHolder, position: Int) {
            val itemData = itemsList[position]
            // The cast holds because onCreateViewHolder only ever creates MyViewHolder.
            holder as MyViewHolder;
            holder.textView.text = itemData.name;
            // Arrow only for entries that open a page
            when (itemData.optionType) {
                // 0 for show web view
                0 -> {
                    holder.arrowView.visibility = View.VISIBLE;
                }
                // 1 for start new Activity, from defined Jump Name
                1 -> {
                    holder.arrowView.visibility = View.VISIBLE;

                }
                // 6 for cache clearing
                6 -> {
                    holder.arrowView.visibility = View.GONE;
                }
                else -> {
                    holder.arrowView.visibility = View.GONE;
                }

            }
            // The listener captures this position's itemData; an optionType other than 0, 1 or 6
            // does nothing on click.
            holder.itemView.setOnClickListener { it ->
                when (itemData.optionType) {
                    // 0 for show web view, pick path from jump
                    0 -> {

                        val webViewPath = itemData.jump;

                        showWebView(webViewPath);
                    }
                    // 1 for start new Activity, from defined Jump Name
                    1 -> {
                        // For type 1, jump must be a fully qualified class name that Class.forName
                        // can load.
                        val className = itemData.jump;
                        val cls = try {

                            Class.forName(className)
                        } catch (e: ClassNotFoundException) {

                            "onBindViewHolder: ${className}".e();
                            e.printStackTrace()
                            null
                        }
                        // The isAssignableFrom check keeps the unchecked cast from ever seeing a
                        // class that is not an Activity; such classes and unknown names are
                        // ignored.
                        if (cls != null && Activity::class.java.isAssignableFrom(cls)) {
                            startNewActivity(cls as Class<out Activity>);
                        }
                    }
                    // 6 for cache clearing
                    6 -> {
                        showCacheDialog();
                    }

                }


            }

        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): TabsAdapter.ViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.recycler_setting, parent, false)
            return MyViewHolder(view)
        }


        open class ViewHolder(private val view: View) :
            RecyclerView.ViewHolder(view)

        class MyViewHolder(view: View) :
            ViewHolder(view) {
            val textView: TextView = view.findViewById(R.id.my_home_text);
            val arrowView: ImageView = view.findViewById(R.id.my_home_arrow);

        }

    }


    fun startNewActivity(toActivity: Class<out Activity>) {
        val intent = Intent(this, toActivity);
        startActivity(intent);
    }

    /**
     * 删除应用数据目录（缓存目录的上级目录）下除 lib 以外的所有内容
     */

    fun clearApplicationData() {
        // The parent of the cache directory is the app's data directory, so every entry there
        // except one named "lib" (compared case-insensitively) is deleted, including the cache
        // itself.
        var cacheDir: File = getCacheDir()
        val appDir: String = cacheDir.getParent()
        val file = File(appDir)
        if (file.exists()) {
            var children = file.list()
            for (s in children) {
                if (!s.equals("lib", ignoreCase = true)) {
                    deleteFile(File(file, s))
                }
            }
        }
    }

    /**
     * 清除 aikan_account_key 中保存的 SharedPreferences 数据
     */
    fun clearSharedPreferences(context: Context) {
        val sp = context.getSharedPreferences("aikan_account_key", Context.MODE_PRIVATE)
        sp.edit().clear().apply()
    }

    /**
     * Files are deleted directly. For a directory, each child is deleted recursively and the
     * directory entry itself is left in place. The result is true only if every deletion
     * underneath succeeded.
     */
    fun deleteFile(file: File): Boolean {
        return if (file.isDirectory()) {
            var flag = true
            val children = file.list()
            for (i in children.indices) {
                // Once flag turns false it stays false, but the loop still tries every remaining
                // child; for children [a, b] where a fails, b is still deleted and the result is
                // false.
                if (!deleteFile(File(file, children[i])) || !flag) {
                    flag = false
                }
            }
            flag
        } else {
            file.delete()
        }
    }

    fun showClearDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle("确认吗？")
        builder.setMessage("确认要清除所有数据吗？")
        // Confirming wipes the app files first, then clears the account preferences.
        builder.setPositiveButton("确认") { dialog, which ->
            clearApplicationData();
            clearSharedPreferences(this)
        }
        builder.setNegativeButton("取消") { dialog, which ->
            // 取消删除，不执行操作
            dialog.dismiss()
        }
        val dialog: AlertDialog = builder.create()
        dialog.show()

    }

}
