/*
 * Wraps AlertDialog.Builder. Title, cancelable flag and positive button go straight to the
 * platform builder. The content view and its gravity are held back until create.
 */
package com.allalix.common.view

import android.app.Dialog
import android.content.Context
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.LinearLayout

/** The app's alert dialog: a title, a content view placed by its gravity, one positive button. */
object YxAlertDialog {

    class Builder(private val context: Context) {
        private val builder = AlertDialog.Builder(context)
        private var content: View? = null
        /**
         * Stays 0, meaning no gravity flags, until setContentGravity is called, so by default the
         * wrapper keeps its normal placement.
         */
        private var contentGravity = 0

        fun setTitle(title: String) {
            builder.setTitle(title)
        }

        fun setContentView(view: View) {
            content = view
        }

        fun setContentGravity(gravity: Int) {
            contentGravity = gravity
        }

        fun setCancelable(cancelable: Boolean) {
            builder.setCancelable(cancelable)
        }

        fun setPositiveButton(text: String, listener: () -> Unit) {
            // The dialog and button-index arguments are dropped, because the listener takes none.
            builder.setPositiveButton(text) { _, _ -> listener() }
        }

        fun create(): Dialog {
            // The view is wrapped in a LinearLayout that carries the gravity. With no content view
            // set, the dialog shows only its title and button.
            content?.let { builder.setView(LinearLayout(context).apply { gravity = contentGravity; addView(it) }) }
            return builder.create()
        }
    }
}
