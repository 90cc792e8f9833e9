/*
 * Wraps NewDialog's Dialog in a window with no title whose only content is a FrameLayout.
 * setContentView swaps that frame's child, and customDialog builds a dialog and configures it in
 * one block.
 */
package com.allalix.yxdnaui

import android.content.Context
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import com.allalix.yuejuan.R

/** A dialog without a title whose content sits in the frame R.id.container. */
class CustomDialogView(context: Context) : NewDialog(context) {
    private val container = FrameLayout(context).apply { id = R.id.container }

    init {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(container)
    }

    fun setContentView(view: View) {
        // Replaces the current content instead of stacking it, so calling setContentView again
        // leaves one view.
        container.removeAllViews()
        container.addView(view)
    }

    /**
     * Searches the dialog's window, which finds ids inside the content set above.
     */
    fun <T : View> findViewById(id: Int): T = dialog.findViewById(id)
}

fun customDialog(context: Context, build: CustomDialogView.() -> Unit): NewDialog = CustomDialogView(context).apply(build)
