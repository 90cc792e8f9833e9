/*
 * Singleton that posts caught exceptions to the Bugly crash-report service as handled errors,
 * without crashing the app.
 */
package com.zalnenia.checkupdate

import com.tencent.bugly.crashreport.CrashReport

/** Update failures, reported to the crash service. */
class AppVmCrashReport private constructor() {

    fun reportException(e: Throwable) {
        CrashReport.postCatchedException(e)
    }

    companion object {
        private val instance = AppVmCrashReport()

        @JvmStatic
        fun getInstance() = instance
    }
}
