package com.allalix.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/** Tells the main screen each time the connectivity changes, with the active network's type (null when none). */
class NetBroadcastReceiver(private val netEvent: NetEvevt) : BroadcastReceiver() {

    interface NetEvevt {
        fun onNetChange(type: String?)
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            netEvent.onNetChange(manager.activeNetworkInfo?.typeName)
        }
    }
}
