/*
 * Shows the app's version name, package name and label in three text views, all read from
 * PackageManager once in onCreate.
 */
package com.ralrevel.aikan.drama

import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.TextView

import com.ralrevel.aikan.BaseActivity
import com.ralrevel.aikan.R

class VersionActivity : BaseActivity() {
    private lateinit var versionView : TextView
    private lateinit var packageNameView : TextView
    private lateinit var appNameView : TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drama_version)
        versionView = findViewById(R.id.version_text)
        packageNameView = findViewById(R.id.package_name_text)
        appNameView = findViewById(R.id.app_name_text)

        val packageName = packageName
        // Flags 0 suffice, since versionName is part of the basic package info.
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName

        versionView.text = versionName

        packageNameView.text = packageName

        // The label needs the ApplicationInfo. If the package lookup fails, the error is only
        // logged and the label view keeps its layout text.
        try {
            val ai = applicationContext.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            val applicationName = applicationContext.packageManager.getApplicationLabel(ai) as String
            appNameView.text = applicationName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }
}
