/*
 * Draws one circle per adapter page of the attached ViewPager, filled for the current item and
 * outlined for the others. setViewPager adds a listener that redraws on each page selection.
 */
package com.allalix.common.view.scanner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View

/** One dot per page of a ViewPager, the current page's dot filled. */
class CirclePageIndicator(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var pager: ViewPager? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF1E88E5.toInt()
        // The outline stroke is 1 dp, converted to pixels.
        strokeWidth = resources.displayMetrics.density
    }

    fun setViewPager(viewPager: ViewPager) {
        pager = viewPager
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = invalidate()
        })
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn until setViewPager has been called.
        val pager = pager ?: return
        val count = pager.adapter?.count ?: 0
        // Dot size comes from the view height: the radius is a quarter of it, and dot centres sit
        // 4 radii apart.
        val radius = height / 4f
        // This centres the row. For example, width 200, height 16 and 3 pages give radius 4, so
        // the centres fall at 84, 100 and 116. With 0 pages the loop draws nothing.
        val left = (width - radius * 4 * (count - 1)) / 2
        for (i in 0 until count) {
            paint.style = if (i == pager.currentItem) Paint.Style.FILL else Paint.Style.STROKE
            canvas.drawCircle(left + radius * 4 * i, height / 2f, radius, paint)
        }
    }
}
