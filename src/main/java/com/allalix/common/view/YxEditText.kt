/*
 * An EditText that shows the platform clear icon as its right drawable whenever it holds text. A
 * touch lifted over that icon clears the field and calls the listener's clearPasswordField, if a
 * listener is set.
 */
package com.allalix.common.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * An input with a clear icon at its end while it holds text; tapping the icon empties it and tells
 * the OnTextClearListener.
 */
class YxEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    interface OnTextClearListener {
        fun clearPasswordField()
    }

    private var onTextClearListener: OnTextClearListener? = null

    fun setOnTextClearListener(listener: OnTextClearListener) {
        onTextClearListener = listener
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // This runs on every change: null or empty text drops the icon, and any other text shows
        // it, from the first character on.
        val icon = if (text.isNullOrEmpty()) null
        else ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel)
        setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Index 2 of compoundDrawables is the right-hand drawable, which is where onTextChanged
        // puts the icon.
        val icon = compoundDrawables[2]
        // Only ACTION_UP between the icon's left edge and the right edge counts. For example, with
        // width 600, paddingRight 20 and a 48 px icon, the hit zone starts at x 532.
        if (icon != null && event.action == MotionEvent.ACTION_UP
                && event.x >= width - paddingRight - icon.bounds.width()) {
            // Emptying the text runs onTextChanged, which removes the icon again.
            setText("")
            onTextClearListener?.clearPasswordField()
            return true
        }
        return super.onTouchEvent(event)
    }
}
