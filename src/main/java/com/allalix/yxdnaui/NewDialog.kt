package com.allalix.yxdnaui

import android.app.Dialog
import android.content.Context

/** A dialog the app builds with customDialog. */
open class NewDialog(context: Context) {
    val dialog = Dialog(context)

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()
}
