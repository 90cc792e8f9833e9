package com.allalix.common

import android.content.Context
import android.content.Intent
import com.allalix.hfs.repositories.teacher.entities.config.AdData

/** What a tapped ad opens: the Intent to start, or null when there is none to start. */
interface IntentHelp {
    fun resolveAdIntent(context: Context, adData: AdData): Intent?
}
