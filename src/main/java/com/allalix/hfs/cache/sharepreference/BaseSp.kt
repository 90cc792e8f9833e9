/*
 * Base for the preference stores: each subclass names its file, and every getter and setter opens
 * that file through the shared application context.
 */
package com.allalix.hfs.cache.sharepreference

import android.content.Context
import android.content.SharedPreferences

/**
 * One SharedPreferences file per store. init runs once, in the Application.
 */
abstract class BaseSp(private val fileName: String) {

    /**
     * A getter, so the file is looked up on every access. appContext must already be set, or
     * reading the lateinit throws.
     */
    private val prefs: SharedPreferences
        get() = appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE)

    /**
     * A missing key reads as null here, and getBoolean reads one as false.
     */
    protected fun getString(key: String): String? = prefs.getString(key, null)

    /**
     * apply queues the write and returns at once, without waiting for the disk.
     */
    protected fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    protected fun getInt(key: String, default: Int): Int = prefs.getInt(key, default)

    protected fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    protected fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    protected fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    companion object {
        /** The application, set once by init. */
        lateinit var appContext: Context
            private set

        @JvmStatic
        fun init(context: Context) {
            // Keeping the application context, rather than the one passed in, means no activity is
            // held.
            appContext = context.applicationContext
        }
    }
}
