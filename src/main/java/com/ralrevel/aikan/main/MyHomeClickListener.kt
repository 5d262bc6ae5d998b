/*
 * Single shared click listener whose onClick does nothing, so assigned views react silently.
 */
package com.ralrevel.aikan.main

import android.view.View

object MyHomeClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
