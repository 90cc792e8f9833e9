package com.allalix.teacher.utils

import com.allalix.common.umeng.EventUtils

/** Analytics events of the teacher pages. */
object BuryingPointUtils {
    fun buryClicksToLearnAnalysis() = EventUtils.onEvent(null, "xqfx_click")
}
