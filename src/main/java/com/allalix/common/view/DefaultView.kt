/*
 * Lays out a vertical, centred view in code: a TextView for the message and one Button labelled
 * from R.string.default_view_btn. The screen fills in the message through setMessage.
 */
package com.allalix.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.allalix.common.R

/** A screen's empty state: a message and one button (去阅卷) under it. */
class DefaultView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface OnBtnClickListener {
        fun onBtnClick(view: View?)
    }

    private val messageTv = TextView(context)
    private val button = Button(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        button.setText(R.string.default_view_btn)
        // The order of the addView calls puts the message above the button.
        addView(messageTv)
        addView(button)
    }

    fun setMessage(message: String) {
        messageTv.text = message
    }

    /**
     * Each call replaces the button's earlier listener, and the tapped button is passed on as the
     * view.
     */
    fun setOnBtnClickListener(listener: OnBtnClickListener) = button.setOnClickListener { listener.onBtnClick(it) }
}
