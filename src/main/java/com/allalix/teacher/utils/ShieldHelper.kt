package com.allalix.teacher.utils

import com.allalix.hfs.cache.sharepreference.TeacherSp
import com.allalix.teacher.enums.ShieldType

/**
 * Whether a dashboard figure is withheld: a negative value (withheld by the server), a figure the
 * stored exam shields, or a count of nothing to compare with.
 */
object ShieldHelper {
    fun isShieldInt(value: Int, examId: String, type: ShieldType) = value < 0 || isShielded(examId, type)

    fun isShieldFloat(value: Float, examId: String, type: ShieldType) = value < 0 || isShielded(examId, type)

    fun isShieldCount(count: Int) = count <= 0

    private fun isShielded(examId: String, type: ShieldType): Boolean {
        val exam = TeacherSp.getExam()
        return exam?.id?.toString() == examId && exam.shields?.contains(type.name) == true
    }
}
