package com.allalix.common.export

import android.app.Application

/**
 * Report exports still running, released when the main screen closes. Nothing in this app starts
 * an export (the export button has no action), so there is nothing to release yet.
 */
class ExportTaskManager private constructor() {

    fun release(application: Application) {}

    companion object {
        private val instance = ExportTaskManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
