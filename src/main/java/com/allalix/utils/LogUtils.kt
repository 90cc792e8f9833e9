/*
 * Static wrappers over android.util.Log, callable from Java, for debug lines, error lines and
 * throwables.
 */
package com.allalix.utils

import android.util.Log

object LogUtils {
    @JvmStatic
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    @JvmStatic
    fun error(tag: String, e: Throwable) {
        Log.e(tag, e.message, e)
    }
}
