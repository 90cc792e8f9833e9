package com.zalnenia.checkupdate.callback

import android.content.Context
import android.net.Uri

/** Installs the downloaded APK (its content Uri) instead of the system installer. */
interface CustomInstallListener {
    fun install(context: Context, uri: Uri)
}
