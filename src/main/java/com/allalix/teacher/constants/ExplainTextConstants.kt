package com.allalix.teacher.constants

import android.content.Context
import com.allalix.teacher.R

/** Texts of the dashboard's explain dialogs. */
object ExplainTextConstants {
    /** What the latest exam's figures mean: all subjects for a class head, one subject otherwise. */
    fun getLastExamExplain(context: Context, isBzr: Boolean, isAdmin: Boolean): String =
            context.getString(if (isBzr) R.string.last_exam_explain_all else R.string.last_exam_explain_single) +
                    if (isAdmin) context.getString(R.string.last_exam_explain_admin) else ""
}
