package com.allalix.utils

import android.content.Context
import android.provider.Settings
import java.text.DecimalFormat

object CommonUtils {
    @JvmStatic
    fun getDeviceId(context: Context): String =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** At most two decimals, none when whole: 150.0 gives "150", 7.25 gives "7.25". */
    @JvmStatic
    fun formatFloat(value: Float): String = DecimalFormat("0.##").format(value)
}
