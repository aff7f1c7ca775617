package ru.gartelor.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {

    /**
     * True when there is an active network and it is connected.
     */
    @Suppress("DEPRECATION")
    fun isOnline(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
