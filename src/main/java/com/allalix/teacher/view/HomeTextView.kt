package com.allalix.teacher.view

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/** A dashboard figure and the one it is compared with ("value/value2"); a shielded value shows "--". */
class HomeTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    fun setData(isShield: Boolean, value: String, isShield2: Boolean, value2: String) {
        val first = if (isShield) "--" else value
        val second = if (isShield2) "--" else value2
        text = if (second.isEmpty()) first else "$first/$second"
    }

    fun hideData() = setData(true, "", true, "")
}
