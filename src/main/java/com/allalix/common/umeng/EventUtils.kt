package com.allalix.common.umeng

import android.content.Context
import com.umeng.analytics.Analytics

/** Analytics events, handed to the analytics SDK. */
object EventUtils {
    @JvmStatic
    fun onEvent(context: Context?, eventId: String) {
        Analytics.onEvent(context, eventId)
    }
}
