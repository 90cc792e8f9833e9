package com.allalix.common.view.actuoscrollviewpager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.animation.Interpolator
import android.widget.Scroller

/**
 * A ViewPager that, while started, moves on one page every interval (after the last page back to
 * the first); each slide lasts durationFactor times as long as ViewPager's own.
 */
class PercentAutoScrollViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    private var interval = 1500L
    private var durationFactor = 1.0
    private val scrollHandler = Handler(Looper.getMainLooper())
    private val next = object : Runnable {
        override fun run() {
            val count = adapter?.count ?: 0
            if (count > 0) setCurrentItem((currentItem + 1) % count, true)
            scrollHandler.postDelayed(this, interval)
        }
    }

    init {
        // ViewPager has no setter for its Scroller
        ViewPager::class.java.getDeclaredField("mScroller").apply { isAccessible = true }
                .set(this, object : Scroller(context, Interpolator { t -> (t - 1).let { it * it * it * it * it + 1 } }) {
                    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) =
                            super.startScroll(startX, startY, dx, dy, (duration * durationFactor).toInt())
                })
    }

    fun setInterval(interval: Long) {
        this.interval = interval
    }

    fun setAutoScrollDurationFactor(factor: Double) {
        durationFactor = factor
    }

    fun startAutoScroll() {
        scrollHandler.removeCallbacks(next)
        scrollHandler.postDelayed(next, interval)
    }

    fun stopAutoScroll() = scrollHandler.removeCallbacks(next)
}
