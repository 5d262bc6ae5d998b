/*
 * Gives access to a host Activity and registers BridgeResult callbacks.
 */
package galtanor.keep.listener

import android.app.Activity

interface ActivityHolder {
    fun getActivity(): Activity
    fun addCallback(callback: BridgeResult)
}
