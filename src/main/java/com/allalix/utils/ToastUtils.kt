package com.allalix.utils

import android.content.Context
import android.text.TextUtils
import android.widget.Toast

object ToastUtils {
    /** Nothing is shown without a context or a message. */
    @JvmStatic
    fun show(context: Context?, msg: String?) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
