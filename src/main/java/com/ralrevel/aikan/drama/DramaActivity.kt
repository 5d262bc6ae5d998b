/*
 * Shows a menu screen whose nine buttons each open one other screen: six from this package and
 * three login or payment screens from the login package. Each click builds an explicit Intent for
 * a fixed Activity class and starts it on top of this one, passing no extras and asking for no
 * result.
 */
package com.ralrevel.aikan.drama

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ralrevel.aikan.R
import com.ralrevel.aikan.login.LoginActivity
import com.ralrevel.aikan.login.PayActivity
import com.ralrevel.aikan.login.PayApiActivity

class DramaActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must hold a view for every id looked up below, because a missing id makes
        // findViewById return null and the setOnClickListener call on it would then throw.
        setContentView(R.layout.drama_activity)


        // Inside each click lambda, this still refers to the Activity, so it serves as the Context
        // for the Intent.
        this.findViewById<View>(R.id.btn_drama_home).setOnClickListener {
            val i = Intent(this, DramaHomeActivity::class.java)
            startActivity(i)
        }

        this.findViewById<View>(R.id.btn_drama_api).setOnClickListener {
            val i = Intent(this, DramaApiActivity::class.java)
            startActivity(i)
        }

        this.findViewById<View>(R.id.btn_drama_api_log).setOnClickListener {
            val i = Intent(this, DramaApiLogActivity::class.java)
            startActivity(i)
        }

        this.findViewById<View>(R.id.btn_drama_draw).setOnClickListener {
            val i = Intent(this, DrawDramaConfigActivity::class.java)
            startActivity(i)
        }

        this.findViewById<View>(R.id.btn_drama_card).setOnClickListener {
            val i = Intent(this, DramaCardConfigActivity::class.java)
            startActivity(i)
        }

        this.findViewById<View>(R.id.btn_drama_custom_detail).setOnClickListener {
            val i = Intent(this, DramaDetailConfigActivity::class.java)
            startActivity(i)
        }

        this.findViewById<View>(R.id.btn_drama_pay_api).setOnClickListener {
            val i = Intent(this, PayApiActivity::class.java)
            startActivity(i)
        }

        this.findViewById<View>(R.id.btn_drama_login).setOnClickListener {
            val i = Intent(this, LoginActivity::class.java)
            startActivity(i)
        }

        this.findViewById<View>(R.id.btn_drama_pay).setOnClickListener {
            val i = Intent(this, PayActivity::class.java)
            startActivity(i)
        }
    }

}
