package com.allalix.utils.extensions

import android.view.View

fun View.onClick(block: (View) -> Unit) = setOnClickListener { block(it) }

private const val FAST_CLICK_MS = 500L

/** Like onClick, but a tap within FAST_CLICK_MS of the last one taken is ignored. */
fun View.forbidFastClick(block: () -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - last >= FAST_CLICK_MS) {
            last = now
            block()
        }
    }
}
