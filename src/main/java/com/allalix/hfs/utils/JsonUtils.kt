/*
 * JSON helpers over one shared Gson; fromJson turns any parse exception into null.
 */
package com.allalix.hfs.utils

import com.google.gson.Gson

object JsonUtils {
    /**
     * A Gson instance is thread-safe, so one serves every call.
     */
    private val gson = Gson()

    /** Null for null, empty or unparsable JSON. */
    @JvmStatic
    fun <T> fromJson(json: String?, cls: Class<T>): T? =
            try {
                gson.fromJson(json, cls)
            } catch (e: Exception) {
                null
            }

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)
}
